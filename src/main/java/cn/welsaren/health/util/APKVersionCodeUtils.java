package cn.welsaren.health.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * This app's version: what 1 gives the version name, otherwise the version code.
 */
public class APKVersionCodeUtils {

    public static String getVersionInfo(Context context, int type) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // 1 gives versionName, which may be null; any other type gives versionCode as text.
            return type == 1 ? info.versionName : String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // Only when the package is not found, which for the app's own package leaves "".
            return "";
        }
    }
}
