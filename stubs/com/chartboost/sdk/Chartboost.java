// Stand-in for the Chartboost SDK's Chartboost, written for this project: caches impressions per location.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    private static final String TAG = "Chartboost";
    private static final int REWARD = 1;

    private static String appId;
    private static String appSignature;
    private static boolean autoCache = true;
    private static ChartboostDelegate delegate;
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();
    /** The impression on screen: set by a show, cleared by its posted close or by onBackPressed. */
    private static Impression open;

    private Chartboost() {
    }

    private static final class Impression {
        final String location;
        final boolean rewarded;

        Impression(String location, boolean rewarded) {
            this.location = location;
            this.rewarded = rewarded;
        }
    }

    /** Starts a new session: nothing is cached and nothing is open. */
    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
        appSignature = signature;
        interstitials.clear();
        rewardedVideos.clear();
        open = null;
    }

    public static void setDelegate(ChartboostDelegate d) {
        delegate = d;
    }

    public static void setAutoCacheAds(boolean enabled) {
        autoCache = enabled;
    }

    public static void cacheInterstitial(final String location) {
        final CBError.CBImpressionError error = requestError(location);
        post(() -> {
            if (error == null) {
                interstitials.add(location);
            } else if (delegate != null) {
                delegate.didFailToLoadInterstitial(location, error);
            }
        });
    }

    public static void cacheRewardedVideo(final String location) {
        final CBError.CBImpressionError error = requestError(location);
        post(() -> {
            if (error == null) {
                rewardedVideos.add(location);
            } else {
                Log.w(TAG, "rewarded video '" + location + "' not cached: " + error);
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void showInterstitial(final String location) {
        if (open != null) {
            return;
        }
        if (!interstitials.remove(location)) {
            post(() -> {
                if (delegate != null) {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                }
            });
            return;
        }
        final Impression impression = new Impression(location, false);
        open = impression;
        // Closes on the next main-looper turn with no user action, unlike Chartboost, where the
        // dismiss follows the user closing the ad.
        post(() -> {
            if (open == impression) {
                close();
            }
        });
    }

    public static void showRewardedVideo(final String location) {
        // An uncached or blocked rewarded show returns silently here, whereas Chartboost reports a
        // failed rewarded load through its delegate.
        if (open != null || !rewardedVideos.remove(location)) {
            return;
        }
        final Impression impression = new Impression(location, true);
        open = impression;
        post(() -> {
            if (open == impression) {
                if (delegate != null) {
                    delegate.didCompleteRewardedVideo(location, REWARD);
                }
                close();
            }
        });
    }

    /** Closes the open impression, if any; a rewarded video closed this way gives no reward. */
    public static boolean onBackPressed() {
        if (open == null) {
            return false;
        }
        close();
        return true;
    }

    private static void close() {
        Impression impression = open;
        open = null;
        if (autoCache) {
            if (impression.rewarded) {
                cacheRewardedVideo(impression.location);
            } else {
                cacheInterstitial(impression.location);
            }
        }
        if (!impression.rewarded && delegate != null) {
            delegate.didDismissInterstitial(impression.location);
        }
    }

    private static CBError.CBImpressionError requestError(String location) {
        if (appId == null || appId.isEmpty() || appSignature == null || appSignature.isEmpty()) {
            return CBError.CBImpressionError.SESSION_NOT_STARTED;
        }
        if (location == null || location.isEmpty()) {
            return CBError.CBImpressionError.INVALID_LOCATION;
        }
        return null;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
