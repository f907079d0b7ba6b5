/*
 * Saves images to the Android gallery, either from encoded image bytes or from an existing file,
 * and opens the system document picker filtered to images. init must run first because the
 * permission and save methods read the context, activity and PermissionsPlugin it stores. Storage
 * permission checks and requests go through that PermissionsPlugin, which init builds with the
 * same context and activity. Without permission, saveTextureToGallery only requests it and returns
 * false, so the caller must retry after the user answers.
 */
package pl.velrevia.unityplugins;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

public class AddToGalleryPlugin
{
    Context context;
    Activity activity;
    static int RETURN_CODE = 1024;

    PermissionsPlugin permissionsPlugin;

    public void RequestImagePicker(String objectName, String functionName)
    {
        if (activity != null) {

            // The callback object and method names are written with commit(), which is
            // synchronous, so they are stored before the picker activity starts.
            SharedPreferences sp = context.getSharedPreferences(" pl.velrevia.unityplugins.DataStore", Context.MODE_PRIVATE);
            SharedPreferences.Editor spedit = sp.edit();
            spedit.putString("callbackObj", objectName);
            spedit.putString("callbackMethod", functionName);
            spedit.commit();

            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // The chosen image is not returned here; it arrives later as an activity result tagged
            // with request code 42.
            activity.startActivityForResult(intent, 42);
        }
        else {
            Log.d(Config.TAG, "activity == null, unable to proceed with RequestImagePicker()");
        }
    }

    public String addImageToGallery(ContentResolver cr, File file)
    {
        try {
            // Returns the new gallery entry's URI string, or null if insertion fails; any
            // exception, such as a missing file, is caught and also gives null.
            return MediaStore.Images.Media.insertImage(cr, file.toString(), file.getName(), "Image Description");
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // method that MUST be called to initialize the plugin class
    public void init(Context ctx, Activity act)
    {
        context = ctx;
        activity = act;
        permissionsPlugin = new PermissionsPlugin();
        permissionsPlugin.init(context, activity);
        Log.d(Config.TAG, "init completed successfully");
    }


    public boolean isStoragePermissionGranted()
    {
        return permissionsPlugin.hasStoragePermission();
    }

    public void requestStoragePermission(String message)
    {
        permissionsPlugin.askForStoragePermission(message, "");
    }

    public void requestStorageWithoutRationale()
    {
        // Empty strings show no rationale toast, since askForStoragePermission only shows messages
        // longer than one character.
        permissionsPlugin.askForStoragePermission("", "");
    }


    public boolean saveTextureToGallery(String message, String message2, byte[] rawTextureBytes, String title, String description)
    {
        Bitmap bmp = null;
        String res = null;
        if (!permissionsPlugin.hasStoragePermission()) {
            permissionsPlugin.askForStoragePermission(message, message2);
            Log.d(Config.TAG, "Error on saveTextureToGallery() - no permission granted, asked for it");
            return false;
        }

        try {
            // A null byte array throws here and is caught below, giving false.
            bmp = BitmapFactory.decodeByteArray(rawTextureBytes, 0, rawTextureBytes.length);
            res = MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, title, description);

            if (res == null) {
                Log.d(Config.TAG, "Error on saveTextureToGallery - insertImage returned NULL");
            }
            else
                Log.d(Config.TAG, "saveTextureToGallery successfull: " + res);
        }
        catch(Exception ex)
        {
            Log.d(Config.TAG, "Error on saveTextureToGallery():" + ex.toString() + ex.getMessage());
            ex.printStackTrace();
            return false;
        }



        // True only when insertImage returned a URI string.
        return res != null;
    }
}
