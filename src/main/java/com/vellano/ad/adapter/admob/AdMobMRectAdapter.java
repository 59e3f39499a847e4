/*
 * Holds a medium-rectangle AdMob view and starts loading it during construction. The view is
 * public and is never added to a layout here, so the caller must place it. isReady is always true
 * and showAd never displays anything, so visibility depends entirely on where the caller puts the
 * view. load repeats the request with the adapter's request object, destroy releases the view, and
 * the listener only logs before passing each callback on.
 */
package com.vellano.ad.adapter.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.vellano.ad.AdPlugin;
import com.vellano.ad.adapter.AdAdapter;
import com.vellano.ad.util.AdLog;

public class AdMobMRectAdapter implements AdAdapter {
    public AdView adView = null;
    /**
     * Built once per adapter and reused by the constructor's load and by every later load call.
     */
    public AdRequest adRequest = new AdRequest.Builder().build();
    Activity activity;
    String adUnitId;
    public AdMobMRectAdapter(Activity activity,String adUnitId){
        this.activity=activity;
        this.adUnitId=adUnitId;
        adView = new AdView(this.activity);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(adListener);

        AdLog.info("AdMobMRectAdapter", "mAdBannerMRect created, start load MRect banner");
        // Exceptions from this first load are caught and logged so construction still completes;
        // later load calls have no such guard.
        try {
            adView.loadAd(adRequest);
        } catch (Exception e)
        {
            AdLog.info("AdMobMRectAdapter", "mAdBannerMRect loadad exception");

        }

    }
    public void destroy()
    {
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean isReady() {
        // Always true whether or not an ad has loaded; load results are only logged by the
        // listener.
        return true;
    }

    @Override
    public boolean load() {
        adView.loadAd(adRequest);
        return false;
    }

    @Override
    public boolean showAd(AdPlugin.adShowListener listener) {
        return false;
    }

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Same prefix mapping as the other AdMob adapters; for example
            // ERROR_CODE_NETWORK_ERROR logs "error NativeExpressAdViewERROR_CODE_NETWORK_ERROR",
            // and unknown codes log the prefix alone.
            String errorReason = "error NativeExpressAdView";
            if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                errorReason += "ERROR_CODE_INTERNAL_ERROR";
            } else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                errorReason += "ERROR_CODE_INVALID_REQUEST";
            } else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                errorReason += "ERROR_CODE_NETWORK_ERROR";
            } else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                errorReason += "ERROR_CODE_NO_FILL";
            }
            AdLog.error("AdMobMRectAdapter", "receive advertise failed, the error code is:" + errorReason);
            super.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            AdLog.info("AdMobMRectAdapter", "Received ad successfully!");
            super.onAdLoaded();
        }

        @Override
        public void onAdOpened() {


            super.onAdOpened();
        }
    };
}
