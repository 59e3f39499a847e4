// Stand-in for the AdMob SDK's MobileAds, written for this project: initialisation and the process-wide rewarded video.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {
    private static RewardedVideoAd rewardedVideoAd;

    private MobileAds() {
    }

    /** Starts a new session: a rewarded instance fetched before this one is left behind. */
    public static synchronized void initialize(Context context, String appId) {
        Log.i("MobileAds", "initialize " + appId);
        rewardedVideoAd = null;
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new StandInRewardedVideoAd();
        }
        return rewardedVideoAd;
    }

    private static final class StandInRewardedVideoAd implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private boolean loaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(final String adUnitId, final AdRequest request) {
            post(() -> {
                if (request == null || adUnitId == null || adUnitId.isEmpty()) {
                    if (listener != null) {
                        listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    }
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            final RewardItem reward = new RewardItem() {
            };
            // All callbacks fire on the next main-loop turns with no video played, and the reward
            // always comes; AdMob rewards only after the video is watched and closes when the user
            // dismisses it.
            post(() -> {
                if (listener != null) {
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                }
            });
            post(() -> {
                if (listener != null) {
                    listener.onRewarded(reward);
                }
            });
            post(() -> {
                if (listener != null) {
                    listener.onRewardedVideoAdClosed();
                }
            });
        }

        /**
         * Does nothing here; AdMob pauses and resumes the playing video.
         */
        @Override
        public void pause(Context context) {
        }

        @Override
        public void resume(Context context) {
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
