// Stand-in for the AdMob SDK's formats.NativeAppInstallAd, written for this project: the ad's assets.
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Lacks AdMob's icon, price, star rating and store getters.
 */
public abstract class NativeAppInstallAd extends NativeAd {
    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract List<NativeAd.Image> getImages();

    public abstract CharSequence getCallToAction();

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
