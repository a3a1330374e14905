/*
 * Start screen that gets a photo, crops it square and hands it to EditPhoto. Gallery picks
 * (request 1) are copied into tempFile. Camera shots (request 2) are written there by the camera
 * app, either through a file URI or, without mounted storage, through
 * InternalStorageContentProvider. Both paths then call startCrop. The crop result (request 3)
 * opens EditPhoto with tempFile's path and shows an interstitial. The remaining buttons only share
 * text links or open a Google+ share.
 */
package com.almetix.zombie.booth.photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.plus.PlusShare;
import com.unlimitappfree.zombie.booth.free.R;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * The single working image shared by the camera, the gallery copy, the cropper and EditPhoto;
     * each new photo overwrites it.
     */
    private File tempFile;
    private BannerAdHelper bannerAd;
    private InterstitialAdHelper interstitialAd;
    private ImageButton galleryButton, cameraButton;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bannerAd = new BannerAdHelper(this);

        interstitialAd = new InterstitialAdHelper(this);
        interstitialAd.loadAd();

        cameraButton = (ImageButton) findViewById(R.id.btn_camera);
        galleryButton = (ImageButton) findViewById(R.id.btn_gallery);
        findViewById(R.id.btn_google_plus).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_moreapps).setOnClickListener(this);

        galleryButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);

        // Save to SD-CARD
        String STORAGEPATH = Environment.getExternalStorageDirectory().toString();

        // Create the app's temp directory on external storage
        new File(STORAGEPATH + "/" + getString(R.string.app_name) + "/temp")
                .mkdirs();

        // The fixed name means every capture or pick replaces the previous working file.
        final String resultFileName = "Zombies_face_maker";

        // temp image storage
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempFile = new File(STORAGEPATH + "/" + getString(R.string.app_name) + "/temp/",
                    resultFileName + ".jpg");

        } else {
            tempFile = new File(getFilesDir(), resultFileName + ".jpg");

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_gallery:
                // Request 1 picks any image; onActivityResult copies it into tempFile.
                intent = new Intent(Intent.ACTION_PICK);

                intent.setType("image/*");
                startActivityForResult(intent, 1);

                break;

            case R.id.btn_camera:
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                try {
                    Uri imageCaptureUri = null;
                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        // The camera writes its full-size output straight to tempFile when storage
                        // is mounted, and to the content provider's URI otherwise.
                        imageCaptureUri = Uri.fromFile(tempFile);
                    } else {
                        imageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureUri);
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, 2);

                } catch (ActivityNotFoundException e) {
                    // Without a camera app, the press is only logged.
                    Log.d("MainActivity", "cannot take picture", e);
                }

                break;

            case R.id.btn_share:
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(
                        Intent.EXTRA_TEXT,
                        "Hey check out this cool app at: https://play.google.com/store/apps/details?id="
                                + getPackageName());
                intent.setType("text/plain");
                startActivity(intent);
                break;

            case R.id.btn_google_plus:
                try {
                    // Builds a Google+ share containing the store link; any failure, including a
                    // missing Google+ app, shows a toast instead. Request code 0 has no case in
                    // onActivityResult.
                    Intent shareIntent = new PlusShare.Builder(this).setType("text/plain")
                            .setText("Download this cool app   ...")
                            .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()))
                            .getIntent();

                    startActivityForResult(shareIntent, 0);
                } catch (Exception e) {
                    Toast.makeText(this, "First install google plus in your device",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_moreapps:
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(
                        Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/developer?id=Sample+Studio");
                intent.setType("text/plain");
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as a cancelled pick, capture or crop, stops the flow and skips
        // the superclass call.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {

            case 2:
                startCrop();
                break;

            case 1:

                try {
                    // Streams the picked content URI into tempFile. Both streams close before
                    // cropping starts, so the cropper reads a complete file. A failure to open,
                    // read or write shows a toast and skips the crop.
                    try (InputStream is = getContentResolver().openInputStream(data.getData());
                         FileOutputStream fos = new FileOutputStream(tempFile)) {
                        copyStream(is, fos);
                    }
                    startCrop();
                } catch (Exception e) {
                    Log.e("MainActivity", "Error while creating temp file", e);
                    Toast.makeText(this, "Could not load the picture", Toast.LENGTH_SHORT).show();
                }
                break;

            case 3:
                // Only the presence of image-path is checked; EditPhoto is always given tempFile's
                // path.
                String path = data.getStringExtra("image-path");
                if (path == null) {
                    return;
                }

                Intent editIntent = new Intent(getBaseContext(), EditPhoto.class);
                editIntent.putExtra("ImageUri", tempFile.getAbsolutePath());
                startActivity(editIntent);
                interstitialAd.showAd();
                break;

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private static void copyStream(final InputStream input, final OutputStream output)
            throws IOException {
        // Copies in 1 KB chunks until read returns -1; the caller owns both streams and closes
        // them.
        final byte[] buffer = new byte[1024];
        int n;
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
    }

    private void startCrop() {
        Intent intent = new Intent(this, CropImage.class);
        // aspectX and aspectY of 3 request a 1:1 crop, which matches the square photo area
        // EditPhoto lays out; the result comes back as request 3.
        intent.putExtra("image-path", tempFile.getPath());
        intent.putExtra("scale", true);

        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 3);

        startActivityForResult(intent, 3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Destroy the AdView.
        if (bannerAd.adView != null) {
            bannerAd.adView.destroy();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (bannerAd.adView != null) {
            bannerAd.adView.resume();
        }

    }

    @Override
    public void onPause() {
        // Paused before the superclass call, resumed after it in onResume, and destroyed with the
        // activity.
        if (bannerAd.adView != null) {
            bannerAd.adView.pause();
        }

        super.onPause();
    }

}
