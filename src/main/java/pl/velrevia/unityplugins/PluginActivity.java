/*
 * Forwards the image picked by the picker to Unity as a string message.
 */
package pl.velrevia.unityplugins;

import android.content.Intent;
import android.content.SharedPreferences;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

// The activity a Unity game runs in place of Unity's own: it hands the image picked through
// AddToGalleryPlugin.RequestImagePicker() to the game object and method stored for it.
public class PluginActivity extends UnityPlayerActivity
{
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 42 with a successful result is handled; a cancelled pick or any other
        // request reaches only the superclass.
        if (requestCode == 42 && resultCode == RESULT_OK && data != null) {
            SharedPreferences sp = getSharedPreferences(" pl.velrevia.unityplugins.DataStore", MODE_PRIVATE);
            // Missing keys give empty object and method names, and a null data URI becomes the
            // string "null" through String.valueOf.
            UnityPlayer.UnitySendMessage(sp.getString("callbackObj", ""), sp.getString("callbackMethod", ""), String.valueOf(data.getData()));
        }
    }
}
