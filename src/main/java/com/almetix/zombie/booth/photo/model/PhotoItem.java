package com.almetix.zombie.booth.photo.model;

import android.graphics.Canvas;

/**
 * A picture laid on the photo sorter: where it stands on the view (centre, scale,
 * angle in radians), how it draws itself there, and which points it covers.
 */
public abstract class PhotoItem {
    /**
     * Set once setPhotos has given the item its first centre and scale; later calls leave it where
     * the fingers put it.
     */
    public boolean placed;
    public float centerX, centerY, scale = 1, angle;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the picture unscaled, centred on the canvas's origin. */
    protected abstract void drawCentred(Canvas canvas);

    /**
     * Translate, then rotate, then scale, so turning and scaling happen about the item's centre;
     * save and restore leave the canvas unchanged for the next item.
     */
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate((float) Math.toDegrees(angle));
        canvas.scale(scale, scale);
        drawCentred(canvas);
        canvas.restore();
    }

    public boolean contains(float x, float y) {
        double cos = Math.cos(angle), sin = Math.sin(angle);
        double dx = x - centerX, dy = y - centerY;
        // the point turned back by the item's angle, in the picture's own units
        double px = (dx * cos + dy * sin) / scale, py = (dy * cos - dx * sin) / scale;
        // The bounds are the unturned picture's: 100 x 60 at scale 2 covers 100 and 60 view pixels
        // either side along its own axes.
        return Math.abs(px) <= getWidth() / 2.0 && Math.abs(py) <= getHeight() / 2.0;
    }
}
