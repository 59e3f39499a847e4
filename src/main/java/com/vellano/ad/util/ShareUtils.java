/*
 * Builds share and market-page intents and starts them from the given activity. All starts go
 * through start, which catches ActivityNotFoundException and only logs it, so when no app can
 * handle an intent the call returns quietly with nothing opened.
 */
package com.vellano.ad.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class ShareUtils {

    public static void launch(Activity activity, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        // A null chooser title leaves the title to the system.
        start(activity, Intent.createChooser(send, null));
    }

    public static void viewInMarket(Activity activity, String pkg, String appId) {
        start(activity, marketIntent(pkg, appId));
    }

    /**
     * The market page of pkg, with the app id as referrer.
     */
    public static Intent marketIntent(String pkg, String appId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details").buildUpon()
                .appendQueryParameter("id", pkg)
                .appendQueryParameter("referrer", appId).build());
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AdLog.error("ShareUtils", "no app for " + intent);
        }
    }
}
