package cn.welsaren.health.BuleAll.Utils;

import android.util.Log;

/**
 * Log lines of the Bluetooth screens.
 */
public class LoggerUtils {

    public static void e(String tag, String msg) {
        // Concatenating with "" logs a null message as "null" instead of passing null to Log.
        Log.e(tag, "" + msg);
    }
}
