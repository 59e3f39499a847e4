/*
 * Wraps the Vungle SDK singleton behind the AdAdapter calls isReady, load and showAd. The
 * constructor initialises the SDK and registers one event listener. That listener keeps the ready
 * flag in step with the SDK's playable state and, when an ad ends, passes a result code to the
 * show listener that showAd stored last. pause and resume reach the SDK only after init has
 * succeeded.
 */
package com.vellano.ad.adapter;

import android.app.Activity;

import com.vellano.ad.AdPlugin;
import com.vellano.ad.util.AdLog;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

public class VungleAdapter implements AdAdapter {
    private Activity activity;
    /**
     * Set only when SDK init succeeds; pause and resume check it so they never touch an SDK that
     * failed to start.
     */
    private  boolean initialized=false;
    private AdPlugin.adShowListener listener;
    /**
     * Written only by the onAdPlayableChanged callback, so it stays false until the SDK reports a
     * playable ad; isReady and showAd both read it.
     */
    private  boolean ready=false;
    public VungleAdapter(Activity context, String uid){

        this.activity=context;
        // A null or empty id is replaced by a fixed default string before init.
        if(uid==null || uid.isEmpty())
        {
            uid="YOUR_VUNGLE_APP_ID";
        }
        AdLog.debug("VungleAdapter"," init uid:"+uid);
        // The global config and the listener are set only on a successful init; on failure ready
        // can never become true, so showAd always returns false.
        if(VunglePub.getInstance().init(this.activity, uid)) {
            initialized=true;
            AdConfig globalAdConfig = VunglePub.getInstance().getGlobalAdConfig();
            globalAdConfig.setSoundEnabled(true);
            globalAdConfig.setOrientation(Orientation.autoRotate);
            globalAdConfig.setImmersiveMode(true);

            VunglePub.getInstance().setEventListeners(new EventListener() {

                @Override
                public void onAdUnavailable(String reason) {
                    AdLog.debug("VungleAdapter"," onAdUnavailable");
                }

                @Override
                public void onAdPlayableChanged(boolean isAdPlayable) {
                    ready=isAdPlayable;
                    AdLog.debug("VungleAdapter"," onAdPlayableChanged");
                }

                @Override
                public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                    AdLog.debug("VungleAdapter"," ad end");
                    if(listener!=null)
                    {
                        // A successful view maps to 1 and any other end to 2; for example a video
                        // closed early gives wasSuccessfulView false and reports 2.
                        listener.onShowFinish(wasSuccessfulView?1:2);
                    }
                }

                @Override
                public void onAdStart() {
                    AdLog.debug("VungleAdapter"," ad start");
                }

                @Override
                public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
                    AdLog.debug("VungleAdapter"," onVideoView");
                }
            });
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public boolean load() {
        // Sends no request and always returns false; readiness comes only from the playable
        // callback.
        return false;
    }

    @Override
    public boolean showAd(AdPlugin.adShowListener listener) {
        // The listener is stored only when an ad will play, so a refused call keeps the previous
        // listener and does not notify the new one.
        if(ready) {
            this.listener=listener;
            VunglePub.getInstance().playAd();
            return true;
        }
        else
        {
            return false;
        }
    }

    public void pause()
    {
        if(initialized)
        {
            VunglePub.getInstance().onPause();
        }
    }
    public void resume()
    {
        if(initialized)
        {
            VunglePub.getInstance().onResume();
        }
    }
}
