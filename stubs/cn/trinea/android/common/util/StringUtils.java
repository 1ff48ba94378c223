/*
 * Stand-in for trinea's android-common StringUtils (not served here): the member the code calls.
 */
package cn.trinea.android.common.util;

public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
