/*
 * Loads one Facebook native ad per call, using the "nativeid" field of a JSON config. When the ad
 * loads, it is handed to AdManager.fbNativeLoader, which AdPlugin.setFbNativeAdLoadCallback sets.
 * Each call destroys the previous ad, and errors are only logged.
 */
package com.vellano.ad.adapter;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.vellano.ad.AdManager;
import com.vellano.ad.util.AdLog;

import org.json.JSONObject;

public class FbNativeAdapter {
    private static String TAG = "FbNativeAdapter";

    private Activity activity;
    private NativeAd nativeAd;
    private JSONObject adConfig;

    public FbNativeAdapter(Activity activity) {
        this.activity = activity;
    }

    public void load(JSONObject ad) {
        adConfig = ad;
        String fbNativeId = "";
        try {
            // A missing key throws JSONException, and a null config throws NullPointerException.
            // Both are caught, and the method returns with the previous nativeAd left as it was.
            fbNativeId = adConfig.getString("nativeid");
            AdLog.debug(TAG, " fbNativeId " + fbNativeId);
        } catch (Exception e) {
            AdLog.error(TAG, " fbNativeId exception:" + e.getMessage());
            return;
        }
        if (nativeAd != null) {
            // The old ad is destroyed before the new one replaces it.
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(activity, fbNativeId);
        nativeAd.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                AdLog.error(TAG, " fb native Ad error: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                AdLog.info(TAG, " fb native ad loaded!");
                // With no loader set, the ad loads but is not delivered anywhere.
                if (AdManager.getInstance().fbNativeLoader != null) {
                    // Passes the field, which by then holds whatever ad the latest load() created.
                    AdManager.getInstance().fbNativeLoader.onLoad(nativeAd);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            public void onLoggingImpression(Ad ad) {

            }
        });
        // MediaCacheFlag.ALL asks the SDK to cache the ad's media before reporting it as loaded.
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }
}
