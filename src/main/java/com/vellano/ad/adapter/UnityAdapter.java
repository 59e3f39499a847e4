/*
 * Plays Unity Ads video through the SDK's static API. The constructor initialises the SDK with a
 * game id and a listener. showAd stores the caller's listener and shows the default placement, and
 * isReady comes from UnityAds.isReady. load makes no request and just returns true. The listener
 * maps the finish state to 1, 2 or 0.
 */
package com.vellano.ad.adapter;

import android.app.Activity;

import com.vellano.ad.AdPlugin;
import com.vellano.ad.util.AdLog;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityAdapter implements AdAdapter {
    private Activity activity;
    private AdPlugin.adShowListener listener;

    public UnityAdapter(Activity activity, String unityGameId) {
        this.activity = activity;
        // A null or empty id is replaced by the fixed string shown, so initialize always gets a
        // non-empty id.
        if (unityGameId == null || unityGameId.isEmpty()) {
            unityGameId = "YOUR_UNITY_GAME_ID";
        }
        AdLog.debug("UnityAdapter", " init uid:" + unityGameId);
        // This single listener serves every show and reports to whichever listener the last showAd
        // stored.
        UnityAds.initialize(activity, unityGameId, new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
                AdLog.debug("UnityAdapter", " ready " + placementId);
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                AdLog.debug("UnityAdapter", " start " + placementId);
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                AdLog.debug("UnityAdapter", " ads finish ");
                if (listener != null) {
                    // 1 means completed and 2 means the user skipped. Any other finish state is an
                    // error and reports 0.
                    listener.onShowFinish(finishState == UnityAds.FinishState.COMPLETED ? 1
                            : finishState == UnityAds.FinishState.SKIPPED ? 2 : 0);
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                // Errors are only logged; the stored listener is not called.
                AdLog.info("UnityAdapter", " error " + unityAdsError + "  " + message);
            }
        });
    }


    @Override
    public boolean load() {
        return true;
    }

    @Override
    public boolean showAd(AdPlugin.adShowListener l) {
        AdLog.debug("UnityAdapter", " show ");
        listener = l;
        // Shows without checking isReady and returns true whatever happens; the result arrives
        // only through onUnityAdsFinish.
        UnityAds.show(activity);
        return true;
    }

    @Override
    public boolean isReady() {
        return UnityAds.isReady();
    }
}
