/*
 * Gson fills this from the op object; either part may be null.
 */
package com.vellano.ad.json.op;

/**
 * The "op" object of the config: the plug-in's own promotions.
 */
public class OpData {
    public App[] more;
    public Interstitial interstitial;
}
