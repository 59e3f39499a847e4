/*
 * The base class for banner sources. A subclass supplies createBanner, which must build and attach
 * bannerView; this class keeps the view, its position parameters and its visibility. initBanner
 * creates the view, and when AdConfig is enabled it also loads and applies the initial visibility.
 * showBanner and hideBanner only toggle visibility, except that showBanner builds the view when
 * none exists.
 */
package com.vellano.ad.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.vellano.ad.util.AdConfig;
import com.vellano.ad.util.AdLog;

public abstract class BannerAdapter implements AdAdapter {

    protected View bannerView = null;
    /**
     * The parameters from the last setPosition; a subclass may reuse them when it builds the view
     * again.
     */
    protected RelativeLayout.LayoutParams layoutParams;
    protected Activity activity;
    protected String unitId;
    /**
     * The starting visibility, applied only in initBanner.
     */
    protected boolean visible;

    public BannerAdapter(Activity activity, boolean visible, String unitId) {
        super();
        this.activity = activity;
        this.unitId = unitId;
        this.visible = visible;
    }

    protected void initBanner() {
        createBanner();
        // Nothing loads when config is disabled or createBanner left bannerView null. When config
        // is disabled, the view that was created keeps its default visibility.
        if (AdConfig.isEnabled() && bannerView != null) {
            AdLog.info("BannerAdapter", "mAdBanner created, start load banner");
            load();
            bannerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public abstract void createBanner();

    public void destroyBanner() {
    }

    public void setPosition(int rule1, int rule2) {
        if (bannerView != null) {
            // New parameters are built on each call so that rules from earlier calls don't pile
            // up. Before a view exists, the call is ignored and nothing is stored.
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(rule1);
            layoutParams.addRule(rule2);
            bannerView.setLayoutParams(layoutParams);
        }

    }

    public void showBanner() {
        if (AdConfig.isEnabled()) {
            if (bannerView == null) {
                // Only builds the view; unlike initBanner, this path doesn't call load().
                createBanner();
            } else if (bannerView.getVisibility() != View.VISIBLE) {
                bannerView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideBanner() {
        // Calls setVisibility only when the view is not already gone.
        if (bannerView != null && View.GONE != bannerView.getVisibility()) {
            bannerView.setVisibility(View.GONE);
        }
    }
}
