/*
 * Wraps AdMob's rewarded video instance for one activity. The constructor initialises MobileAds
 * with the app id, registers a listener and starts the first load. Whether a video is loaded is
 * always read from the SDK through isLoaded, never cached. showAd stores the caller's listener and
 * clears the rewarded flag. The reward callback sets that flag and reports 1, while the close
 * callback reports 2 only if no reward came, then loads the next video.
 */
package com.vellano.ad.adapter.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.vellano.ad.AdPlugin;
import com.vellano.ad.adapter.AdAdapter;
import com.vellano.ad.util.AdLog;

public class AdMobRewardedVideoAdapter implements AdAdapter {
	public static String logTag = AdMobRewardedVideoAdapter.class.getName();
	private RewardedVideoAd rewardedVideoAd;
	private Activity activity;
	private String adUnitId;
	private String appId;
	public void pause() {
		// pause and resume pass the activity's lifecycle on to the SDK instance created in the
		// constructor.
		rewardedVideoAd.pause(this.activity);
	}

	public void resume() {
		rewardedVideoAd.resume(this.activity);
	}

	private AdPlugin.adShowListener listener;
	/**
	 * Records whether the current showing has granted a reward, so that close reports 2 only for
	 * an unrewarded view.
	 */
	private boolean rewarded;

	public AdMobRewardedVideoAdapter(Activity context, String appId, String adUnitId) {
		this.activity = context;
		this.appId=appId;
		this.adUnitId=adUnitId;
		// MobileAds is initialised before the rewarded instance is fetched and before the first
		// load.
		MobileAds.initialize(this.activity, appId);
		rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this.activity);
		rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
			@Override
			public void onRewardedVideoAdLoaded() {
				AdLog.debug(logTag,"onRewardedVideoAdLoaded");
			}

			@Override
			public void onRewardedVideoAdOpened() {

			}

			@Override
			public void onRewardedVideoStarted() {
				AdLog.debug(logTag,"onRewardedVideoStarted");
			}

			@Override public void onRewardedVideoAdClosed() {
				// A video closed before the reward reports 2.
				if (!rewarded && listener != null) {
					listener.onShowFinish(2);
				}
				// Every close starts the next load, so a new video is requested after each showing
				// whether or not it was rewarded.
				load();
			}

			@Override
			public void onRewarded(RewardItem rewardItem) {
				AdLog.debug(logTag,"onRewarded");
				// Set before the listener is called, so the close that follows sees it and does
				// not report 2 as well.
				rewarded = true;
				if(listener!=null)
				{
					listener.onShowFinish(1);
				}
			}

			@Override
			public void onRewardedVideoAdLeftApplication() {

			}

			@Override
			public void onRewardedVideoAdFailedToLoad(int reason) {
				String errorReason = "error NativeExpressAdView";
				if (reason == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
					errorReason += "ERROR_CODE_INTERNAL_ERROR";
				} else if (reason == AdRequest.ERROR_CODE_INVALID_REQUEST) {
					errorReason += "ERROR_CODE_INVALID_REQUEST";
				} else if (reason == AdRequest.ERROR_CODE_NETWORK_ERROR) {
					errorReason += "ERROR_CODE_NETWORK_ERROR";
				} else if (reason == AdRequest.ERROR_CODE_NO_FILL) {
					errorReason += "ERROR_CODE_NO_FILL";
				}
				AdLog.debug(logTag,"onRewardedVideoAdFailedToLoad "+errorReason);
			}
		});
		load();
	}

	@Override
	public boolean isReady() {
		return rewardedVideoAd.isLoaded();
	}

	@Override
	public boolean load(){
		// A request is sent only when nothing is loaded, so an already loaded video is not
		// replaced.
		if(!rewardedVideoAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			rewardedVideoAd.loadAd(adUnitId, adRequest);
		}
		// Results arrive through the listener, so right after a new request this returns false; it
		// returns true only when a video was already loaded.
		return rewardedVideoAd.isLoaded();

	}
	@Override
	public boolean showAd(AdPlugin.adShowListener listener) {
		if (rewardedVideoAd.isLoaded()) {
			this.listener=listener;
			// Cleared before every show so a reward from an earlier showing cannot suppress the 2
			// for this one.
			rewarded = false;
			rewardedVideoAd.show();
			return true;
		}
		// Nothing was loaded: the caller hears 0 at once.
		if (listener != null) {
			listener.onShowFinish(0);
		}
		return false;
	}
}
