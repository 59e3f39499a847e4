/*
 * A process-wide facade, reached through the single instance `inst`, that passes the host's calls
 * on to AdManager's singleton. start must run first. It stores the activity that the UI-thread
 * posting methods, hideSystemUI and getLanguage use, and it initialises AdManager with that
 * activity. The configuration setters write straight into AdManager fields. Show calls either go
 * through directly or are posted to the activity's UI thread, and the lifecycle methods relay the
 * callbacks that the host calls from its own activity. The three nested interfaces let the host
 * receive show results, loaded native ads and decisions on whether an interstitial may show.
 */
package com.vellano.ad;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.vellano.ad.util.AdConfig;
import com.vellano.ad.util.ShareUtils;

import java.util.Hashtable;

public class AdPlugin {
    private static final String TAG = "AdPlugin";
    /**
     * Created eagerly at class load, and the private constructor keeps it the only instance.
     */
    public static AdPlugin inst = new AdPlugin();
    /**
     * Null until start() runs, so any method that posts to the UI thread or reads the window, such
     * as setBannerPos, share or hideSystemUI, throws NullPointerException if called earlier.
     */
    public Activity mActivity;

    private AdPlugin() {}

    public void start(final Activity activity) {
        mActivity = activity;
        AdManager.getInstance().init(mActivity);
    }

    public void setLogLevel(int level) {
        AdManager.getInstance().setLogFlags(level);
    }

    public void setControls(Hashtable<String, Integer> controls) {
        AdManager.getInstance().updateSwitches(controls);
    }

    public void setUmengConfig(boolean enabled) {
        // Only AdManager's enabled flag is written here; the argument has no other effect in this
        // class.
        AdManager.getInstance().enabled = enabled;
    }

    public void setDataEye(String appId, String channel) {
        AdManager.getInstance().dataEyeAppId = appId;
        AdManager.getInstance().dataEyeChannel = channel;
    }

    public void setTj(String key, String reportUrl) {
        // The key is always overwritten, even with null.
        AdManager.getInstance().umsKey = key;
        // A null or empty URL leaves AdManager's existing umsUrl in place; only a non-empty one
        // replaces it.
        if (reportUrl != null && !reportUrl.isEmpty()) {
            AdManager.getInstance().umsUrl = reportUrl;
        }
    }

    public void setBannerPos(final int rule1, final int rule2) {
        // Posted because views may only be changed on the UI thread. The method returns before the
        // position is applied.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().setBannerPosition(rule1, rule2);
            }
        });
    }

    public void hideBanner() {
        AdManager.getInstance().hideBanner();
    }

    public void showBanner() {
        AdManager.getInstance().showBanner();
    }

    public boolean showNative(Activity activity, int x, int y, int width, int height) {
        // The argument order changes here: AdManager.showNative takes width and height before x
        // and y.
        return AdManager.getInstance().showNative(activity, width, height, x, y);
    }

    public void hideNative() {
        AdManager.getInstance().hideNative();
    }


    public void showSplashInterstitial() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showSplash();
            }
        });
    }

    public int showInterstitial() {
        // A null mark is passed on to the String overload.
        return showInterstitial(null);
    }

    public int showInterstitial(String mark) {
        return AdManager.getInstance().showInterstitial(mark);
    }

    public boolean showInterstitialAd(final adShowListener l) {
        // Returns AdManager's boolean from the listener overload, unlike the int returned by the
        // mark overloads.
        return AdManager.getInstance().showInterstitial(l);
    }

    public boolean canShowInterstitial() {
        return AdManager.getInstance().isInterstitialReady();
    }

    public boolean showVideoAd(final adShowListener l) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showVideo(l);
            }
        });
        // Always returns true, whether or not a video is ready or shown. The real outcome only
        // arrives through the listener once the posted task runs.
        return true;
    }

    public boolean canShowVideo() {
        return AdManager.getInstance().isVideoReady();
    }

    public void switchQuitViewInUIThread() {
        // Runs on the caller's thread; nothing here switches to the UI thread.
        AdManager.getInstance().showExitAd();
    }

    public void showMoreApps() {
        AdManager.getInstance().showMoreView();
    }

    public void share(final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareUtils.launch(AdPlugin.this.mActivity, msg);
            }
        });
    }

    public void rate() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the market page for the host's own package, whereas viewAppInMarket takes
                // any package name.
                ShareUtils.viewInMarket(AdPlugin.this.mActivity, mActivity.getPackageName(), AdConfig.getAppId());
            }
        });
    }

    public void viewAppInMarket(final String packageName) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareUtils.viewInMarket(AdPlugin.this.mActivity, packageName, AdConfig.getAppId());
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void hideSystemUI() {
        // The immersive-sticky flag needs API 19, so older devices skip the call and the method
        // does nothing. The annotation only silences the lint API check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    // hide nav bar
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    // hide status bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }
    }

    public void onStart() {
        // The lifecycle methods below are plain relays, so the host must call each one from its
        // matching Activity callback.
        AdManager.getInstance().onStart();

    }

    public void onResume() {
        AdManager.getInstance().onResume();
    }

    public void onPause() {
        AdManager.getInstance().onPause();
    }

    public void onStop() {
        AdManager.getInstance().onStop();
    }

    public void onDestroy() {
        AdManager.getInstance().onDestroy();
    }

    public boolean onBackPressed() {
        // The result comes straight from AdManager.tryExitAd.
        return AdManager.getInstance().tryExitAd();
    }

    public void initAdvancedNative(NativeAppInstallAdView nativeAppInstallAdView, NativeContentAdView nativeContentAdView) {
        AdManager.getInstance().registerNativeViews(nativeAppInstallAdView, nativeContentAdView);
    }

    public void setFbNative(View quitView, View nativeView) {
        // Both views are only stored on AdManager; nothing here attaches or shows them.
        AdManager.getInstance().fbQuitView = quitView;
        AdManager.getInstance().fbNativeView = nativeView;

    }

    /**
     * A registered predicate decides, in place of the show rule, whether an interstitial may show
     * at a position.
     */
    public void setInterstitialCallback(Predicate callback) {
        // The predicate replaces AdManager's previous one, and null clears it.
        AdManager.getInstance().interstitialCallback = callback;
    }

    public void setFbNativeAdLoadCallback(FbNativeAdLoad load) {
        AdManager.getInstance().fbNativeLoader = load;
    }

    /**
     * In the adapters shown, onShowFinish receives 1 when an ad completes or is dismissed, 0 when
     * nothing could be shown, and 2 when a Unity video is skipped.
     */
    public interface adShowListener {
        public void onShowFinish(int result);
    }

    public interface FbNativeAdLoad {
        void onLoad(NativeAd nativeAd);
    }

    public interface Predicate {
        public boolean check(String o);
    }

    public String getLanguage() {
        // Returns the language's display name, localised for the default locale, for example
        // "English".
        return mActivity.getResources().getConfiguration().locale.getDisplayLanguage();
    }
}
