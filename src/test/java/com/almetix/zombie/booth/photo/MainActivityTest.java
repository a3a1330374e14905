/*
 * Drives MainActivity under Robolectric and checks which intents its buttons start. The share,
 * more-apps and plus buttons start send intents with text. The gallery and camera buttons lead to
 * a crop and then the editor. start sets the external storage state before building the activity,
 * and click returns the intent a button started, or null. cropAndHandOver runs CropImage on the
 * crop intent and feeds its result back, so each flow reaches the editor step.
 */
package com.almetix.zombie.booth.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.unlimitappfree.zombie.booth.free.R;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** A non-square JPEG, 120 x 80. */
    private static byte[] picture() {
        // The JPEG is 120 x 80, so a square crop visibly changes its size.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static MainActivity start(String storageState) {
        // The storage state is set before the activity is built, so every later check in the test
        // sees the chosen state.
        ShadowEnvironment.setExternalStorageState(storageState);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent click(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        // getNextStartedActivity returns null when nothing was started, which the negative checks
        // rely on.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the crop MainActivity started and hands its result back. */
    private static void cropAndHandOver(MainActivity activity, Intent crop) {
        // Only create() is needed, because CropImage crops, sets its result and finishes inside
        // onCreate.
        ShadowActivity cropImage = shadowOf(Robolectric.buildActivity(CropImage.class, crop).create().get());
        // Passing back the crop intent lets Robolectric match the request the activity made.
        shadowOf(activity).receiveResult(crop, cropImage.getResultCode(), cropImage.getResultIntent());
    }

    @Test
    public void shareSendsTheStoreLink() {
        Intent share = click(start(Environment.MEDIA_MOUNTED), R.id.btn_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only the ending is checked, so any text may come before the link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "https://play.google.com/store/apps/details?id=com.unlimitappfree.zombie.booth.free"));
    }

    @Test
    public void moreAppsSendsTheDeveloperLink() {
        Intent more = click(start(Environment.MEDIA_MOUNTED), R.id.btn_moreapps);
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio",
                more.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void googlePlusSharesOrAsksForTheApp() {
        MainActivity activity = start(Environment.MEDIA_MOUNTED);
        Intent plus = click(activity, R.id.btn_google_plus);
        assertEquals(Intent.ACTION_SEND, plus.getAction());
        assertEquals("text/plain", plus.getType());
        assertEquals("Download this cool app   ... "
                        + "https://play.google.com/store/apps/details?id=com.unlimitappfree.zombie.booth.free",
                plus.getStringExtra(Intent.EXTRA_TEXT));

        // no app on the device takes the intent
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, an intent that no app can take is not recorded as started,
        // and null shows nothing went out.
        assertNull(click(activity, R.id.btn_google_plus));
        // The toast shows the activity caught the failed start and asked the user to install the
        // app instead.
        assertEquals("First install google plus in your device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryPictureIsCroppedSquareAndOpensTheEditor() throws Exception {
        MainActivity activity = start(Environment.MEDIA_MOUNTED);
        Intent pick = click(activity, R.id.btn_gallery);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The registered stream lets the activity read the picked content URI as if the gallery
        // served it.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked,
                () -> new ByteArrayInputStream(picture()));
        // The gallery result carries the picture only as the data URI.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        Intent crop = shadowOf(activity).getNextStartedActivity();
        String path = crop.getStringExtra("image-path");
        // Before cropping, the picked bytes are copied unchanged into the file the crop will work
        // on.
        assertArrayEquals(picture(), Files.readAllBytes(new File(path).toPath()));
        assertTrue(crop.getBooleanExtra("scale", false));
        // An aspect of 3 : 3 asks for a square.
        assertEquals(3, crop.getIntExtra("aspectX", 0));
        assertEquals(3, crop.getIntExtra("aspectY", 0));

        cropAndHandOver(activity, crop);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditPhoto.class.getName(), edit.getComponent().getClassName());
        // The editor is handed the same path the crop wrote to.
        assertEquals(path, edit.getStringExtra("ImageUri"));
        Bitmap cropped = BitmapFactory.decodeFile(path);
        // CropImage takes width = min(120, 80 * 3 / 3) = 80 and height = 80 * 3 / 3 = 80, cut from
        // left (120 - 80) / 2 = 20 and top 0. That gives 80 x 80.
        assertEquals(80, cropped.getWidth());
        assertEquals(80, cropped.getHeight());
    }

    @Test
    public void cameraWritesToTheTempFileWhenStorageIsMounted() throws Exception {
        MainActivity activity = start(Environment.MEDIA_MOUNTED);
        Intent capture = click(activity, R.id.btn_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // With storage mounted, the camera is given a plain file URI to write to.
        assertEquals("file", output.getScheme());

        // The test writes the picture itself, as the camera app would.
        try (OutputStream camera = new FileOutputStream(output.getPath())) {
            camera.write(picture());
        }
        // The camera result has no data, so the activity has to take the picture from the output
        // file it chose.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        // The crop is started on that same file's path.
        assertEquals(output.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("image-path"));
    }

    @Test
    public void cameraWritesThroughTheProviderWhenStorageIsNotMounted() throws Exception {
        MainActivity activity = start(Environment.MEDIA_UNMOUNTED);
        Intent capture = click(activity, R.id.btn_camera);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // With storage unmounted, the output is the provider's URI instead of a file.
        assertEquals(InternalStorageContentProvider.CONTENT_URI, output);

        // Opening the URI for writing goes through InternalStorageContentProvider.openFile, which
        // opens Zombies_face_maker.jpg in the app's files folder.
        try (OutputStream camera = activity.getContentResolver().openOutputStream(output)) {
            camera.write(picture());
        }
        File internal = new File(activity.getFilesDir(), "Zombies_face_maker.jpg");
        assertArrayEquals(picture(), Files.readAllBytes(internal.toPath()));

        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // The crop gets the internal file's path, not the content URI.
        assertEquals(internal.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("image-path"));
    }

    @Test
    public void cropOfNoPictureOrCancelledResultStartsNothing() throws Exception {
        MainActivity activity = start(Environment.MEDIA_MOUNTED);
        Intent capture = click(activity, R.id.btn_camera);
        // A cancelled camera result starts nothing.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the camera wrote no picture: the crop is cancelled
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output file holds bytes that BitmapFactory cannot decode, so CropImage finds no
        // picture and returns RESULT_CANCELED.
        Files.write(new File(output.getPath()).toPath(), "not a picture".getBytes());
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        cropAndHandOver(activity, shadowOf(activity).getNextStartedActivity());
        // A cancelled crop does not open the editor.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a crop result without a path
        activity.findViewById(R.id.btn_camera).performClick();
        // This is the camera's result, which starts a new crop.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(),
                Activity.RESULT_OK, null);
        // This is that crop's result: OK, but with no "image-path" extra, so the editor has no
        // path and is not started.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
