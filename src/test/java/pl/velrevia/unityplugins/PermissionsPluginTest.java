/*
 * Checks PermissionsPlugin's microphone flow on a plain Activity. The permission is absent at
 * first, and the first ask shows the rationale toast and requests RECORD_AUDIO under RETURN_CODE.
 * A second ask must show no toast, though the rationale flag is still set, yet still make a new
 * request. The check passes once the permission is granted.
 */
package pl.velrevia.unityplugins;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionsPluginTest
{
    @Test
    public void microphonePermission()
    {
        // A plain Activity is enough here, since no activity result has to reach PluginActivity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        PermissionsPlugin plugin = new PermissionsPlugin();
        plugin.init(activity, activity);
        assertFalse(plugin.hasMicrophonePermission());

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        plugin.askForMicrophonePermission("We need the microphone");
        assertEquals("We need the microphone", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        assertEquals(PermissionsPlugin.RETURN_CODE, request.requestCode);

        ShadowToast.reset();
        plugin.askForMicrophonePermission("x");
        // ShadowToast.reset clears the earlier toast, so a null latest toast proves this ask
        // showed none.
        assertNull(ShadowToast.getLatestToast());
        assertNotSame(request, shadow.getLastRequestedPermission());

        shadow.grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(plugin.hasMicrophonePermission());
    }
}
