/*
 * Builds a report URL from settings.report_url with the four values as query parameters, and sends
 * it as a GET on a new thread without waiting or retrying.
 */
package com.vellano.ad.tracking;

import android.net.Uri;

import com.vellano.ad.util.AdConfig;
import com.vellano.ad.util.AdLog;
import com.vellano.ad.util.HttpUtils;

/**
 * Reports an event to settings.report_url.
 */
public class EventTracker {
    private static final String TAG = "EventTracker";

    /**
     * Returns at once. With no settings or no report_url, the event is only logged as an error and
     * dropped. Uri.Builder encodes the values and appends them after any parameters the base URL
     * already has.
     */
    public void report(String appId, String event, String pkg, String from) {
        if (AdConfig.settings == null || AdConfig.settings.report_url == null) {
            AdLog.error(TAG, "no report url for " + event);
            return;
        }
        final String url = Uri.parse(AdConfig.settings.report_url).buildUpon()
                .appendQueryParameter("appid", appId)
                .appendQueryParameter("event", event)
                .appendQueryParameter("pkg", pkg)
                .appendQueryParameter("from", from).build().toString();
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpUtils.get(url);
                } catch (Exception e) {
                    AdLog.error(TAG, "report failed: " + e.getMessage());
                }
            }
        }).start();
    }
}
