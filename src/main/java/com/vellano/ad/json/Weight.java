/*
 * Gson fills these from the "weights" object. AdConfig.getInterstitialWeights returns the
 * interstitial group's ads_weight, or an empty array when any level is missing.
 */
package com.vellano.ad.json;

/**
 * The "weights" object of the config: one group per ad kind. The interstitial group also splits
 * shows between the op interstitial (op) and the networks (ad).
 */
public class Weight {
    public Group banner;
    public Group interstitial;
    public Group vedio;
    public Group nativead;
    public Group quit;

    public static class Group {
        public int op;
        public int ad;
        public AdsWeight[] ads_weight;
    }

    public static class AdsWeight {
        public String id;
        public int weight;
    }
}
