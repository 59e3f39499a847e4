/*
 * Shows rewarded video through the Chartboost setup of the given ChartboostAdapter, whose delegate
 * delivers the results.
 */
package com.vellano.ad.adapter;

import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.vellano.ad.AdPlugin;
import com.vellano.ad.util.AdLog;

public class ChartboostRewardedAdapter implements AdAdapter {
    private ChartboostAdapter chartboostAdapter;

    public ChartboostRewardedAdapter(ChartboostAdapter adapter) {
        this.chartboostAdapter = adapter;
    }

    @Override
    public boolean isReady() {
        return Chartboost.hasRewardedVideo(CBLocation.LOCATION_DEFAULT);
    }

    @Override
    public boolean load() {
        Chartboost.cacheRewardedVideo(CBLocation.LOCATION_DEFAULT);
        return true;
    }

    @Override
    public boolean showAd(AdPlugin.adShowListener l) {
        AdLog.info("Chartboost", "show vedio ");
        // Written into the shared adapter because its delegate reports completion through that
        // field. showAd doesn't check isReady and always returns true.
        chartboostAdapter.listener = l;
        Chartboost.showRewardedVideo(CBLocation.LOCATION_DEFAULT);
        return true;
    }
}
