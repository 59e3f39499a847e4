// Stand-in for the YouAPPi SDK's ads.RewardedVideoAd, written for this project: the rewarded video and its callbacks.
package com.youappi.ai.sdk.ads;

public interface RewardedVideoAd {
    void setRewardedListener(RewardedVideoAdListener listener);

    boolean isAvailable();

    void show();

    /** The callbacks this stand-in fires; the project's listener declares a few more of its own. */
    interface RewardedVideoAdListener {
        void onInitSuccess();

        void onLoadFailed(Exception e);

        void onAvailabilityChanged(boolean isAvailable);

        void onVideoStart();

        void onVideoEnd();

        void onRewarded();

        void onCardShow();

        void onCardClose();
    }
}
