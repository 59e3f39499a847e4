// Stand-in for the AdColony SDK's AdColonyRewardListener, written for this project: told when a shown ad rewards.
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
