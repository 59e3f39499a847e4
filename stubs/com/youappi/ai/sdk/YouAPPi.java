// Stand-in for the YouAPPi SDK's YouAPPi, written for this project: a rewarded video, refilled after a show.
package com.youappi.ai.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.youappi.ai.sdk.ads.RewardedVideoAd;
import com.youappi.ai.sdk.logic.Logger;

public final class YouAPPi {
    private static final String TAG = "YouAPPi";
    private static final YouAPPi instance = new YouAPPi();

    private final StandInRewardedVideoAd rewardedVideoAd = new StandInRewardedVideoAd();
    private Logger.LogListener logListener;

    private YouAPPi() {
    }

    public static YouAPPi getInstance() {
        return instance;
    }

    /** Accepts any context; an empty token is reported through onLoadFailed once the listener is set. */
    public static boolean init(Context context, final String token) {
        if (context == null) {
            return false;
        }
        instance.rewardedVideoAd.available = false;
        // No ad is fetched: on the next main-loop turn a non-empty token alone makes the video
        // available, where the YouAPPi SDK loads one from its servers.
        post(() -> {
            RewardedVideoAd.RewardedVideoAdListener l = instance.rewardedVideoAd.listener;
            if (token == null || token.isEmpty()) {
                instance.log("init failed: empty token");
                if (l != null) {
                    l.onLoadFailed(new IllegalArgumentException("empty token"));
                }
                return;
            }
            instance.log("init with token " + token);
            if (l != null) {
                l.onInitSuccess();
            }
            instance.rewardedVideoAd.fill();
        });
        return true;
    }

    public void setLogListener(Logger.LogListener listener) {
        logListener = listener;
    }

    public RewardedVideoAd rewaredVideoAd() {
        return rewardedVideoAd;
    }

    public void onPause(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onDestroy(Context context) {
    }

    private void log(String message) {
        if (logListener != null) {
            logListener.log(TAG, message);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static final class StandInRewardedVideoAd implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private boolean available;

        @Override
        public void setRewardedListener(RewardedVideoAdListener l) {
            listener = l;
        }

        @Override
        public boolean isAvailable() {
            return available;
        }

        /** Plays to the reward and closes; the SDK then preloads the next video by itself. */
        @Override
        public void show() {
            if (!available) {
                return;
            }
            available = false;
            // These four posts run in order on the main thread and fire the whole playback with no
            // video shown, so the ad turns available again right after the close callback.
            post(() -> {
                if (listener != null) {
                    listener.onAvailabilityChanged(false);
                    listener.onVideoStart();
                }
            });
            post(() -> {
                if (listener != null) {
                    listener.onVideoEnd();
                    listener.onRewarded();
                    listener.onCardShow();
                }
            });
            post(() -> {
                if (listener != null) {
                    listener.onCardClose();
                }
            });
            post(this::fill);
        }

        private void fill() {
            available = true;
            instance.log("rewarded video available");
            if (listener != null) {
                listener.onAvailabilityChanged(true);
            }
        }
    }
}
