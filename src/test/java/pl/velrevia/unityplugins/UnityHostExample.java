/*
 * Runs both plugins end to end once and prints what each step returns, granting every permission
 * as soon as it is requested. The same image file goes through both save paths. The URI from
 * addImageToGallery is then fed back as the picker result, so PluginActivity forwards it.
 */
package pl.velrevia.unityplugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

// Does Unity's part, and no more, under Robolectric:
// mvn -q test -Dtest=UnityHostExample -Dimage=path/to/picture.png
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
    @Test
    public void run() throws Exception
    {
        PluginActivity activity = Robolectric.buildActivity(PluginActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Sends Robolectric's log output, including the stub UnitySendMessage line, to standard
        // output.
        ShadowLog.stream = System.out;
        AddToGalleryPlugin gallery = new AddToGalleryPlugin();
        PermissionsPlugin permissions = new PermissionsPlugin();
        gallery.init(activity, activity);
        permissions.init(activity, activity);

        System.out.println("storage: " + gallery.isStoragePermissionGranted() + ", microphone: " + permissions.hasMicrophonePermission());
        gallery.requestStoragePermission("The gallery needs storage");
        // Grants exactly what the last request asked for, so this follows whatever permissions the
        // plugin requests.
        shadow.grantPermissions(shadow.getLastRequestedPermission().requestedPermissions);
        permissions.askForMicrophonePermission("Recording needs the microphone");
        shadow.grantPermissions(shadow.getLastRequestedPermission().requestedPermissions);
        System.out.println("storage: " + gallery.isStoragePermissionGranted() + ", microphone: " + permissions.hasMicrophonePermission());

        // Requires the image system property, because getProperty returns null without it and new
        // File(null) throws NullPointerException.
        File image = new File(System.getProperty("image"));
        System.out.println("saveTextureToGallery: " + gallery.saveTextureToGallery("", "", Files.readAllBytes(image.toPath()), image.getName(), "example"));
        String uri = gallery.addImageToGallery(activity.getContentResolver(), image);
        System.out.println("addImageToGallery: " + uri);

        gallery.RequestImagePicker("Gallery", "OnImagePicked");
        // Answers the picker with the saved image's URI, which PluginActivity passes to
        // UnitySendMessage and which prints as Gallery.OnImagePicked(uri).
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
    }
}
