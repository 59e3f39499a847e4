/*
 * Picks one op content of a given type from the stored config, keeping the order in which the
 * config lists them.
 */
package com.vellano.ad.adapter.op;

import com.vellano.ad.json.op.Interstitial;
import com.vellano.ad.util.AdConfig;
import com.vellano.ad.util.InstallTracker;

/**
 * Chooses the op content to show: the first of the wanted type whose app is not installed.
 */
public class AdOpManager {
    private static AdOpManager instance = new AdOpManager();

    public static AdOpManager getInstance() {
        return instance;
    }

    /**
     * Reads AdConfig.opData anew on each call. It returns null when any level is missing or when
     * every matching package is installed. With contents of types 1, 2, 2 and a request for type
     * 2, the first type 2 entry wins unless its package is installed, and then the second is
     * tried.
     */
    public Interstitial.Content getContent(int type) {
        if (AdConfig.opData == null || AdConfig.opData.interstitial == null
                || AdConfig.opData.interstitial.contents == null) {
            return null;
        }
        for (Interstitial.Content content : AdConfig.opData.interstitial.contents) {
            if (content.type == type && !InstallTracker.isInstalled(content.pkg)) {
                return content;
            }
        }
        return null;
    }
}
