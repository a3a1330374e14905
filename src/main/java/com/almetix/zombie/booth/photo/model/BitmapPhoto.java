/*
 * Wraps a bitmap as a PhotoItem. Its width and height come from the bitmap, and drawing offsets
 * the bitmap by half its size, so PhotoItem's rotate and scale turn it about its centre.
 */
package com.almetix.zombie.booth.photo.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** A PhotoItem showing a bitmap. */
public class BitmapPhoto extends PhotoItem {
    private final Bitmap bitmap;

    public BitmapPhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    protected void drawCentred(Canvas canvas) {
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);
    }
}
