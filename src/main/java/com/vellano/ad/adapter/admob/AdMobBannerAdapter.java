/*
 * Builds and manages an AdMob banner view on top of the BannerAdapter base, which holds the
 * activity, unit id, banner view and layout params used here. createBanner wraps the view in a
 * full-screen RelativeLayout laid over the activity content, anchored bottom-centre unless
 * setPosition has already stored params. load sends the shared request. isReady is always true and
 * showAd does nothing, so the banner shows as soon as the view is on screen and has loaded. The
 * AdMob listener only logs results and passes each callback on to the base listener.
 */
package com.vellano.ad.adapter.admob;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.vellano.ad.AdPlugin;
import com.vellano.ad.adapter.BannerAdapter;
import com.vellano.ad.util.AdLog;

public class AdMobBannerAdapter extends BannerAdapter {
    /**
     * Static, so one request is built once and reused by every banner instance and every load.
     */
    private static AdRequest adRequest = new AdRequest.Builder().build();
    private AdView adView = null;
    boolean smartBanner;

    public  AdMobBannerAdapter(Activity context, boolean visible, boolean smart, String unitId){
        super(context,visible,unitId);
        // Stored before initBanner is called, so any createBanner call it triggers reads the right
        // size.
        this.smartBanner=smart;
        initBanner();
    }
    @Override
    public void createBanner() {
        AdLog.info("AdMobBannerAdapter","init admob banner");
        // The same AdView is kept in both fields: bannerView for the base class's generic view
        // handling, and adView for AdMob-specific calls.
        bannerView=adView = new AdView(activity);
        adView.setAdSize(smartBanner ? AdSize.SMART_BANNER : AdSize.BANNER);
        adView.setAdUnitId(unitId);
        bannerView.setFocusable(false);
        // The full-size wrapper lets RelativeLayout rules place the banner anywhere on screen, and
        // addContentView lays it over the existing content rather than replacing it.
        RelativeLayout containInnerLayout = new RelativeLayout(activity);
        containInnerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Params from an earlier setPosition take priority over the default bottom-centre
        // placement.
        bannerView.setLayoutParams(layoutParams != null ? layoutParams : params);
        containInnerLayout.addView(bannerView);
        activity.addContentView(containInnerLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        adView.setAdListener(adListener);
    }

    @Override
    public void destroyBanner() {
        // Calling this before createBanner has run is a no-op.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void setPosition(int anchor1, int anchor2) {
        // Before the view exists nothing happens and the params are not stored either, so a later
        // createBanner still uses bottom-centre.
        if (bannerView != null) {
            layoutParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Each anchor is a RelativeLayout rule such as ALIGN_PARENT_TOP or CENTER_HORIZONTAL,
            // added with its default true value; for example ALIGN_PARENT_TOP with
            // CENTER_HORIZONTAL gives top-centre.
            layoutParams.addRule(anchor1);
            layoutParams.addRule(anchor2);
            bannerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean isReady() {
        return  true;
    }

    @Override
    public boolean load() {
        // Requires createBanner to have run, since adView is null until then; the result comes
        // later through adListener, so this always returns false.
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
            // Known error codes append their name to the fixed prefix, and unknown codes leave the
            // prefix alone; for example ERROR_CODE_NO_FILL logs "error
            // NativeExpressAdViewERROR_CODE_NO_FILL".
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
            AdLog.error("AdMobBannerAdapter", "admob banner receive advertise failed, the error code is:" + errorReason);
            super.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            AdLog.debug("AdMobBannerAdapter", "admob banner Received ad successfully!");
            super.onAdLoaded();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }
    };
}
