// Stand-in for the AdMob SDK's AdView, written for this project: a coloured box of its AdSize.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = adSize.widthDp < 0 ? metrics.widthPixels : Math.round(adSize.widthDp * metrics.density);
        setMinimumWidth(width);
        setMinimumHeight(Math.round(adSize.heightDp * metrics.density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(final AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            // A missing size or unit id fails through onAdFailedToLoad here, where AdMob's AdView
            // throws IllegalStateException; a valid load only paints the box blue and makes no
            // request.
            if (request == null || adSize == null || adUnitId == null || adUnitId.isEmpty()) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
                return;
            }
            setBackgroundColor(Color.rgb(66, 133, 244));
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        setBackground(null);
    }
}
