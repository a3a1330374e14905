/*
 * Supplies the image grid in GridLayoutActivity, one cell per drawable in zombieImages, each a
 * center-cropped ImageView. A cell's position is what GridLayoutActivity returns, and EditPhoto
 * looks that position up in its own copy of the array. Both arrays must therefore list the same
 * drawables in the same order.
 */
package com.almetix.zombie.booth.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.unlimitappfree.zombie.booth.free.R;

public final class ZombieImageAdapter extends BaseAdapter {
    private Context context;

    public ZombieImageAdapter(Context c) {
        context = c;
    }

    public final int getCount() {
        return zombieImages.length;
    }

    public final Object getItem(int position) {
        return zombieImages[position];
    }

    /**
     * Every item reports id 0, so callers must use the position, not the id.
     */
    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(zombieImages[position]);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);	
  		// AbsListView.LayoutParams take pixels, so each cell is 90 by 90 pixels whatever the
  		// screen density.
  		imageView.setLayoutParams(new AbsListView.LayoutParams(90, 90));
        return imageView;
    }

    /**
     * 37 entries at indices 0 to 36; getCount reports this length, and getView and getItem index
     * it directly by position.
     */
    private Integer[] zombieImages = {
            R.drawable.zombie_1, R.drawable.zombie_2, R.drawable.zombie_3,
            R.drawable.zombie_4, R.drawable.zombie_5, R.drawable.zombie_6,
            R.drawable.zombie_7, R.drawable.zombie_8, R.drawable.zombie_9,
            R.drawable.zombie_10, R.drawable.zombie_11, R.drawable.zombie_12,
            R.drawable.zombie_13, R.drawable.zombie_14, R.drawable.zombie_15,
            R.drawable.zombie_16, R.drawable.zombie_17, R.drawable.zombie_18,
            R.drawable.zombie_19, R.drawable.zombie_20, R.drawable.zombie_21,
            R.drawable.zombie_22, R.drawable.zombie_23, R.drawable.zombie_24,
            R.drawable.zombie_25, R.drawable.zombie_26, R.drawable.zombie_27,
            R.drawable.zombie_28, R.drawable.zombie_29, R.drawable.zombie_30,
            R.drawable.zombie_31, R.drawable.zombie_32, R.drawable.zombie_33,
            R.drawable.zombie_34, R.drawable.zombie_35, R.drawable.zombie_36,
            R.drawable.zombie_37

    };
}
