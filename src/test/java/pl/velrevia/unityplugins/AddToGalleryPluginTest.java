/*
 * Exercises AddToGalleryPlugin under Robolectric against a real PluginActivity, covering storage
 * permission requests, saving PNG bytes to the media store, inserting a file and the image picker
 * round trip. Each test gets a fresh activity from setUp with the plugin bound to it. The tests
 * then inspect what the plugin did through the activity's shadow, the shadow content resolver,
 * toasts and logs.
 */
package pl.velrevia.unityplugins;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddToGalleryPluginTest
{
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    PluginActivity activity;
    ShadowActivity shadow;
    /**
     * JUnit creates a new test instance per test method, so each test starts with a new plugin and
     * no state carries over.
     */
    AddToGalleryPlugin plugin = new AddToGalleryPlugin();

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(PluginActivity.class).setup().get();
        shadow = shadowOf(activity);
        // The activity is passed as both arguments; the orphan case in imagePicker passes null as
        // the second, which is then the one the picker needs.
        plugin.init(activity, activity);
    }

    /**
     * Encodes a blank 4x4 bitmap as PNG, giving valid image bytes without a fixture file.
     */
    static byte[] png()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void storagePermission()
    {
        assertFalse(plugin.isStoragePermissionGranted());

        // Forces the rationale branch, so the message is expected as a toast before the request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        plugin.requestStoragePermission("We need storage");
        assertEquals("We need storage", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE, READ}, request.requestedPermissions);
        assertEquals(PermissionsPlugin.RETURN_CODE, request.requestCode);

        ShadowToast.reset();
        plugin.requestStorageWithoutRationale();
        assertNull(ShadowToast.getLatestToast());
        // The old request is compared with the one assigned in the same call, proving a second
        // request was made; request then holds the new one.
        assertNotSame(request, request = shadow.getLastRequestedPermission());
        assertArrayEquals(new String[]{WRITE, READ}, request.requestedPermissions);
        // Granting only WRITE must not be enough, so both permissions are needed for the check to
        // pass.
        shadow.grantPermissions(WRITE);
        assertFalse(plugin.isStoragePermissionGranted());
        shadow.grantPermissions(request.requestedPermissions);
        assertTrue(plugin.isStoragePermissionGranted());
    }

    @Test
    public void saveTextureToGallery()
    {
        // Without permissions the save is expected to fail and to trigger the storage request
        // instead.
        assertFalse(plugin.saveTextureToGallery("m", "", png(), "Title", "Desc"));
        assertArrayEquals(new String[]{WRITE, READ}, shadow.getLastRequestedPermission().requestedPermissions);

        shadow.grantPermissions(WRITE, READ);
        assertTrue(plugin.saveTextureToGallery("m", "", png(), "Title", "Desc"));
        // The title is expected to become the DISPLAY_NAME of the first inserted media row.
        assertEquals("Title", shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        // Null bytes must fail even with both permissions granted.
        assertFalse(plugin.saveTextureToGallery("m", "", null, "Title", "Desc"));
    }

    @Test
    public void addImageToGallery() throws Exception
    {
        File file = folder.newFile("picture.png");
        Files.write(file.toPath(), png());
        // An existing file yields a content URI, while a missing one yields null rather than an
        // exception.
        assertTrue(plugin.addImageToGallery(activity.getContentResolver(), file).startsWith("content://"));
        assertNull(plugin.addImageToGallery(activity.getContentResolver(), new File(folder.getRoot(), "missing.png")));
    }

    @Test
    public void imagePicker()
    {
        plugin.RequestImagePicker("Gallery", "OnImagePicked");
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.getAction());
        assertEquals("image/*", started.intent.getType());
        // 42 is the request code that PluginActivity.onActivityResult checks, so the two must
        // match.
        assertEquals(42, started.requestCode);

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Feeding the result back drives PluginActivity.onActivityResult, whose UnitySendMessage
        // logs under the tag Unity; the message shows that the object and method given to
        // RequestImagePicker were stored and read back.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("Gallery.OnImagePicked(" + picked + ")", ShadowLog.getLogsForTag("Unity").get(0).msg);

        AddToGalleryPlugin orphan = new AddToGalleryPlugin();
        // With no activity bound, the picker must start nothing and log an error under Config.TAG
        // instead.
        orphan.init(activity, null);
        orphan.RequestImagePicker("Gallery", "OnImagePicked");
        assertNull(shadow.getNextStartedActivityForResult());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Config.TAG);
        // Only the last entry is checked, since earlier logs under the same tag may exist.
        assertEquals("activity == null, unable to proceed with RequestImagePicker()", logs.get(logs.size() - 1).msg);
    }
}
