/*
 * Wraps AdColony ads for one zone. The constructor configures the SDK, sets a global reward
 * listener and makes the first request. interstitialAd holds the ad: onRequestFilled sets it and
 * onOpened clears it. requestState limits requests to one at a time. showAd passes 0 to the
 * listener at once when no ad is held; after a show, the reward listener passes 1 when a reward
 * arrives.
 */
package com.vellano.ad.adapter;

import android.app.Activity;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.vellano.ad.AdPlugin;

public class AdColonyAdapter implements AdAdapter {
    public static String TAG = AdColonyAdapter.class.getName();
    /**
     * 1 means a request is in flight and load() does nothing. onRequestNotFilled, onOpened and
     * onExpiring set it back to 0.
     */
    private int requestState = 0;
    private Activity activity;
    private AdColonyAdOptions adOptions;
    private AdColonyInterstitialListener adListener;

    private AdColonyInterstitial interstitialAd;

    private String appId;
    private String zoneId;

    /**
     * Set by showAd and read by the reward listener; it keeps the last listener given.
     */
    private AdPlugin.adShowListener showListener;

    public AdColonyAdapter(Activity activity, String appId, String zoneId) {
        this.activity = activity;
        this.appId = appId;
        this.zoneId = zoneId;

        // configure must run before any requestInterstitial call below.
        AdColony.configure(this.activity, this.appId, this.zoneId);
        adOptions = new AdColonyAdOptions()
                .enableConfirmationDialog(false)
                .enableResultsDialog(false);
        // Ad specific options to be sent with request

        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward reward) {
                Log.i(TAG, "onReward");
                // The reward listener is set on the SDK, not on each ad, so it reports to
                // whichever listener the last showAd stored.
                if (showListener != null) {
                    showListener.onShowFinish(1);
                }
            }
        });

        adListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                // requestState is not reset here and stays 1 while an ad is held, so load() makes
                // no new request until the ad opens or expires.
                interstitialAd = ad;
                Log.i(TAG, "onRequestFilled");
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                requestState = 0;
                Log.i(TAG, "onRequestNotFilled");
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                // Clearing the ad makes isReady false and makes showAd fail. The next request is
                // left to a later load() or reloadIfNeeded() call.
                interstitialAd = null;
                requestState = 0;
                Log.i(TAG, "onOpened");
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                Log.i(TAG, "onExpiring");
                // Reset before load(); if it were still 1, the new request would be skipped.
                requestState = 0;
                load();
            }
        };
        load();

        Log.i(TAG, "init finish");
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null;
    }

    @Override
    public boolean load() {
        // For example, the first call moves requestState from 0 to 1 and requests an ad, and a
        // second call before any callback does nothing. Both return true.
        if (requestState != 1) {
            requestState = 1;
            AdColony.requestInterstitial(zoneId, adListener, adOptions);
            Log.i(TAG, "load request");
        }
        return true;
    }

    @Override
    public boolean showAd(AdPlugin.adShowListener l) {
        if (interstitialAd != null) {
            // The listener is stored before show() so that the reward callback can reach it.
            showListener = l;
            interstitialAd.show();
            return true;
        }
        if (l != null) {
            l.onShowFinish(0);
        }
        return false;
    }

    public void reloadIfNeeded() {
        // load() still skips the request while requestState is 1.
        if (interstitialAd == null || interstitialAd.isExpired()) {
            load();
        }
    }
}
