// Stand-in for the DataEye analytics SDK's DCAgent, written for this project: logs what it is given.
package com.dataeye;

import android.content.Context;
import android.util.Log;

public final class DCAgent {
    private static final String TAG = "DCAgent";

    private DCAgent() {
    }

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void initConfig(Context context, String appId, String channel) {
        Log.i(TAG, "initConfig appId=" + appId + " channel=" + channel);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getName());
    }

    /**
     * Only logs here; the DataEye SDK would send its collected events at once.
     */
    public static void uploadNow() {
        Log.i(TAG, "uploadNow");
    }

    public static void onKillProcessOrExit() {
        Log.i(TAG, "onKillProcessOrExit");
    }
}
