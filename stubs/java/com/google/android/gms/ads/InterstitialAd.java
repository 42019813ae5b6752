// Stand-in for the ad service's full-screen ad, com.google.android.gms.ads.InterstitialAd. The ad
// service never fills: every loadAd reports onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main
// looper, isLoaded() stays false and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loads++;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    private static int loads;

    /** How many interstitial loads the app has asked for so far (this stand-in's record). */
    public static int loadCount() {
        return loads;
    }
}
