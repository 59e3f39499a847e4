/*
 * Checks whether the Facebook app is installed by asking the package manager for it; init only
 * logs the answer.
 */
package com.vellano.ad.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facebook's ads need the Facebook app on the device.
 */
public class FbEnvironment {

    public static void init(Context context) {
        AdLog.info("FbEnvironment", "facebook app installed: " + isAvailable(context));
    }

    public static boolean isAvailable(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is absent, which
            // becomes the false answer; flags 0 ask for nothing extra.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
