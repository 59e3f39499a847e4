/*
 * A Facebook Audience Network banner, 50 dp high, built on BannerAdapter. The constructor passes
 * visible as true and calls initBanner, which runs createBanner and then load. createBanner wraps
 * the AdView in a full-screen RelativeLayout added over the activity's content, so position rules
 * set through setPosition align the banner within the screen. Its ad listener only logs.
 */
package com.vellano.ad.adapter;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.vellano.ad.AdPlugin;
import com.vellano.ad.util.AdLog;

public class FbBannerAdapter extends BannerAdapter {
    private static String TAG = "FbBannerAdapter";
    private AdView adView;

    public FbBannerAdapter(Activity activity, String unitId) {
        super(activity, true, unitId);
        // Called last so that activity and unitId are set before createBanner uses them.
        initBanner();
    }

    @Override
    public void createBanner() {
        adView = new AdView(activity, unitId, AdSize.BANNER_HEIGHT_50);
        // A full-screen wrapper is added over the content so the banner can be aligned by rules.
        // Every call adds another wrapper.
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Assigning bannerView lets the base class's show, hide and position methods act on this
        // AdView.
        bannerView = adView;
        // The default is bottom-centre at WRAP_CONTENT. Params stored by an earlier setPosition take
        // precedence.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (layoutParams != null) lp = layoutParams;
        adView.setLayoutParams(lp);
        layout.addView(adView);
        // addContentView adds the wrapper on top of the existing content instead of replacing it.
        activity.addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        adView.setAdListener(new AdListener() {

            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                AdLog.info(TAG, "load error:" + adError.getErrorCode() + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                AdLog.info(TAG, "load success:");
            }

            @Override
            public void onAdClicked(Ad ad) {
                //announce clicked
                AdLog.info(TAG, "ad click");
            }
        });
    }

    @Override
    public void setPosition(int rule1, int rule2) {
        if (bannerView != null) {
            // The parameters are kept in layoutParams so that a later createBanner reuses them
            // instead of the bottom-centre default.
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(rule1);
            layoutParams.addRule(rule2);
            bannerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void destroyBanner() {
        // Releases the AdView; its wrapper stays in the content view.
        if (adView != null)
            adView.destroy();
    }

    @Override
    public boolean isReady() {
        // Always reports ready, since a banner is shown through showBanner rather than showAd.
        return true;
    }

    @Override
    public boolean load() {
        AdLog.info(TAG, "began load :");
        adView.loadAd();
        // Returns false even though the request has been issued.
        return false;
    }

    @Override
    public boolean showAd(AdPlugin.adShowListener listener) {
        // Shows nothing and never calls the listener.
        return false;
    }
}
