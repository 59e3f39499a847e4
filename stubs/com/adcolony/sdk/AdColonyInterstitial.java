// Stand-in for the AdColony SDK's AdColonyInterstitial, written for this project: a filled ad that can be shown once.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    /** A shown ad counts as expired: it cannot be shown again. */
    public boolean isExpired() {
        return shown;
    }

    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (listener != null) {
                listener.onOpened(this);
            }
        });
        // Rewards straight after onOpened, with no playback; the AdColony SDK rewards only once
        // the video completes.
        main.post(() -> {
            AdColonyRewardListener rewardListener = AdColony.rewardListener();
            if (rewardListener != null) {
                rewardListener.onReward(new AdColonyReward());
            }
        });
        return true;
    }
}
