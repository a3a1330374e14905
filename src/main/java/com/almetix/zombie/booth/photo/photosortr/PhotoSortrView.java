package com.almetix.zombie.booth.photo.photosortr;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.almetix.zombie.booth.photo.model.PhotoItem;

import java.util.ArrayList;

/**
 * Multitouch photo sorter: shows the items over the photo, last added on top. One finger
 * drags the topmost item under it; two fingers scale it with their spread and, unless the
 * centre key has switched rotation off, turn it with their angle.
 */
public class PhotoSortrView extends View {
    private ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
    private boolean rotating = true;

    // the item being moved, and the fingers as last seen: midpoint, spread, angle
    private PhotoItem current;
    private int lastFingers;
    private float lastX, lastY, lastSpread, lastTurn;

    public PhotoSortrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * New items are centred and sized from getWidth and getHeight, which are 0 before layout;
     * placed items stay put.
     */
    public void setPhotos(Context context, ArrayList<PhotoItem> photos) {
        // The caller's list is kept, so items it adds later are drawn on the next invalidate.
        this.photos = photos;
        for (PhotoItem item : photos) {
            if (!item.placed) {
                item.centerX = getWidth() / 2f;
                item.centerY = getHeight() / 2f;
                // at most half the view's shorter side
                item.scale = Math.min(1f, Math.min(getWidth(), getHeight())
                        / 2f / Math.max(item.getWidth(), item.getHeight()));
                item.placed = true;
            }
        }
        invalidate();
    }

    /** Switches the two-finger gesture between scaling with rotation and scaling alone. */
    public void handleCenterKey() {
        // Takes effect on the next two-finger move; an item already turned keeps its angle.
        rotating = !rotating;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // List order is drawing order, so the last item is drawn on top.
        for (PhotoItem item : photos) {
            item.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            current = null;
            // Searching from the end makes the item drawn on top win where items overlap.
            for (int i = photos.size() - 1; i >= 0 && current == null; i--) {
                if (photos.get(i).contains(event.getX(), event.getY())) {
                    current = photos.get(i);
                }
            }
        }
        // False on a down that hits no item lets the touch go to views beneath, and this view gets
        // no more events of that gesture.
        if (current == null) {
            return false;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            current = null;
            return true;
        }

        // the first two fingers that stay down
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int[] fingers = new int[2];
        int count = 0;
        // On POINTER_UP the lifting finger is still in the event; skipping it keeps the midpoint
        // from jumping when one finger is left.
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i != lifted) {
                fingers[count++] = i;
            }
        }
        // One finger: the point is that finger, and spread and turn stay 0. Two fingers: their
        // midpoint.
        float x = event.getX(fingers[0]), y = event.getY(fingers[0]), spread = 0, turn = 0;
        if (count == 2) {
            float dx = event.getX(fingers[1]) - x, dy = event.getY(fingers[1]) - y;
            x += dx / 2;
            y += dy / 2;
            spread = (float) Math.hypot(dx, dy);
            // Radians from -π to π, the unit PhotoItem.angle uses.
            turn = (float) Math.atan2(dy, dx);
        }

        // Only MOVE changes the item; DOWN, POINTER_DOWN and POINTER_UP just record the fingers,
        // so a finger landing or lifting never jumps the item.
        if (action == MotionEvent.ACTION_MOVE) {
            current.centerX += x - lastX;
            current.centerY += y - lastY;
            // Scales and turns only when this event and the last both had two fingers; lastSpread
            // > 0 avoids dividing by zero. Spread 20 to 40 doubles the scale.
            if (count == 2 && lastFingers == 2 && lastSpread > 0) {
                current.scale *= spread / lastSpread;
                if (rotating) {
                    current.angle += turn - lastTurn;
                }
            }
            invalidate();
        }
        // Recorded on every handled event, so the next MOVE measures from the fingers as they are
        // now.
        lastFingers = count;
        lastX = x;
        lastY = y;
        lastSpread = spread;
        lastTurn = turn;
        return true;
    }
}
