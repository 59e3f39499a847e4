/*
 * The contract that each full-screen ad source implements: request an ad, check whether it is
 * ready, and show it with a result listener.
 */
package com.vellano.ad.adapter;

import com.vellano.ad.AdPlugin;

public interface AdAdapter {
    boolean load();

    boolean showAd(AdPlugin.adShowListener l);

    boolean isReady();
}
