/*
 * Stand-in for the vendor ECG SDK's logger (the SDK is not served): writes to android.util.Log.
 */
package com.welsanex.blepro.utils;

import android.util.Log;

public class LepuBleLog {
    private static final String TAG = "LepuBleLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
