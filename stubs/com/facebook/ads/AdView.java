// Stand-in for the Facebook Audience Network SDK's AdView, written for this project: a coloured banner box.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = adSize.widthDp < 0 ? metrics.widthPixels : Math.round(adSize.widthDp * metrics.density);
        setMinimumWidth(width);
        setMinimumHeight(Math.round(adSize.heightDp * metrics.density));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                if (adListener != null) {
                    adListener.onError(this, new AdError(AdError.INVALID_PLACEMENT, "empty placement id"));
                }
                return;
            }
            // Loading only paints a flat colour after one looper turn and makes no request; the
            // Audience Network AdView fetches a creative from the network.
            setBackgroundColor(Color.rgb(59, 89, 152));
            if (adListener != null) {
                adListener.onAdLoaded(this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        setBackground(null);
    }
}
