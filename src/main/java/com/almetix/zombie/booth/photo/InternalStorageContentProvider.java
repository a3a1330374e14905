package com.almetix.zombie.booth.photo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the camera write the photo into the app's internal temp file when external
 * storage is not mounted: CONTENT_URI opens MainActivity's temp file in getFilesDir().
 */
public class InternalStorageContentProvider extends ContentProvider {
    /**
     * The authority has to match the one the provider is registered under, or the camera cannot
     * open this URI.
     */
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.unlimitappfree.zombie.booth.free.internal/");

    @Override
    public boolean onCreate() {
        // Nothing to set up; true reports the provider as loaded.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The uri is ignored: any path under the authority opens this one file, under the same
        // name MainActivity reads back.
        File file = new File(getContext().getFilesDir(), "Zombies_face_maker.jpg");
        // Mode "w" creates and truncates the file; an unknown mode throws
        // IllegalArgumentException.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    // Nothing to type, query, insert, update or delete: the provider only opens the temp file.

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
