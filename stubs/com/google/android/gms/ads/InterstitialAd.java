// Stand-in for the AdMob SDK's InterstitialAd, written for this project: loads, then a show opens and closes once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(final AdRequest request) {
        post(() -> {
            // A missing unit id fails through onAdFailedToLoad here, where AdMob throws
            // IllegalStateException.
            if (request == null || adUnitId == null || adUnitId.isEmpty()) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
                return;
            }
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        // A shown interstitial is used up; the next show needs a new load.
        loaded = false;
        // Opens and closes at once with nothing shown; AdMob closes only when the user dismisses
        // the ad.
        post(() -> {
            if (adListener != null) {
                adListener.onAdOpened();
            }
        });
        post(() -> {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
