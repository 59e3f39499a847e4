/*
 * Holds the parsed config in public static fields that the whole plug-in reads, and keeps the raw
 * config text in the "adplugin" preferences. init parses the text an earlier fetch stored. refresh
 * reads AD_APP_ID and AD_CONFIG_URL from the manifest meta-data and fetches new text in the
 * background. The new text is only stored, so it takes effect when a later init parses it. The
 * getters turn missing parts into off, 0 or an empty array.
 */
package com.vellano.ad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.vellano.ad.AdManager;
import com.vellano.ad.json.Settings;
import com.vellano.ad.json.Weight;
import com.vellano.ad.json.op.OpData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The plug-in's configuration. The host app names it in two meta-data: AD_APP_ID and
 * AD_CONFIG_URL. A start uses the config text fetched by an earlier start; with none, every part
 * stays null.
 */
public class AdConfig {
    private static final String TAG = "AdConfig";
    private static final String KEY = "config";

    /**
     * Null until a stored config has parsed; each is replaced only by a later parse.
     */
    public static Settings settings;
    public static JSONArray ads;
    public static Weight weights;
    public static OpData opData;

    private static String appId;
    private static String configUrl;

    public static void init(Context context) {
        // refresh is what sets appId, so getAppId is null until init has run once in this process.
        parse(prefs(context).getString(KEY, null));
        refresh(context);
    }

    static void parse(String text) {
        if (text == null) {
            return;
        }
        try {
            JSONObject root = new JSONObject(text);
            Gson gson = new Gson();
            // A missing object gives optJSONObject null, String.valueOf turns that into "null",
            // and Gson reads it as null, so an absent part clears its field. If a later step
            // throws, the fields already assigned keep their new values and the rest keep their
            // old ones.
            settings = gson.fromJson(String.valueOf(root.optJSONObject("settings")), Settings.class);
            ads = root.optJSONArray("ads");
            weights = gson.fromJson(String.valueOf(root.optJSONObject("weights")), Weight.class);
            opData = gson.fromJson(String.valueOf(root.optJSONObject("op")), OpData.class);
        } catch (Exception e) {
            AdLog.error(TAG, "bad config: " + e.getMessage());
        }
    }

    /**
     * Needs AppInitializer.init to have set appContext first.
     */
    public static void refresh() {
        refresh(AppInitializer.appContext);
    }

    /**
     * Fetches AD_CONFIG_URL on a background thread and stores the answer for the next start.
     */
    public static void refresh(Context context) {
        final SharedPreferences prefs = prefs(context);
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Without meta-data, the values from an earlier call are kept.
            if (meta != null) {
                appId = meta.getString("AD_APP_ID");
                configUrl = meta.getString("AD_CONFIG_URL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            AdLog.error(TAG, e.getMessage());
        }
        if (configUrl == null || configUrl.isEmpty()) {
            AdLog.error(TAG, "AD_CONFIG_URL is not set");
            return;
        }
        final String url = configUrl;
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Only a 200 answer reaches this line, so a failed fetch keeps the earlier
                    // text. commit blocks only this background thread.
                    prefs.edit().putString(KEY, HttpUtils.get(url)).commit();
                    AdLog.info(TAG, "config fetched from " + url);
                } catch (Exception e) {
                    AdLog.error(TAG, "config fetch failed: " + e.getMessage());
                }
            }
        }).start();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("adplugin", Context.MODE_PRIVATE);
    }

    public static String getAppId() {
        return appId;
    }

    public static boolean isEnabled() {
        return AdManager.getInstance().enabled;
    }

    public static Weight.AdsWeight[] getInterstitialWeights() {
        // Any missing level gives an empty array, never null.
        if (weights == null || weights.interstitial == null || weights.interstitial.ads_weight == null) {
            return new Weight.AdsWeight[0];
        }
        return weights.interstitial.ads_weight;
    }

    public static boolean isSplashOn() {
        return settings != null && settings.splash_on == 1;
    }

    public static boolean isInterstitialOn() {
        return settings != null && settings.inter_on == 1;
    }

    /**
     * Seconds between two interstitials at one position.
     */
    public static int getShowRule() {
        // 0 when there are no settings; as a ShowTimer rule, 0 lets every show through.
        return settings == null ? 0 : settings.show_interval;
    }

    /**
     * The op content type that interstitials use.
     */
    public static int getInterstitialType() {
        return settings == null ? 0 : settings.inter_type;
    }
}
