// Stand-in for the AdMob SDK's formats.NativeAppInstallAdView, written for this project.
package com.google.android.gms.ads.formats;

import android.content.Context;

public class NativeAppInstallAdView extends NativeAdView {
    public NativeAppInstallAdView(Context context) {
        super(context);
    }
}
