/*
 * Lets the user place zombie overlays over a cropped photo, then save or share the result.
 * onCreate loads the image whose path arrives in the ImageUri extra. The body button opens
 * GridLayoutActivity, and the index it returns is decoded from zombieImages into a BitmapPhoto.
 * That BitmapPhoto is appended to photoItems and handed to the PhotoSortrView. The seek bar sets
 * the overlay view's alpha. Saving renders the square photo layout to JPEG in tempFile, copies it
 * to a numbered file and records that file in savedFile, which sharing needs.
 */
package com.almetix.zombie.booth.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.almetix.zombie.booth.photo.model.BitmapPhoto;
import com.almetix.zombie.booth.photo.model.PhotoItem;
import com.almetix.zombie.booth.photo.photosortr.PhotoSortrView;
import com.unlimitappfree.zombie.booth.free.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Holds one editing session: the working image, the last saved copy and the overlays in the order
 * they were added.
 */
public class EditPhoto extends Activity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    PhotoSortrView sorterView;

    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    private int screenWidth;
    private Point displaySize;
    private Display display;
    private RelativeLayout photoLayout;
    private ImageView mainImageView;
    private BannerAdHelper bannerAd;
    private InterstitialAdHelper interstitialAd;
    /**
     * tempFile is overwritten by each save and deleted in onDestroy; savedFile stays null until a
     * save happens in this instance, and the share button checks for that.
     */
    public File tempFile, savedFile = null;
    private SeekBar alphaSeekBar;
    private Bitmap mainBitmap = null;
    public ArrayList<PhotoItem> photoItems = new ArrayList<PhotoItem>();
    private int helpCount = 0;

    /**
     * Drawable ids indexed by the grid position that GridLayoutActivity returns; the order must
     * match ZombieImageAdapter's array, or a tap shows one image and inserts another.
     */
    private Integer[] zombieImages = new Integer[] { R.drawable.zombie_1,
            R.drawable.zombie_2, R.drawable.zombie_3, R.drawable.zombie_4,
            R.drawable.zombie_5, R.drawable.zombie_6, R.drawable.zombie_7,
            R.drawable.zombie_8, R.drawable.zombie_9, R.drawable.zombie_10,
            R.drawable.zombie_11, R.drawable.zombie_12, R.drawable.zombie_13,
            R.drawable.zombie_14, R.drawable.zombie_15, R.drawable.zombie_16,
            R.drawable.zombie_17, R.drawable.zombie_18, R.drawable.zombie_19,
            R.drawable.zombie_20, R.drawable.zombie_21, R.drawable.zombie_22,
            R.drawable.zombie_23, R.drawable.zombie_24, R.drawable.zombie_25,
            R.drawable.zombie_26, R.drawable.zombie_27, R.drawable.zombie_28,
            R.drawable.zombie_29, R.drawable.zombie_30, R.drawable.zombie_31,
            R.drawable.zombie_32, R.drawable.zombie_33, R.drawable.zombie_34,
            R.drawable.zombie_35, R.drawable.zombie_36, R.drawable.zombie_37

    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editphoto);
        bannerAd = new BannerAdHelper(this);

        interstitialAd = new InterstitialAdHelper(this);
        interstitialAd.loadAd();

        preferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        preferencesEditor = preferences.edit();

        // Help1 counts how often the help dialog was shown: a stored 0 or 1 shows it and writes 1
        // or 2, so from the third launch on it stays hidden.
        helpCount = preferences.getInt("Help1", 0);
        if (helpCount < 2) {
            Dialog helpDialog = new HelpDialog(EditPhoto.this);
            helpDialog.setCancelable(true);
            helpDialog.show();
            preferencesEditor.putInt("Help1", ++helpCount);
            preferencesEditor.commit();
        }

        // screenWidth becomes both sides of the centered square photo layout applied in onStart
        // and again after saving.
        display = ((WindowManager) getBaseContext().getSystemService(
                Activity.WINDOW_SERVICE)).getDefaultDisplay();
        displaySize = new Point();
        // Build.VERSION.SDK_INT give the device version
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
            display.getSize(displaySize);
            screenWidth = displaySize.x;
        } else {
            screenWidth = display.getWidth(); // deprecated
        }

        photoLayout = (RelativeLayout) findViewById(R.id.mainPhoto);
        mainImageView = (ImageView) findViewById(R.id.mainImgview);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        findViewById(R.id.btn_body).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        alphaSeekBar = (SeekBar) findViewById(R.id.seekbar);
        alphaSeekBar.setOnSeekBarChangeListener(this);

        sorterView = (PhotoSortrView) findViewById(R.id.photoSorter);
        sorterView.setVisibility(View.VISIBLE);

        // Save to SD-CARD
        String STORAGEPATH = Environment.getExternalStorageDirectory()
                .toString();

        // Create the app's temp directory on external storage
        new File(STORAGEPATH + "/" + getString(R.string.app_name) + "/temp")
                .mkdirs();

        // Only used to name the empty placeholder file created just below.
        final String resultFileName = "TEMP_PHOTO_FILE_NAME";

        // temp image storage
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // With storage mounted, an empty placeholder is created in the temp folder; a failure
            // to create it is only logged.
            tempFile = new File(STORAGEPATH + "/" + getString(R.string.app_name)
                    + "/temp/", resultFileName + "1");

            try {
                new FileOutputStream(tempFile).close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The working file then becomes the path MainActivity passed in the ImageUri extra;
            // the intent must carry extras or getExtras() returns null and this throws.
            tempFile = new File(getIntent().getExtras().getString("ImageUri"));

            // decodeFile returns null for an unreadable file, which leaves the image view empty.
            mainBitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());

            mainImageView.setImageBitmap(mainBitmap);

        } else {
            // Without mounted storage no image is decoded, and saves write to this internal file
            // instead.
            tempFile = new File(getFilesDir(), "Ghost_in_photo_1" + ".jpg");
        }

    }

    // File copying

    private static void copyFile(final File source, final File destination)
            throws IOException {
        // Copies in 1 KB chunks until read returns -1 at end of file; try-with-resources closes
        // both streams even when a read or write throws, and the IOException goes to the caller.
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(destination)) {
            final byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
    }

    // Show an interstitial after the default back handling
    @Override
    public void onBackPressed() {
        // The default handling runs first and finishes this activity; the interstitial is
        // requested afterwards.
        super.onBackPressed();
        interstitialAd.showAd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_body:
                // Request code 2 and SelectObjectCode 2 both matter: the grid only fills its
                // adapter for a code other than 1, and onActivityResult only handles request 2.
                Intent intent = new Intent(getBaseContext(),
                        GridLayoutActivity.class);
                intent.putExtra("SelectObjectCode", 2);
                startActivityForResult(intent, 2);

                break;

            case R.id.btn_back:
                // Finishes like the back key, then shows the interstitial.
                finish();
                interstitialAd.showAd();

                break;
            case R.id.btn_save:
                // Turning the cache off and on again drops any earlier capture, so getDrawingCache
                // renders the current overlays; the layout call places the view at its measured
                // size at the origin before rendering.
                photoLayout.setDrawingCacheEnabled(false);
                photoLayout.setDrawingCacheEnabled(true);
                int measuredWidth = photoLayout.getMeasuredWidth();
                int measuredHeight = photoLayout.getMeasuredHeight();
                photoLayout.layout(0, 0, measuredWidth, measuredHeight);
                Bitmap b = photoLayout.getDrawingCache(true);
                FileOutputStream photoFos = null;
                int counter;
                boolean saved;
                try {
                    photoFos = new FileOutputStream(tempFile);
                    // JPEG at quality 90 into the working file; compress returns false when
                    // encoding fails, and that result feeds the final toast.
                    saved = b.compress(Bitmap.CompressFormat.JPEG, 90, photoFos);
                    photoFos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    saved = false;
                }

                // Counter used to number the saved images
                SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(this);
                // The count preference grows by one on every press, whether or not compression
                // succeeded, so each save gets a new name: a stored 4 gives Zombies_5.jpg.
                counter = sp.getInt("count", 0);
                counter++;
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("count", counter);
                editor.commit();

                // Save to SD-CARD
                String STORAGEPATH = Environment.getExternalStorageDirectory()
                        .toString();

                // Create the app's directory on external storage
                new File(STORAGEPATH + "/" + getString(R.string.app_name))
                        .mkdir();

                // On mounted storage an empty numbered file is created first; otherwise the copy
                // goes to a single internal file named Zombies_, which each save replaces.
                if (Environment.MEDIA_MOUNTED.equals(Environment
                        .getExternalStorageState())) {
                    savedFile = new File(STORAGEPATH + "/" + getString(R.string.app_name)
                            + "/Zombies_" + counter + ".jpg");
                    try {
                        new FileOutputStream(savedFile).close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    savedFile = new File(getFilesDir(), "Zombies_");
                }

                // Copy image file from a location to another location
                try {
                    // The rendered image reaches its final place by copying the working file, so
                    // the JPEG must be written to tempFile before this point.
                    copyFile(tempFile, savedFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    saved = false;
                }

                // Re-applies the centered screenWidth square, the same layout that onStart sets.
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                        screenWidth, screenWidth);
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                /* restore the centered square layout */

                photoLayout.setLayoutParams(rlp);
                /* disable drawing cache */
                photoLayout.setDrawingCacheEnabled(false);

                // Reports the external storage root, not the full file name.
                Toast.makeText(this, "Save to : " + STORAGEPATH,
                        Toast.LENGTH_SHORT).show();

                // Broadcasts a media-mounted event for the storage root; any exception from
                // sending it is ignored, so the result toast and the ad still follow.
                try {
                    this.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                            + Environment.getExternalStorageDirectory())));
                } catch (Exception e) {
                }

                // saved is false if compress reported failure or if writing or copying threw.
                Toast.makeText(getApplicationContext(), saved ? "changes are saved successfully"
                        : "changes could not be saved", Toast.LENGTH_SHORT).show();
                interstitialAd.showAd();

                break;
            case R.id.btn_share:
                // savedFile is only set by a save in this activity instance, so sharing before
                // saving shows a hint instead.
                if (savedFile != null) {
                    Uri uriToImage = Uri.fromFile(savedFile);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
                    startActivity(Intent.createChooser(shareIntent,
                            "Share image using"));
                } else {
                    Toast.makeText(this, "Save image first", Toast.LENGTH_SHORT)
                            .show();
                }

                // The interstitial is shown whether or not anything was shared.
                interstitialAd.showAd();

                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case 2:
                    try {
                        // The result extra is the grid position tapped in GridLayoutActivity, so
                        // position 0 selects zombie_1. Picking the same image twice creates two
                        // separate BitmapPhoto items. Any exception, such as missing extras, is
                        // swallowed without a message.
                        final Bundle extras = data.getExtras();
                        int zombieIndex = extras.getInt("result");
                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                zombieImages[zombieIndex]);
                        photoItems.add(new BitmapPhoto(bm));
                        // The whole list is handed to the sorter view on each result, and the view
                        // is then redrawn.
                        sorterView.setPhotos(EditPhoto.this, photoItems);
                        sorterView.invalidate();
                    } catch (Exception e) {
                    }
                    break;

            }

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The D-pad center key goes to the sorter view and is consumed; every other key gets the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            sorterView.handleCenterKey();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so the photo area is a centered square as wide as the screen, for
        // example 720 by 720 on a 720-pixel-wide display.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                screenWidth, screenWidth);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        /* restore the centered square layout */

        photoLayout.setLayoutParams(rlp);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Destroy the AdView.
        if (bannerAd.adView != null) {
            bannerAd.adView.destroy();
        }

        // Deletes the working image, which is the cropped file MainActivity passed in when storage
        // was mounted; the numbered saved copy is kept.
        if (tempFile.exists()) {
            tempFile.delete();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumed after the superclass call, mirroring onPause, which pauses the banner before its
        // superclass call.
        if (bannerAd.adView != null) {
            bannerAd.adView.resume();
        }

    }

    @Override
    public void onPause() {
        if (bannerAd.adView != null) {
            bannerAd.adView.pause();
        }

        super.onPause();
    }

    @SuppressLint("NewApi")
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Progress is divided by 1000, so a progress of 250 gives alpha 0.25 on the overlay view;
        // any exception from setAlpha is ignored.
        float alpha = (float) progress / 1000;
        try {
            sorterView.setAlpha(alpha);
        } catch (Exception e) {

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
