// Stand-in for the Vungle SDK's EventListener, written for this project: availability and playback callbacks.
package com.vungle.publisher;

public interface EventListener {
    void onAdUnavailable(String reason);

    void onAdPlayableChanged(boolean isAdPlayable);

    void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onAdStart();

    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
}
