/*
 * Receives broadcasts and dispatches on the action: the scheduled push action, the op push action,
 * a newly installed package, and, for anything else, a connectivity change. Before dispatching, it
 * initialises AppInitializer if no app context is set yet. For push, it compares the whole days
 * since the last open with the configured interval and either reschedules or shows the
 * notification. For an install, it records the package and reports an install event when a stored
 * click on that package is recent enough. On an active connection, it refreshes AdConfig.
 */
package com.vellano.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.vellano.ad.push.OpPushHandler;
import com.vellano.ad.push.PushNotifier;
import com.vellano.ad.tracking.EventTracker;
import com.vellano.ad.util.AdConfig;
import com.vellano.ad.util.AdLog;
import com.vellano.ad.util.AppInitializer;
import com.vellano.ad.util.InstallTracker;

import java.util.Map;

public class AdPluginReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AdLog.info("AdPluginReceiver", "received action:" + intent.getAction());
        // Initialises only when no context is set, so later broadcasts in the same process reuse
        // the context already stored.
        if (AppInitializer.appContext == null) {
            AppInitializer.init(context);
        }
        if ("com.cosplay.PUSH_ACTION".equals(intent.getAction())) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            long latestTime = sp.getLong("latest.open", 0);
            int configDaysInterval = sp.getInt("push.interval", 1);
            // Integer division drops partial days, so an open 2.5 days ago counts as 2. When
            // latest.open was never stored it reads as 0, the day count is very large, and the
            // notification shows.
            int daysFromLastOpen = (int) ((System.currentTimeMillis() - latestTime) / DateUtils.DAY_IN_MILLIS);
            if (daysFromLastOpen < configDaysInterval) {
                // Waits only for the remaining days. For example, with an interval of 3 and a last
                // open 1 day ago, it reschedules in 2 days.
                PushNotifier.schedule(context, configDaysInterval - daysFromLastOpen);
                AdLog.info("AdPluginReceiver", "schedule again, daysFromLastOpen:" + daysFromLastOpen);
            } else {
                PushNotifier.show(context);
                AdLog.info("AdPluginReceiver", "start push, daysFromLastOpen:" + daysFromLastOpen);
            }
        } else if ("com.cosplay.OP_PUSH_ACTION".equals(intent.getAction())) {
            OpPushHandler.handle(context);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            // Maps a package name to the time in milliseconds of a click stored under the
            // preferences file "interstitial_clik".
            Map<String, ?> clicks = context.getSharedPreferences("interstitial_clik", Context.MODE_PRIVATE).getAll();
            // An added-package intent carries data of the form "package:<name>", so index 1 is the
            // package name. Every install is recorded, clicked or not.
            String packageName = intent.getDataString().split(":")[1];
            InstallTracker.recordInstall(packageName);
            if (clicks.containsKey(packageName)) {
                // The value must have been stored as a long; any other type would throw
                // ClassCastException here.
                long lastClick = (long) clicks.get(packageName);
                // For example, a click 10 minutes ago gives 600000 ms, which is within 1800000, so
                // the install is reported.
                long interval = System.currentTimeMillis() - lastClick;
                // installs within 30 minutes of a click are reported
                if (interval <= 1800000L) {
                    AdConfig.init(context);
                    new EventTracker().report(AdConfig.getAppId(), "install", packageName, context.getPackageName());
                    AdLog.info("AdPluginReceiver", "onInstall event is triggered, after click:" + interval);
                }
            }
        } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            // A connectivity broadcast flagged with no connectivity is only logged.
            AdLog.info("AdPluginReceiver", "netWork has lost");
        } else {
            // getActiveNetworkInfo returns null when no network is active. The
            // NullPointerException from toString is then caught and logged, so no refresh happens.
            try {
                ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
                AdLog.info("AdPluginReceiver", activeNetInfo.toString() + " {isConnected = " + activeNetInfo.isConnected() + "}");
                //if network is connected
                if (activeNetInfo.isConnected()) {
                    // The config is refreshed only when the active network is actually connected,
                    // not merely while it is connecting.
                    AdConfig.refresh();
                }
            } catch (Exception e) {
                AdLog.info("AdPluginReceiver", e.getMessage());
            }
        }
    }
}
