// Stand-in for the AdColony SDK's AdColonyReward, written for this project: the reward handed to the reward listener.
package com.adcolony.sdk;

public class AdColonyReward {
    AdColonyReward() {
    }
}
