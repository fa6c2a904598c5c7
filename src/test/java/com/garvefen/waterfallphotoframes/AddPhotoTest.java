/*
 * Robolectric tests for the Add Photo screen opened with a built-in frame and all permissions
 * granted. Each test drives the real activity through its dialog, the picker results it receives
 * and the crop step it starts, then checks the static bitmaps and views that step should have
 * changed. The helpers picture, touch and choose build input files, single-finger touches and
 * picker answers, and the other test classes reuse picture and touch.
 */
package com.garvefen.waterfallphotoframes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

/** Add Photo with a built-in frame. */
public class AddPhotoTest extends AppTest {
    /**
     * Order and contents must match what the activity requests, since the refusal test compares
     * the arrays element by element.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Waterfall_Add_Photo activity;

    @Before
    public void openWithBuiltInFrame() {
        // Set before the activity is built, because the frame choice is read during setup.
        Waterfall_Photo_Frame_Store.selection = 1;
        // Granted before setup so the activity has nothing to request; the permission test checks
        // exactly that.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        activity = Robolectric.buildActivity(Waterfall_Add_Photo.class).setup().get();
    }

    /**
     * Writes a solid red picture of the given size; the parent folders are created first because
     * the external picture folders need not exist in a fresh test environment. Quality 90 affects
     * only JPEG, since PNG is lossless.
     */
    static File picture(File file, int width, int height, Bitmap.CompressFormat format) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        return file;
    }

    static void touch(View view, int action, float x, float y) {
        // A single-pointer event with down time 0 and no meta state, sent through
        // dispatchTouchEvent so the view's listeners and onTouchEvent see it as a real touch
        // would.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Picks the choice of the "Add Photo!" dialog, then returns the picker's answer. */
    private ShadowActivity.IntentForResult choose(int item, Intent answer) {
        // Clicking photo1 opens the "Add Photo!" dialog. Item 0 starts the gallery picker and item
        // 1 the camera, as the two tests below check.
        activity.findViewById(R.id.photo1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Delivers RESULT_OK with the given data to the request the dialog started, which runs the
        // activity's scaling and starts the crop step.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, answer);
        return picker;
    }

    /** Finishes the crop step that Add Photo started, as the user would tap Done. */
    private void crop() {
        ShadowActivity.IntentForResult cropStep = shadowOf(activity).getNextStartedActivityForResult();
        // Add Photo starts the crop with request code 25, and the result is matched on it.
        assertEquals(25, cropStep.requestCode);
        Waterfall_Crop_Image crop = Robolectric.buildActivity(Waterfall_Crop_Image.class, cropStep.intent).setup().get();
        crop.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The result carries no data: the cropped picture travels through the static
        // Waterfall_Crop_Image.cropped, which the photo view then shows.
        shadowOf(activity).receiveResult(cropStep.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void galleryPhotoIsScaledCroppedShownAndMoves() throws Exception {
        File file = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png"), 1024, 768, Bitmap.CompressFormat.PNG);
        ShadowActivity.IntentForResult picker = choose(0, new Intent().setData(Uri.fromFile(file)));
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // Robolectric's MediaStore hands back a stand-in bitmap, whose ratio the scaling keeps.
        Bitmap picked = Waterfall_Add_Photo.bitmap;
        assertEquals(512, Waterfall_Add_Photo.scaled.getWidth());
        // The scaled width is fixed at 512 and the height follows the ratio with integer division:
        // for a 1024x768 picture, 768 * 512 / 1024 = 384.
        assertEquals(picked.getHeight() * 512 / picked.getWidth(), Waterfall_Add_Photo.scaled.getHeight());
        crop();

        ImageView photo = activity.findViewById(R.id.gallery_image);
        assertSame(Waterfall_Crop_Image.cropped, ((BitmapDrawable) photo.getDrawable()).getBitmap());
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 130, 150);
        touch(photo, MotionEvent.ACTION_UP, 130, 150);
        // The photo moves by the finger's change, (130 - 100, 150 - 100) = (30, 50), through its
        // translation rather than its layout position.
        assertEquals(30, photo.getTranslationX(), 0.01);
        assertEquals(50, photo.getTranslationY(), 0.01);
    }

    @Test
    public void cameraPhotoComesFromItsFile() throws Exception {
        // The camera path reads Image.jpg from the public Pictures folder, so the file is written
        // there before the camera result arrives.
        picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Image.jpg"), 2048, 1536, Bitmap.CompressFormat.JPEG);
        ShadowActivity.IntentForResult camera = choose(1, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera request uses code 1, and only a null result intent is given, so the picture
        // has to come from the file.
        assertEquals(1, camera.requestCode);
        // 2048x1536 scaled to width 512 divides by 4, giving height 1536 / 4 = 384.
        assertEquals(384, Waterfall_Add_Photo.scaled.getHeight());
        crop();
        assertNotNull(((ImageView) activity.findViewById(R.id.gallery_image)).getDrawable());
    }

    /**
     * Reads the 20 values of the view's colour matrix; the cast fails if the filter is of another
     * kind, so it also checks that a filter is a ColorMatrixColorFilter.
     */
    private static float[] matrix(ImageView view) {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) view.getColorFilter()).getColorMatrix(matrix);
        return matrix.getArray();
    }

    @Test
    public void eachFilterAppliesTheEffectItsThumbnailPreviews() {
        View strip = activity.findViewById(R.id.HL_Effact);
        // The effect strip starts hidden, and the filter button toggles it on and then off again.
        assertEquals(View.GONE, strip.getVisibility());
        activity.findViewById(R.id.filter).performClick();
        assertTrue(strip.isShown());
        activity.findViewById(R.id.filter).performClick();
        assertFalse(strip.isShown());

        ImageView photo = activity.findViewById(R.id.gallery_image);
        Set<String> effects = new HashSet<>();
        for (int i = 1; i <= 22; i++) {
            // Thumbnail ids are eflab1 to eflab8, then ef9 to ef22, looked up by name.
            String name = i <= 8 ? "eflab" + i : "ef" + i;
            ImageView thumbnail = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
            thumbnail.performClick();
            // A delta of 0 demands an exact match: the photo gets the very matrix its thumbnail
            // shows.
            assertArrayEquals(name, matrix(thumbnail), matrix(photo), 0);
            effects.add(java.util.Arrays.toString(matrix(photo)));
        }
        // Twenty-two distinct arrays prove that no two thumbnails apply the same effect.
        assertEquals(22, effects.size());
        activity.findViewById(R.id.originaleffect).performClick();
        // The original effect removes the filter rather than setting an identity matrix.
        assertNull(photo.getColorFilter());
    }

    @Test
    public void saveWritesTheCompositionAndOpensEditPhoto() throws Exception {
        activity.findViewById(R.id.save).performClick();
        // With no picked bitmap the save only shows a toast and starts nothing.
        assertEquals("Please add the Image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Nothing is written without a photo.
        File folder = new File(Environment.getExternalStorageDirectory(), Waterfall_Ads.folder_name1);
        assertFalse(folder.exists());

        // Setting the static directly stands in for the picker; the save reads only this field to
        // decide that a photo is present.
        Waterfall_Add_Photo.bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        activity.findViewById(R.id.save).performClick();
        assertEquals(Waterfall_Edit_Photo.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        View layout = activity.findViewById(R.id.layout_save);
        // The composition is captured at the size of layout_save.
        assertEquals(layout.getWidth(), Waterfall_Add_Photo.bitmap_save.getWidth());
        // One save writes exactly one .jpg into folder_name1 under external storage.
        assertEquals(1, folder.listFiles().length);
        assertTrue(folder.listFiles()[0].getName().endsWith(".jpg"));
    }

    @Test
    public void framesButtonAndBackReturnToTheStore() {
        activity.findViewById(R.id.frames).performClick();
        assertEquals(Waterfall_Photo_Frame_Store.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A second instance, so back is checked on an activity that has started nothing yet.
        Waterfall_Add_Photo other = Robolectric.buildActivity(Waterfall_Add_Photo.class).setup().get();
        other.onBackPressed();
        assertEquals(Waterfall_Photo_Frame_Store.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        // Back both opens the store and finishes this screen.
        assertTrue(other.isFinishing());
    }

    @Test
    public void permissionsAreAskedAndARefusalLeadsToSettings() {
        // Nothing was requested because every permission was granted in openWithBuiltInFrame.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Rebuilt after the refusal so setup sees the missing permission and requests both again
        // under code 200.
        activity = Robolectric.buildActivity(Waterfall_Add_Photo.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Consumes whatever setup started, so the next started activity read further down is the
        // settings one.
        shadowOf(activity).getNextStartedActivity();

        // One refusal among the answers is enough to show the "Need Permissions" dialog.
        activity.onRequestPermissionsResult(200, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Permissions", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work the button click posted to the main looper, which starts the settings screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens on this app's own details page, named by a package: URI.
        assertEquals("package:com.garvefen.waterfallphotoframes", settings.getData().toString());
    }
}
