/*
 * Adapts the YouAPPi rewarded-video SDK to AdAdapter. The constructor initialises the SDK, routes
 * its log lines into AdLog and registers a rewarded listener whose reward and skip callbacks
 * report 1 or 2 to the listener stored by showAd. isReady and showAd ask the SDK's rewarded video
 * object for availability on each call instead of caching it. Every SDK call is guarded by the
 * initialized flag, which is set only by a successful init. pause, resume and destroy pass the
 * activity to the SDK's matching lifecycle methods.
 */
package com.vellano.ad.adapter;

import android.app.Activity;

import com.vellano.ad.AdPlugin;
import com.vellano.ad.util.AdLog;
import com.youappi.ai.sdk.YouAPPi;
import com.youappi.ai.sdk.ads.RewardedVideoAd;
import com.youappi.ai.sdk.logic.Logger;

public class YouAppiAdapter implements AdAdapter {
    private Activity activity;
    private  boolean initialized=false;
    private AdPlugin.adShowListener listener;

    public YouAppiAdapter(Activity context, String uid){

        this.activity=context;
        // A null or empty token is replaced by a fixed default string before init.
        if(uid==null || uid.isEmpty())
        {
            uid="YOUR_YOUAPPI_APP_TOKEN";
        }
        AdLog.debug("VungleAdapter"," init uid:"+uid);


        // If init fails, no listeners are registered and initialized stays false, so isReady
        // returns false and showAd reports 0.
        if(YouAPPi.init(activity,uid)) {
            initialized=true;
        // SDK log output is forwarded into the app's own debug log, and the SDK's tag is dropped.
        YouAPPi.getInstance().setLogListener(new Logger.LogListener() {
            public void log(String tag, String message) {
                AdLog.debug("YouAdapter", message);
            }
        });
        YouAPPi.getInstance().rewaredVideoAd().setRewardedListener(new RewardedVideoAd.RewardedVideoAdListener() {
            public void onCardShow() {
                AdLog.debug("YouAdapter"," onCardShow");
            }

            public void onCardClose() {

                AdLog.debug("YouAdapter"," onCardClose");
            }

            public void onCardClick() {
                AdLog.debug("YouAdapter"," onCardClick");
            }

            // Availability is only logged here; isReady queries the SDK directly each time.
            public void onAvailabilityChanged(boolean isAvailable) {
                AdLog.debug("YouAdapter"," onAdUnavailable");
            }

            public void onVideoStart() {
                AdLog.debug("YouAdapter"," onVideoStart");
            }

            public void onVideoEnd() {
                AdLog.debug("YouAdapter"," onVideoEnd");
            }

            // A granted reward reaches the caller with code 1, a skipped video with code 2.
            public void onRewarded() {

                // The listener field stays null until the first initialized showAd, so a callback
                // that arrives earlier reports nothing.
                if(listener!=null)
                {
                    listener.onShowFinish(1);
                }
            }

            public void onVideoSkipped(int size) {
                AdLog.debug("YouAdapter"," onVideoSkipped");
                // A skip reports 2; a video that ends with a reward reports 1 through onRewarded
                // instead.
                if(listener!=null)
                {
                    listener.onShowFinish(2);
                }
            }

            public void onLoadFailed(Exception e) {
                AdLog.debug("YouAdapter"," onLoadFailed");
            }

            public void onInitSuccess() {
                AdLog.debug("YouAdapter"," onInitSuccess");
            }

            public void onPreloadFailed(Exception e) {
                AdLog.debug("YouAdapter"," onPreloadFailed");
            }
        });
    }}

    @Override
    public boolean isReady() {
        // Without a successful init the SDK instance is never queried.
        if(initialized) {
            RewardedVideoAd rewardedVideoAd = YouAPPi.getInstance().rewaredVideoAd();
            return rewardedVideoAd.isAvailable();
        }
        return false;
    }

    @Override
    public boolean load() {
        return false;
    }

    @Override
    public boolean showAd(AdPlugin.adShowListener listener) {
        AdLog.debug("YouAdapter"," playAd");
        if(initialized) {
            // The listener is stored as soon as the SDK is initialized, before availability is
            // checked, so it is kept even when this call goes on to report 0.
            this.listener=listener;
            final RewardedVideoAd rewardedVideoAd = YouAPPi.getInstance().rewaredVideoAd();
            if(rewardedVideoAd.isAvailable())
            {
                rewardedVideoAd.show();
                return true;
            }
        }
        // Nothing was shown: the caller hears 0 at once.
        if(listener!=null)
        {
            listener.onShowFinish(0);
        }
        return false;
    }

    public void pause()
    {
        if(initialized)
        {
            YouAPPi.getInstance().onPause(activity);
        }
    }
    public void resume()
    {
        if(initialized)
        {
            YouAPPi.getInstance().onResume(activity);
        }
    }
    public void destroy()
    {
        // Same guard as pause and resume: an SDK that never initialised gets no lifecycle calls.
        if(initialized)
        {
            YouAPPi.getInstance().onDestroy(activity);
        }
    }
}
