/*
 * Builds the op push from the stored op config, and reads the config first when no op data is
 * loaded in this process.
 */
package com.vellano.ad.push;

import android.content.Context;

import com.vellano.ad.json.op.App;
import com.vellano.ad.util.AdConfig;
import com.vellano.ad.util.AdLog;
import com.vellano.ad.util.InstallTracker;
import com.vellano.ad.util.ShareUtils;

/**
 * The op push: a notification for the first promoted app that is not installed, opening its
 * market page.
 */
public class OpPushHandler {

    public static void handle(Context context) {
        if (AdConfig.opData == null) {
            // AdConfig.init also starts a background refresh. opData comes from text an earlier
            // fetch stored, and stays null if there is none.
            AdConfig.init(context);
        }
        if (AdConfig.opData == null || AdConfig.opData.more == null) {
            AdLog.info("OpPushHandler", "no op config");
            return;
        }
        // Only the first uninstalled app, in config order, is announced. It uses notification id
        // 2, so a later op push replaces it instead of stacking.
        for (App app : AdConfig.opData.more) {
            if (!InstallTracker.isInstalled(app.pkg)) {
                PushNotifier.notify(context, 2, app.name, "Tap to get it",
                        ShareUtils.marketIntent(app.pkg, AdConfig.getAppId()));
                return;
            }
        }
        AdLog.info("OpPushHandler", "every op app is installed");
    }
}
