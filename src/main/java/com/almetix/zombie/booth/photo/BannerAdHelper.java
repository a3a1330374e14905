/*
 * Creates a standard-size AdMob banner, puts it in the activity's bannerAd LinearLayout and starts
 * loading it. The activity must already have set a content view that holds that container, or the
 * lookup returns null and addView fails.
 */
package com.almetix.zombie.booth.photo;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.unlimitappfree.zombie.booth.free.R;

public final class BannerAdHelper {
    public AdView adView;
    LinearLayout adContainer;

    public BannerAdHelper(Activity activity) {
        adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.ADMOB_BANNER_ADUNIT_ID));

        adContainer = (LinearLayout) activity.findViewById(R.id.bannerAd);
        adContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

}
