package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;

/*
 *  Stand-in for the ad network's interstitial (not available here): loading always fills, and
 *  showing an ad only logs it.
 */
public class MaxInterstitialAd {

    private final String adUnitId;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        Log.d("MaxInterstitialAd", "ad shown: " + adUnitId);
        ready = false;
    }
}
