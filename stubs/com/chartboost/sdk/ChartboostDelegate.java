// Stand-in for the Chartboost SDK's ChartboostDelegate, written for this project: the callbacks the project overrides.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
    }

    public void didClickInterstitial(String location) {
    }

    public void didDismissInterstitial(String location) {
    }

    public void didCompleteRewardedVideo(String location, int reward) {
    }
}
