/*
 * Runs the EditPhoto activity under Robolectric with native graphics, so drawn and saved pixels
 * can be read back. Before each test a blue 200 x 200 JPEG is written to the external temp path,
 * and open() hands that path to the editor. addZombie adds overlay pictures by running a real
 * GridLayoutActivity pick and feeding its result back. touch builds one- or two-finger events for
 * the PhotoSortrView. The tests then check the help dialog, drawing, gestures, fading, saving,
 * sharing and closing.
 */
package com.almetix.zombie.booth.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.almetix.zombie.booth.photo.model.PhotoItem;
import com.almetix.zombie.booth.photo.photosortr.PhotoSortrView;
import com.unlimitappfree.zombie.booth.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPhotoTest {
    private File photo;

    /** A blue 200 x 200 picture where the crop leaves it. */
    @Before
    public void cropPicture() throws Exception {
        // Marking storage as mounted puts the photo under the external directory, and the save
        // test later looks for its files under that same directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The file name matches the one InternalStorageContentProvider opens in internal storage;
        // here it sits under the external "Zombie Booth/temp" folder instead.
        photo = new File(Environment.getExternalStorageDirectory(), "Zombie Booth/temp/Zombies_face_maker.jpg");
        // FileOutputStream does not create parent folders, so the temp folder must exist before
        // the picture is written.
        photo.getParentFile().mkdirs();
        Bitmap blue = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A flat blue picture keeps red and green near zero even after JPEG compression, which
            // is what isZombie relies on to tell photo pixels from zombie pixels.
            blue.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private EditPhoto open() {
        // The "ImageUri" extra carries a plain file path, not a URI string.
        Intent intent = new Intent().putExtra("ImageUri", photo.getAbsolutePath());
        // setup() takes the activity through create, start and resume, so its views exist and have
        // a size before the tests read or draw them.
        return Robolectric.buildActivity(EditPhoto.class, intent).setup().get();
    }

    /** Picks a zombie in the grid as a user does, and hands the grid's result back. */
    private static void addZombie(EditPhoto editor, int position) {
        // The body button has to start the grid for a result, with SelectObjectCode 2 asking for
        // zombies. The next lines check both before the pick goes on.
        editor.findViewById(R.id.btn_body).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(GridLayoutActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(2, pick.intent.getIntExtra("SelectObjectCode", 0));

        // The grid is built from the very intent the editor sent, so it sees the same
        // SelectObjectCode extra.
        Activity grid = Robolectric.buildActivity(GridLayoutActivity.class, pick.intent).setup().get();
        GridView zombies = grid.findViewById(R.id.grid_view);
        // There are 37 zombies, so positions 0 to 36 are valid. The tests use 0 to 4 and the last
        // one, 36.
        assertEquals(37, zombies.getAdapter().getCount());
        // A null view and an id of 0 are enough because only the clicked position is carried back.
        zombies.performItemClick(null, position, 0);
        assertTrue(grid.isFinishing());
        // The default of -1 makes a missing "result" extra fail, rather than match position 0.
        assertEquals(position, shadowOf(grid).getResultIntent().getIntExtra("result", -1));
        // Handing back the original request intent lets Robolectric match the request code that
        // the editor's onActivityResult expects.
        shadowOf(editor).receiveResult(pick.intent, shadowOf(grid).getResultCode(),
                shadowOf(grid).getResultIntent());
    }

    /** The photo is blue; the zombies picked here have much red or green. */
    private static boolean isZombie(int pixel) {
        // The threshold of 120 sits well above what the blue photo gives in red or green, so a
        // pixel passing it comes from an overlay.
        return Color.red(pixel) > 120 || Color.green(pixel) > 120;
    }

    /** Sends a touch with one or two fingers, given as x, y pairs; the action is masked. */
    private static boolean touch(View view, int action, float... xy) {
        // The coordinates come as x, y pairs, so the count is half the array. A trailing odd value
        // would be ignored by the integer division.
        int fingers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0, 1 to match the pointer indexes PhotoSortrView reads.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // For pointer down or up, index 1 is shifted into the action, so the second finger is
            // the one that changes. For example ACTION_POINTER_UP (6) with 1 << 8 gives 0x106:
            // getActionMasked returns 6 and getActionIndex returns 1.
            action |= 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        // All times, the meta and button states, the device, the edge flags, the source and the
        // flags are zero, and both precisions are 1. The return value is what the view reports:
        // PhotoSortrView returns false when no item lies under the first finger.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, fingers, properties,
                coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void opensThePhotoAndShowsHelpTwice() {
        EditPhoto editor = open();
        ImageView photoView = editor.findViewById(R.id.mainImgview);
        // A width of 200 shows the photo was loaded at its full size.
        assertEquals(200, ((BitmapDrawable) photoView.getDrawable()).getBitmap().getWidth());
        assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Opening again shows a second help dialog, but a third open adds none, so the count stays
        // at 2.
        open();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        open();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void pickedZombiesAreDrawnOverThePhoto() {
        EditPhoto editor = open();
        // Position 36 is the last of the 37 zombies, so both ends of the grid are exercised.
        addZombie(editor, 4);
        addZombie(editor, 36);
        // photoItems is read straight from the editor, so the test sees the same PhotoItem objects
        // the sorter moves.
        assertEquals(2, editor.photoItems.size());

        PhotoSortrView sorter = editor.findViewById(R.id.photoSorter);
        // The sorter alone is drawn, without the photo behind it, so pixels it leaves untouched
        // stay transparent.
        Bitmap drawn = Bitmap.createBitmap(sorter.getWidth(), sorter.getHeight(), Bitmap.Config.ARGB_8888);
        sorter.draw(new Canvas(drawn));
        // setPhotos puts new items at the view's centre, so the centre pixel must come from a
        // zombie.
        assertTrue(isZombie(drawn.getPixel(sorter.getWidth() / 2, sorter.getHeight() / 2)));
        // Scaling caps an item's longer side at half the view's shorter side. Centred, it reaches
        // at most a quarter of that side from the middle, which keeps it far from the corner (2,
        // 2).
        assertEquals(Color.TRANSPARENT, drawn.getPixel(2, 2));
    }

    @Test
    public void fingersMoveScaleAndTurnTheTopmostZombie() {
        EditPhoto editor = open();
        addZombie(editor, 0);
        addZombie(editor, 1);
        PhotoSortrView sorter = editor.findViewById(R.id.photoSorter);
        PhotoItem below = editor.photoItems.get(0), top = editor.photoItems.get(1);
        // Both items start at the same centre, and this records the top one's position and scale
        // before any gesture.
        float x = top.centerX, y = top.centerY, scale = top.scale;

        // a touch on no zombie takes nothing
        assertFalse(touch(sorter, MotionEvent.ACTION_DOWN, 2, 2));

        // one finger drags the zombie on top, not the one below it
        touch(sorter, MotionEvent.ACTION_DOWN, x, y);
        // PhotoSortrView stored (x, y) at DOWN, so this move shifts the item's centre by (40, 30).
        touch(sorter, MotionEvent.ACTION_MOVE, x + 40, y + 30);
        touch(sorter, MotionEvent.ACTION_UP, x + 40, y + 30);
        // PhotoSortrView scans items from the last added backwards, so the top item, added second,
        // is the one taken.
        assertEquals(x + 40, top.centerX, 0.01);
        assertEquals(y + 30, top.centerY, 0.01);
        // The lower item shares the same starting centre and is left at x.
        assertEquals(x, below.centerX, 0.01);

        // two fingers spread to twice their distance and turn a quarter
        x = top.centerX;
        y = top.centerY;
        // The first finger lands 10 px left of centre, still inside the top zombie, so it is taken
        // again.
        touch(sorter, MotionEvent.ACTION_DOWN, x - 10, y);
        // POINTER_DOWN only records the two fingers: midpoint (x, y), spread 20, angle atan2(0,
        // 20) = 0.
        touch(sorter, MotionEvent.ACTION_POINTER_DOWN, x - 10, y, x + 10, y);
        // The fingers now give midpoint (x, y), spread 40 and angle atan2(40, 0) = π/2. So scale
        // grows by 40 / 20 = 2, the angle gains π/2, and the centre does not move.
        touch(sorter, MotionEvent.ACTION_MOVE, x, y - 20, x, y + 20);
        // With index 1 lifted, only (x, y - 20) counts, so it becomes the last point and the last
        // finger count drops to 1.
        touch(sorter, MotionEvent.ACTION_POINTER_UP, x, y - 20, x, y + 20);
        // This move doubled the scale recorded at the start of the test.
        assertEquals(2 * scale, top.scale, 0.01);
        assertEquals(Math.PI / 2, top.angle, 0.01);
        // the finger left down drags on from where it is
        touch(sorter, MotionEvent.ACTION_MOVE, x + 5, y - 20);
        assertEquals(x + 5, top.centerX, 0.01);

        // the centre key turns rotation off: the fingers only scale
        editor.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DPAD_CENTER));
        // y is kept from before, and only x is taken from where the drag left the centre.
        x = top.centerX;
        touch(sorter, MotionEvent.ACTION_DOWN, x - 10, y);
        // Fingers at x ± 10 give a spread of 20 and an angle of 0.
        touch(sorter, MotionEvent.ACTION_POINTER_DOWN, x - 10, y, x + 10, y);
        // The new spread is 20 again, so the scale factor is 1. The angle would change by π/2 if
        // rotation were still on.
        touch(sorter, MotionEvent.ACTION_MOVE, x, y - 10, x, y + 10);
        // Both values keep what the earlier two-finger gesture left, which shows the centre key
        // turned rotation off.
        assertEquals(2 * scale, top.scale, 0.01);
        assertEquals(Math.PI / 2, top.angle, 0.01);
    }

    @Test
    public void seekBarFadesTheZombies() {
        EditPhoto editor = open();
        SeekBar seekBar = editor.findViewById(R.id.seekbar);
        // The bar starts at 1000, and 250 gives the sorter an alpha of 0.25, one thousandth of the
        // progress.
        assertEquals(1000, seekBar.getProgress());
        seekBar.setProgress(250);
        assertEquals(0.25f, editor.findViewById(R.id.photoSorter).getAlpha(), 0.001);
    }

    @Test
    public void savesThePhotoWithItsZombiesAndSharesIt() {
        EditPhoto editor = open();
        editor.findViewById(R.id.btn_share).performClick();
        // Sharing before any save only shows a toast, and the next line checks that no activity
        // was started.
        assertEquals("Save image first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());

        addZombie(editor, 2);
        addZombie(editor, 3);
        // where the fingers left them: one moved to the corner, one twice its size
        PhotoItem below = editor.photoItems.get(0), top = editor.photoItems.get(1);
        // The items are set directly, as fingers would have left them: the top one's centre goes
        // to (60, 60), and the lower one's scale is doubled in place.
        top.centerX = top.centerY = 60;
        below.scale *= 2;
        float x = below.centerX, y = below.centerY;
        editor.findViewById(R.id.btn_save).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "Zombie Booth");
        // The first save in a fresh run is named Zombies_1.jpg inside the "Zombie Booth" folder.
        Bitmap saved = BitmapFactory.decodeFile(new File(folder, "Zombies_1.jpg").getPath());
        assertTrue(isZombie(saved.getPixel(60, 60)));
        // A point 50 px right of the doubled item's centre must still be zombie colour in the
        // saved picture.
        assertTrue(isZombie(saved.getPixel((int) x + 50, (int) y)));
        // getPixel at (300, 300) only works if the saved picture is larger than the 200 x 200
        // photo. That point lies away from both zombies, so it is expected to stay blue.
        assertTrue(Color.blue(saved.getPixel(300, 300)) > 200);
        assertTrue(ShadowToast.showedToast("Save to : " + Environment.getExternalStorageDirectory()));
        assertTrue(ShadowToast.showedToast("changes are saved successfully"));

        editor.findViewById(R.id.btn_share).performClick();
        // After a save, share starts a chooser, and the chooser wraps the send intent in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The shared stream is the file URI of the last saved picture.
        assertEquals(Uri.fromFile(new File(folder, "Zombies_1.jpg")),
                share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The second save is named Zombies_2.jpg.
        editor.findViewById(R.id.btn_save).performClick();
        assertTrue(new File(folder, "Zombies_2.jpg").isFile());
        // The "count" value in the default preferences follows the number of saves, and it is 2
        // here.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(editor).getInt("count", 0));

        // a save that cannot be written says so
        new File(folder, "Zombies_3.jpg").mkdir();
        // A folder already named Zombies_3.jpg stands where the third save would write its file,
        // so the write fails.
        editor.findViewById(R.id.btn_save).performClick();
        assertEquals("changes could not be saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backButtonAndBackKeyCloseTheEditor() {
        EditPhoto editor = open();
        editor.findViewById(R.id.btn_back).performClick();
        assertTrue(editor.isFinishing());

        editor = open();
        // The back key is sent as a down and then an up, the way a device delivers a press.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(editor.isFinishing());
    }
}
