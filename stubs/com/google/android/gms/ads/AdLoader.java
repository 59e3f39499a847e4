// Stand-in for the AdMob SDK's AdLoader, written for this project: loads native app install / content ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Collections;
import java.util.List;

public final class AdLoader {
    private final String adUnitId;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private final NativeContentAd.OnContentAdLoadedListener contentListener;
    private final AdListener adListener;
    private int loads;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        appInstallListener = builder.appInstallListener;
        contentListener = builder.contentListener;
        adListener = builder.adListener;
    }

    /**
     * No request is sent here, so every valid load fills on the next main-loop turn and never
     * reports a no-fill or network error; AdMob loads can fail with those codes.
     */
    public void loadAd(final AdRequest request) {
        final int n = loads++;
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean noFormat = appInstallListener == null && contentListener == null;
            if (request == null || adUnitId == null || adUnitId.isEmpty() || noFormat) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
                return;
            }
            // With both formats set, even loads give an app install ad and odd loads a content ad
            // (load 0 install, load 1 content); AdMob takes the format from what its server
            // returns.
            boolean install = contentListener == null || (appInstallListener != null && n % 2 == 0);
            if (install) {
                appInstallListener.onAppInstallAdLoaded(new StandInAppInstallAd(adUnitId, n));
            } else {
                contentListener.onContentAdLoaded(new StandInContentAd(adUnitId, n));
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    private static final class StandInImage extends NativeAd.Image {
        private final Drawable drawable;

        StandInImage(int color) {
            drawable = new ColorDrawable(color);
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }
    }

    private static final class StandInAppInstallAd extends NativeAppInstallAd {
        private final String adUnitId;
        private final int n;

        StandInAppInstallAd(String adUnitId, int n) {
            this.adUnitId = adUnitId;
            this.n = n;
        }

        @Override
        public CharSequence getHeadline() {
            return "Stand-in app #" + n;
        }

        @Override
        public CharSequence getBody() {
            return "App install ad served for " + adUnitId;
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return Collections.<NativeAd.Image>singletonList(new StandInImage(Color.rgb(52, 168, 83)));
        }

        @Override
        public CharSequence getCallToAction() {
            return "Install";
        }
    }

    private static final class StandInContentAd extends NativeContentAd {
        private final String adUnitId;
        private final int n;

        StandInContentAd(String adUnitId, int n) {
            this.adUnitId = adUnitId;
            this.n = n;
        }

        @Override
        public CharSequence getHeadline() {
            return "Stand-in article #" + n;
        }

        @Override
        public CharSequence getBody() {
            return "Content ad served for " + adUnitId;
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return Collections.<NativeAd.Image>singletonList(new StandInImage(Color.rgb(251, 188, 5)));
        }

        @Override
        public CharSequence getCallToAction() {
            return "Open";
        }
    }
}
