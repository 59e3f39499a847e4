/*
 * Holds the application context for code with no activity at hand, schedules the return reminder,
 * and keeps the op images in the app's cache folder. prepare and OpInterstitial.load both go
 * through fetchImage. cacheFile is the one mapping from an image url to its file, so a download
 * made by either path is found by the other.
 */
package com.vellano.ad.util;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.vellano.ad.json.op.App;
import com.vellano.ad.json.op.Interstitial;
import com.vellano.ad.json.op.OpData;
import com.vellano.ad.push.PushNotifier;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppInitializer {
    public static Context appContext;

    /**
     * Keeps the application context and schedules the return reminder "push.interval" days
     * ahead, so it falls that long after the last open.
     */
    public static void init(Context context) {
        // The application context outlives any activity, so keeping it in a static field does not
        // hold on to the activity.
        appContext = context.getApplicationContext();
        // Each init schedules again and replaces the pending alarm; the interval is 1 day when the
        // key is absent.
        PushNotifier.schedule(appContext,
                PreferenceManager.getDefaultSharedPreferences(appContext).getInt("push.interval", 1));
    }

    /**
     * Downloads the op images (contents' images, more apps' icons) into the cache folder on a
     * background thread, skipping those already there.
     */
    public static void prepare(Activity activity, OpData op) {
        final Context context = activity.getApplicationContext();
        // The url list is built on the caller's thread. Null urls are kept here and skipped later
        // by fetchImage.
        final List<String> urls = new ArrayList<String>();
        if (op.interstitial != null && op.interstitial.contents != null) {
            for (Interstitial.Content content : op.interstitial.contents) {
                urls.add(content.image);
            }
        }
        if (op.more != null) {
            for (App app : op.more) {
                urls.add(app.icon);
            }
        }
        new Thread(new Runnable() {
            public void run() {
                for (String url : urls) {
                    // One thread fetches the images one after another; a failed one is logged and
                    // the rest still run.
                    fetchImage(context, url);
                }
            }
        }).start();
    }

    /**
     * Downloads the op image of this url into the cache unless it is there; a failure is logged.
     * Callers run it off the UI thread.
     */
    public static void fetchImage(Context context, String url) {
        File file = cacheFile(context, url);
        // Existence is the whole cache test. This works because download renames only a finished
        // file into place, and a cached file is never fetched again.
        if (url == null || file.exists()) {
            return;
        }
        try {
            HttpUtils.download(url, file);
        } catch (IOException e) {
            AdLog.error("AppInitializer", "op image failed: " + e.getMessage());
        }
    }

    /**
     * Where the op image of this url is kept.
     */
    public static File cacheFile(Context context, String url) {
        // The name is op_ plus the url's hashCode in hex, so one url always maps to one file; a
        // url whose hashCode is 97 gives op_61.
        return new File(context.getCacheDir(), "op_" + Integer.toHexString(String.valueOf(url).hashCode()));
    }
}
