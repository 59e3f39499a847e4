// Stand-in for the Stats analytics SDK's StatsAgent, written for this project: logs what it is given.
package com.stats.sdk.core;

import android.content.Context;
import android.util.Log;

public final class StatsAgent {
    private static final String TAG = "StatsAgent";

    private StatsAgent() {
    }

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getName());
    }
}
