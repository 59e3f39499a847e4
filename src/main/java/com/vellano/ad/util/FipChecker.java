/*
 * Sends the start count to settings.fipUrl on a new thread and passes the numeric answer to
 * AdManager.setFipCode.
 */
package com.vellano.ad.util;

import android.net.Uri;

import com.vellano.ad.AdManager;

/**
 * Asks settings.fipUrl whether ads are blocked. The answer is a number that takes effect at the
 * next start; a failed request stores nothing, so the next start asks again.
 */
public class FipChecker {

    /**
     * Reads AdConfig.settings.fipUrl on the caller's thread, so settings must already be loaded.
     */
    public static void check(int startCount) {
        final String url = Uri.parse(AdConfig.settings.fipUrl).buildUpon()
                .appendQueryParameter("count", String.valueOf(startCount)).build().toString();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The body, trimmed of whitespace, must be a whole integer: "0\n" gives 0, and
                    // any other text throws and is logged.
                    int code = Integer.parseInt(HttpUtils.get(url).trim());
                    AdManager.getInstance().setFipCode(code);
                    AdLog.info("FipChecker", "fip code " + code);
                } catch (Exception e) {
                    AdLog.error("FipChecker", "fip check failed: " + e.getMessage());
                }
            }
        }).start();
    }
}
