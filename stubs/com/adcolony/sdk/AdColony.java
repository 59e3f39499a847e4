// Stand-in for the AdColony SDK's AdColony, written for this project: configured zones and requests.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class AdColony {
    private static String appId;
    private static final Set<String> zones = new HashSet<>();
    private static AdColonyRewardListener rewardListener;

    private AdColony() {
    }

    public static boolean configure(Activity activity, String id, String... zoneIds) {
        appId = id;
        zones.clear();
        zones.addAll(Arrays.asList(zoneIds));
        return true;
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    static AdColonyRewardListener rewardListener() {
        return rewardListener;
    }

    /** Fills for a non-empty zone that was configured with a non-empty app id. */
    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener,
                                              AdColonyAdOptions options) {
        // Fill depends only on the app id and zones given to configure, with no network request;
        // the AdColony SDK asks its servers and may leave a configured zone unfilled.
        final boolean fills = appId != null && !appId.isEmpty()
                && zoneId != null && !zoneId.isEmpty() && zones.contains(zoneId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (fills) {
                listener.onRequestFilled(new AdColonyInterstitial(listener));
            } else {
                listener.onRequestNotFilled(new AdColonyZone());
            }
        });
        return true;
    }
}
