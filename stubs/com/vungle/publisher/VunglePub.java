// Stand-in for the Vungle SDK's VunglePub, written for this project: playable after init, stays playable.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class VunglePub {
    private static final int VIDEO_MILLIS = 15000;
    private static final VunglePub instance = new VunglePub();

    private final AdConfig globalAdConfig = new AdConfig();
    private final List<EventListener> listeners = new ArrayList<>();
    private boolean playable;

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return instance;
    }

    /** Accepts any context; an empty app id is reported through onAdUnavailable once listeners are set. */
    public boolean init(Context context, final String appId) {
        if (context == null) {
            return false;
        }
        playable = false;
        post(() -> {
            if (appId == null || appId.isEmpty()) {
                for (EventListener l : new ArrayList<>(listeners)) {
                    l.onAdUnavailable("empty app id");
                }
                return;
            }
            playable = true;
            for (EventListener l : new ArrayList<>(listeners)) {
                l.onAdPlayableChanged(true);
            }
        });
        return true;
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    /**
     * Every play here reports a completed 15-second view with no call-to-action click and leaves
     * the ad playable, while the Vungle SDK plays a real video.
     */
    public void playAd() {
        if (!playable) {
            post(() -> {
                for (EventListener l : new ArrayList<>(listeners)) {
                    l.onAdUnavailable("no ad is playable");
                }
            });
            return;
        }
        post(() -> {
            for (EventListener l : new ArrayList<>(listeners)) {
                l.onAdStart();
            }
        });
        post(() -> {
            for (EventListener l : new ArrayList<>(listeners)) {
                l.onVideoView(true, VIDEO_MILLIS, VIDEO_MILLIS);
                l.onAdEnd(true, false);
            }
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
