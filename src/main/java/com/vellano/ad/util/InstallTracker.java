/*
 * Keeps one boolean per package name in the private "installed" preferences: recordInstall sets it
 * to true, and isInstalled reads it, returning false for any package never recorded.
 */
package com.vellano.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Packages seen installed (PACKAGE_ADDED), which the op choices skip.
 */
public class InstallTracker {

    public static void recordInstall(String pkg) {
        prefs().edit().putBoolean(pkg, true).commit();
    }

    public static boolean isInstalled(String pkg) {
        return prefs().getBoolean(pkg, false);
    }

    private static SharedPreferences prefs() {
        // Reads AppInitializer.appContext on every call, so that field must be set before either
        // method runs.
        return AppInitializer.appContext.getSharedPreferences("installed", Context.MODE_PRIVATE);
    }
}
