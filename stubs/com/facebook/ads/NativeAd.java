// Stand-in for the Facebook Audience Network SDK's NativeAd, written for this project: fills or fails on loadAd.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {
    public enum MediaCacheFlag {
        ALL
    }

    private final String placementId;
    private AdListener adListener;
    private boolean destroyed;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The flag is ignored here and no request is made, so any non-empty placement id fills on the
     * next main-loop turn; the Audience Network SDK fetches over the network and can report no
     * fill.
     */
    public void loadAd(MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || adListener == null) {
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                adListener.onError(this, new AdError(AdError.INVALID_PLACEMENT, "empty placement id"));
            } else {
                adListener.onAdLoaded(this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
