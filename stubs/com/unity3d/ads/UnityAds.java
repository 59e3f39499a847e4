// Stand-in for the Unity Ads SDK's UnityAds, written for this project: one placement, refilled after a show.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    private static final String PLACEMENT = "video";

    private static IUnityAdsListener listener;
    private static boolean ready;

    private UnityAds() {
    }

    /**
     * Lacks the SDK's ERROR state, and a play here always finishes COMPLETED, never SKIPPED.
     */
    public enum FinishState {
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        INVALID_ARGUMENT,
        SHOW_ERROR
    }

    /**
     * Any non-empty game id makes the one "video" placement ready on the next main-loop turn, with
     * no download as in the Unity Ads SDK.
     */
    public static void initialize(Activity activity, final String gameId, IUnityAdsListener l) {
        listener = l;
        ready = false;
        post(() -> {
            if (gameId == null || gameId.isEmpty()) {
                if (listener != null) {
                    listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "empty game id");
                }
            } else {
                fill();
            }
        });
    }

    public static boolean isReady() {
        return ready;
    }

    /** Plays the placement to completion; the SDK then caches the next one by itself. */
    public static void show(Activity activity) {
        if (!ready) {
            post(() -> {
                if (listener != null) {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + PLACEMENT + " is not ready");
                }
            });
            return;
        }
        ready = false;
        post(() -> {
            if (listener != null) {
                listener.onUnityAdsStart(PLACEMENT);
            }
        });
        post(() -> {
            if (listener != null) {
                listener.onUnityAdsFinish(PLACEMENT, FinishState.COMPLETED);
            }
        });
        post(UnityAds::fill);
    }

    private static void fill() {
        ready = true;
        if (listener != null) {
            listener.onUnityAdsReady(PLACEMENT);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
