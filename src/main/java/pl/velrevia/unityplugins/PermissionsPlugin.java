package pl.velrevia.unityplugins;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

public class PermissionsPlugin
{
    Context context;
    Activity activity;
    /**
     * Microphone and storage requests share this request code, so the result callback cannot tell
     * them apart by code alone.
     */
    static int RETURN_CODE = 1024;


    private void _askForMicrophone()
    {
        // Runtime permission requests exist only from API 23; below that nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, RETURN_CODE);
        }
    }

    private void _askForStorage()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, RETURN_CODE);
        }
    }


    // called when it is requested to ask user for permission to use microphone
    public void askForMicrophonePermission(String message)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API 23 and more requires user to manually grant this permission
            if (activity.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO) == true) {
                Log.d(Config.TAG, "askForMicrophonePermission() - need to show rationale");
                // The toast appears only for a message longer than one character. Null, empty or
                // one-character text skips it, and the request is made in both branches.
                if (message != null && message.length() > 1)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                _askForMicrophone();
            }
            else {
                Log.d(Config.TAG, "askForMicrophonePermission() - rationale not required");
                _askForMicrophone();
            }
        }
    }

    // called when it is requested to ask user for permission to use storage
    public void askForStoragePermission(String message, String message2)
    {
        // message2 is accepted but not used here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API 23 and more requires user to manually grant this permission
            if (activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) == true) {
                Log.d(Config.TAG, "askForStoragePermission() - need to show rationale");
                if (message != null && message.length() > 1)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                _askForStorage();
            }
            else {
                Log.d(Config.TAG, "askForStoragePermission() - rationale not required");
                _askForStorage();
            }
        }
    }

    public boolean hasMicrophonePermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
        }
        // before API 23 it was granted as soon as user INSTALLED app
        return true;
    }

    public boolean hasStoragePermission()
    {
        // Storage counts as granted only when both WRITE and READ are granted; the request asks
        // for both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int res = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int res2 = context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            return (res == PackageManager.PERMISSION_GRANTED && res2 == PackageManager.PERMISSION_GRANTED);
        }
        // before API 23 it was granted as soon as user INSTALLED app
        return true;
    }

    // method that MUST be called to initialize the plugin class
    public void init(Context ctx, Activity act)
    {
        // Only stores the references; every other method dereferences them, so this must run
        // first.
        context = ctx;
        activity = act;
    }
}
