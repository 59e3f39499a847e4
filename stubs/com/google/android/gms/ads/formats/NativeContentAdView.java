// Stand-in for the AdMob SDK's formats.NativeContentAdView, written for this project.
package com.google.android.gms.ads.formats;

import android.content.Context;

public class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context) {
        super(context);
    }
}
