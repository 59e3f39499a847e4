/*
 * A Facebook interstitial for one placement. loadInterstitial destroys any previous
 * InterstitialAd, builds a fresh one with a listener and requests it. load() sends a request only
 * when none is in progress and AdManager.canRequestFbAd(true) allows it. A dismissal reports 1 and
 * rebuilds through loadInterstitial; an error clears loading so that load() can try again. The
 * constructor doesn't load, so loadInterstitial must be called first; until then load, isReady and
 * showAd have no ad to work with.
 */
package com.vellano.ad.adapter;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.vellano.ad.AdManager;
import com.vellano.ad.AdPlugin;
import com.vellano.ad.util.AdLog;

public class FbInterstitialAdapter implements AdAdapter {
    private static String TAG = "FbIntersitialAdapter";
    private InterstitialAd interstitialAd;
    private boolean loading = false;

    private Activity activity;
    private String placementId;
    private AdPlugin.adShowListener listener;

    public FbInterstitialAdapter(Activity context, String interstitialId) {
        this.activity = context;
        this.placementId = interstitialId;
    }

    public boolean loadInterstitial() {
        // With no placement id, nothing is built and the call returns false.
        if (placementId == null || placementId.isEmpty()) {
            return false;
        }
        // The previous instance is destroyed before it is replaced.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        AdLog.debug(TAG, "insterstial id  " + placementId);

        // loading is cleared here and by a failed load. So load() issues one request at a time per
        // InterstitialAd instance, and dismissal builds a fresh one.
        loading = false;
        interstitialAd = new InterstitialAd(activity, placementId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                AdLog.debug(TAG, "onInterstitialDismissed");
                if (listener != null) {
                    listener.onShowFinish(1);
                }
                // The result is reported first, then a new ad is built and requested for the next
                // show.
                loadInterstitial();
            }

            @Override
            public void onAdClicked(Ad ad) {
                AdLog.debug(TAG, "onAdClicked");
            }

            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                AdLog.info(TAG, "load error:" + adError.getErrorCode() + adError.getErrorMessage());
                loading = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                AdLog.info(TAG, "load ad success");
            }
        });
        // Returns true even if AdManager blocks the request.
        load();
        return true;
    }

    @Override
    public boolean isReady() {
        if (interstitialAd != null) return interstitialAd.isAdLoaded();
        else return false;
    }

    @Override
    public boolean load() {
        if (interstitialAd != null && !loading) {
            // If AdManager refuses, loading stays false, so the next load() asks again.
            if (AdManager.getInstance().canRequestFbAd(true)) {
                loading = true;
                interstitialAd.loadAd();
            }
        }
        return true;
    }

    @Override
    public boolean showAd(AdPlugin.adShowListener l) {
        AdLog.info(TAG, "show insterstial ");
        listener = l;
        // When no ad is loaded, the listener is stored but not called and nothing shows. Both
        // paths return false.
        if (isReady()) {
            AdManager.initialized = false;
            interstitialAd.show();
        }
        return false;
    }

    public void destroy() {
        // After this, loadInterstitial must run before ads can load or show again.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
