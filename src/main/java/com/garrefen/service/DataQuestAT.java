package com.garrefen.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.garrefen.DataHeaderQA;
import com.garrefen.broadcast.ConnectivityNetwork;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Keeps one full-screen ad loaded while the app runs; callAdsFull shows it at most once per
 * DataHeaderQA.TIME_ADS. A failed load is retried when the network comes back.
 */
public class DataQuestAT extends Service implements ConnectivityNetwork.ConnectivityReceiverListener {
    private static InterstitialAd interstitialAd;
    private static long timeShowAds;

    @Override
    public void onCreate() {
        super.onCreate();
        ConnectivityNetwork.connectivityReceiverListener = this;
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(DataHeaderQA.Ad_unit_full);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // An ad is shown once, so the next one is loaded as soon as this one closes.
                loadAds();
            }
        });
        loadAds();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        ConnectivityNetwork.connectivityReceiverListener = null;
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected && !interstitialAd.isLoaded()) {
            loadAds();
        }
    }

    private static void loadAds() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Does nothing until the service has started and an ad has loaded.
     */
    public static void callAdsFull(Context mContext) {
        if (interstitialAd != null && interstitialAd.isLoaded()
                && System.currentTimeMillis() - timeShowAds >= DataHeaderQA.TIME_ADS) {
            timeShowAds = System.currentTimeMillis();
            interstitialAd.show();
        }
    }
}
