// Stand-in for the Facebook Audience Network SDK's InterstitialAd, written for this project: load, show once.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                if (adListener != null) {
                    adListener.onError(this, new AdError(AdError.INVALID_PLACEMENT, "empty placement id"));
                }
                return;
            }
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded || destroyed) {
            return;
        }
        // A shown interstitial is used up.
        loaded = false;
        post(() -> {
            if (adListener != null) {
                adListener.onInterstitialDisplayed(this);
            }
        });
        // Dismissed is posted right behind displayed, so the ad closes without the user; Audience
        // Network calls onInterstitialDismissed only when the user closes it.
        post(() -> {
            if (adListener != null) {
                adListener.onInterstitialDismissed(this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    /** Posts to the main looper; a destroyed ad says nothing more. */
    private void post(final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) {
                callback.run();
            }
        });
    }
}
