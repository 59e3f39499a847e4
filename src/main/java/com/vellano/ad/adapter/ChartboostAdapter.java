/*
 * Drives the Chartboost SDK's static API for interstitials and rewarded video at the default
 * location. The constructor starts the SDK, caches both ad types, turns on auto-caching and sets
 * one delegate. That delegate caches the next ad after a dismissal or a completed video and
 * reports 1 to the shared `listener` field. The lifecycle methods pass activity events to the SDK,
 * so the host must call them from the matching callbacks. ChartboostRewardedAdapter writes into
 * this instance's listener, because this delegate is the only place where results arrive.
 */
package com.vellano.ad.adapter;

import android.app.Activity;

import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.vellano.ad.AdPlugin;
import com.vellano.ad.AdManager;
import com.vellano.ad.util.AdLog;

public class ChartboostAdapter implements AdAdapter {
    /**
     * One field serves both interstitials and rewarded videos, so the most recent show call
     * decides which listener gets the result.
     */
    public AdPlugin.adShowListener listener;
    private Activity activity;

    public ChartboostAdapter(Activity activity, String appId, String signature) {
        this.activity = activity;
        Chartboost.startWithAppId(this.activity, appId, signature);
        Chartboost.onCreate(this.activity);
        Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);
        Chartboost.cacheRewardedVideo(CBLocation.LOCATION_DEFAULT);
        Chartboost.setAutoCacheAds(true);
        Chartboost.setDelegate(new ChartboostDelegate() {

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                // A failed load is only logged and the listener is not called, so a pending show
                // gets no result here.
                super.didFailToLoadInterstitial(location, error);
                AdLog.info("ChartBoostAdapter", "INTERSTITIAL '" + location + "'" + " REQUEST FAILED");
            }

            @Override
            public void didClickInterstitial(String location) {
                AdLog.info("ChartBoostAdapter", "DID CLICK INTERSTITIAL '" + location + "'");
            }

            @Override
            public void didDismissInterstitial(String location) {
                AdLog.debug("ChartBoostAdapter", "didDismissInterstitial: " + "INTERSTITIAL '" + location + "'" + " DISMISSED");
                // Caches again at the dismissed location so that isReady can become true for the
                // next show.
                Chartboost.cacheInterstitial(location);
                AdLog.debug("ChartBoostAdapter", "didDismissInterstitial: recache " + "INTERSTITIAL '" + location);
                // 返回插屏
                if (listener != null) {
                    listener.onShowFinish(1);
                }
            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                // The reward amount is ignored; the listener always receives 1.
                Chartboost.cacheRewardedVideo(location);
                if (listener != null) {
                    listener.onShowFinish(1);
                }
            }
        });
    }

    public void onStart() {
        Chartboost.onStart(activity);
    }

    public void onStop() {
        Chartboost.onStop(activity);
    }

    public void onDestroy() {
        Chartboost.onDestroy(activity);
    }

    public void onResume() {
        Chartboost.onResume(activity);
    }

    public void onPause() {
        Chartboost.onPause(activity);
    }

    public boolean handleBackPressed() {
        // Returns the SDK's answer on whether it handled the back press.
        return Chartboost.onBackPressed();
    }

    @Override
    public boolean isReady() {
        // Only the default location is checked.
        return Chartboost.hasInterstitial(CBLocation.LOCATION_DEFAULT);
    }

    @Override
    public boolean load() {
        Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);
        return true;
    }

    @Override
    public boolean showAd(AdPlugin.adShowListener l) {
        AdLog.info("Chartboost", "show insterstial ");
        // Clears AdManager's static initialized flag before showing, as FbInterstitialAdapter also
        // does.
        AdManager.initialized = false;
        listener = l;
        Chartboost.showInterstitial(CBLocation.LOCATION_DEFAULT);
        // Returns false even after asking the SDK to show; any result only comes later through the
        // delegate.
        return false;
    }

}
