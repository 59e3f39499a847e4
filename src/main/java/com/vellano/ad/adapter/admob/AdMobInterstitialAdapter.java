/*
 * Loads and shows one AdMob interstitial through a three-value state field that the load and show
 * calls share with the AdMob listener callbacks. load starts a request only from state 0,
 * onAdLoaded moves it to 2 and a failed load drops it back to 0. showAd uses up a ready ad by
 * resetting to 0 before showing it, and reports 0 at once when nothing is ready. On close the
 * stored listener hears 1 and the next request is sent straight away.
 */
package com.vellano.ad.adapter.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.vellano.ad.AdPlugin;
import com.vellano.ad.adapter.AdAdapter;
import com.vellano.ad.util.AdLog;

public class AdMobInterstitialAdapter implements AdAdapter {
    /**
     * The builder is kept so each load builds a new request from it.
     */
    AdRequest.Builder requestBuilder= new AdRequest.Builder();

    InterstitialAd interstitialAd = null;

    Activity activity;
    String adUnitId;

    public AdMobInterstitialAdapter(Activity activity,String adUnitId){
        this.activity=activity;
        this.adUnitId=adUnitId;
        interstitialAd = new InterstitialAd(this.activity);
        interstitialAd.setAdUnitId(this.adUnitId);
        interstitialAd.setAdListener(adListener);

    }

    private int state=0;//0: not loaded, 1: requesting, 2: ready

    @Override
    public boolean isReady() {

        return state==2;
    }

    @Override
    public boolean load() {
        // Extra calls while a request is pending or an ad is ready are ignored; the method always
        // returns false, so callers poll isReady.
        if(state==0) {
            state=1;
            interstitialAd.loadAd(requestBuilder.build());
        }
        return false;
    }
    private AdPlugin.adShowListener listener;
    @Override
    public boolean showAd(AdPlugin.adShowListener listener) {
        AdLog.debug("AdMobInterstitialAdapter","show insterstial ");
        if(state==2) {
                // Reset before show so isReady is false while the ad is on screen.
                state=0;
                this.listener=listener;
                interstitialAd.show();
        }else{
            if(listener!=null){

                listener.onShowFinish(0);
            }
        }
        // Returns false even when an ad is shown; the outcome arrives through the listener.
        return false;
    }
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            AdLog.debug("AdMobInterstitialAdapter", "advertise closed!");
            if(listener!=null){
                listener.onShowFinish(1);
            }
            // This reload bypasses load() and does not set state 1, so state stays 0 until
            // onAdLoaded sets 2, and a load() call in that window also sends a request.
            interstitialAd.loadAd(requestBuilder.build());
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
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
            AdLog.error("AdMobInterstitialAdapter","Failed to receive [interstitial] advertise , the error code is:" + errorReason);
            // Back to 0 so the next load() call sends a new request.
            state = 0;
            super.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            AdLog.debug("AdMobInterstitialAdapter", "Received [interstitial] ad successfully!");
            state=2;
            super.onAdLoaded();
        }

        @Override
        public void onAdOpened() {


            super.onAdOpened();
        }
    };
}
