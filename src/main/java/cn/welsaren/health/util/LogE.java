package cn.welsaren.health.util;

import android.util.Log;

/**
 * The app's log lines: LogCs for tracing, LogE for errors, LogAllE for long texts (server
 * answers), which logcat would cut at about 4000 characters.
 */
public class LogE {

    private static final String TAG = "welsaren";
    /**
     * This stays below logcat's line limit, with room for characters that take more than one byte.
     */
    private static final int MAX = 3000;

    public static void LogCs(String msg) {
        Log.d(TAG, "" + msg);
    }

    public static void LogE(String msg) {
        Log.e(TAG, "" + msg);
    }

    public static void LogAllE(String msg) {
        String text = "" + msg;
        // Example: 7000 characters log as lines of 3000, 3000 and 1000. An empty text logs
        // nothing.
        for (int start = 0; start < text.length(); start += MAX) {
            Log.e(TAG, text.substring(start, Math.min(text.length(), start + MAX)));
        }
    }
}
