/*
 * Loads AdMob native ads of the install and content formats from one ad unit and binds whichever
 * has arrived into the matching view the game registered. The two loaded ads and the two views are
 * held in fields that both fill paths read. An ad that loads before the views are registered is
 * used once they are, and views registered first wait for an ad. Each call of createNativeView or
 * createExitView fills and returns the same registered view object, not a new one.
 */
package com.vellano.ad.adapter.admob;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.vellano.ad.util.AdLog;

import org.json.JSONObject;

import java.util.List;

/**
 * AdMob native ads shown in the game's own views, which it registers through
 * AdPlugin.initAdvancedNative. An app-install ad goes in the install view, a content ad in the
 * content view; the install ad is preferred when both have loaded.
 */
public class AdmobNativeAd {
    private static final String TAG = "AdmobNativeAd";
    private Activity activity;
    private NativeAppInstallAdView installView;
    private NativeContentAdView contentView;
    private NativeAppInstallAd installAd;
    private NativeContentAd contentAd;

    public AdmobNativeAd(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts two independent loads with the same unit id, one per format. Each success replaces
     * the ad held for its format. A failure only logs and leaves any earlier ad in place.
     */
    public void load(JSONObject entry) {
        String id = entry.optString("nativeid");
        // One failure listener serves both loaders, so its log line does not say which format
        // failed.
        AdListener failure = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                AdLog.error(TAG, "native ad failed to load: " + errorCode);
            }
        };
        new AdLoader.Builder(activity, id).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                installAd = ad;
            }
        }).withAdListener(failure).build().loadAd(new AdRequest.Builder().build());
        new AdLoader.Builder(activity, id).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                contentAd = ad;
            }
        }).withAdListener(failure).build().loadAd(new AdRequest.Builder().build());
    }

    public void registerViews(NativeAppInstallAdView installView, NativeContentAdView contentView) {
        this.installView = installView;
        this.contentView = contentView;
    }

    /**
     * The filled view sized to the box, or null before an ad has loaded or views are registered.
     */
    public View createNativeView(int width, int height) {
        // Only minimum sizes are set, so the view can still grow past the box when its content is
        // larger.
        NativeAdView view = fill();
        if (view != null) {
            view.setMinimumWidth(width);
            view.setMinimumHeight(height);
        }
        return view;
    }

    /**
     * The filled view for the exit view; withImage false leaves the ad's image out.
     */
    public View createExitView(boolean withImage) {
        NativeAdView view = fill();
        // The image view's visibility is the only change made here; headline, body and action stay
        // as fill set them.
        if (view != null && view.getImageView() != null) {
            view.getImageView().setVisibility(withImage ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    /**
     * Install comes first, then content. A format counts only when both its ad and its registered
     * view are present, so an install ad with no install view falls through to the content pair.
     */
    private NativeAdView fill() {
        if (installAd != null && installView != null) {
            fill(installView, installAd.getHeadline(), installAd.getBody(), installAd.getImages(),
                    installAd.getCallToAction());
            // Binding the ad object to the view is what lets the AdMob SDK track the view's
            // impressions and clicks; setting the text alone would not.
            installView.setNativeAd(installAd);
            return installView;
        }
        if (contentAd != null && contentView != null) {
            fill(contentView, contentAd.getHeadline(), contentAd.getBody(), contentAd.getImages(),
                    contentAd.getCallToAction());
            contentView.setNativeAd(contentAd);
            return contentView;
        }
        return null;
    }

    /**
     * A slot is filled only when the registered view supplies a widget of the expected type, and
     * any other slot is left as it is. Only the first image of the list is shown, and a null or
     * empty list leaves the image untouched.
     */
    private static void fill(NativeAdView view, CharSequence headline, CharSequence body,
                             List<NativeAd.Image> images, CharSequence action) {
        if (view.getHeadlineView() instanceof TextView) {
            ((TextView) view.getHeadlineView()).setText(headline);
        }
        if (view.getBodyView() instanceof TextView) {
            ((TextView) view.getBodyView()).setText(body);
        }
        if (view.getImageView() instanceof ImageView && images != null && !images.isEmpty()) {
            ((ImageView) view.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        if (view.getCallToActionView() instanceof TextView) {
            ((TextView) view.getCallToActionView()).setText(action);
        }
    }
}
