/*
 * Wraps one AdMob interstitial that loads on construction and reloads with the same request after
 * each show, so a fresh ad is requested for the next call. Callers construct it, may call loadAd
 * again, and call showAd after an action or when leaving a screen.
 */
package com.almetix.zombie.booth.photo;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unlimitappfree.zombie.booth.free.R;

public final class InterstitialAdHelper {
    private InterstitialAd interstitial;
    AdRequest adRequest = new AdRequest.Builder().build();

    public InterstitialAdHelper(Context context) {
        interstitial = new InterstitialAd(context);

        interstitial.setAdUnitId(context.getString(R.string.ADMOB_INTRESTITIAL_ADUNIT_ID));
        interstitial.loadAd(adRequest);

    }

    public final void loadAd() {
        interstitial.loadAd(adRequest);

    }

    public final void showAd() {
        interstitial.show();
        loadAd();

    }

}
