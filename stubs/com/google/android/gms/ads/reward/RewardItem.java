// Stand-in for the AdMob SDK's RewardItem, written for this project: the reward handed to onRewarded.
package com.google.android.gms.ads.reward;

/**
 * Lacks AdMob's getType and getAmount.
 */
public interface RewardItem {
}
