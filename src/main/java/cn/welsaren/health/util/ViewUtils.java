package cn.welsaren.health.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.dalvinor.android.utils.GB_BitmapUtils;
import com.dalvinor.android.utils.GB_DeviceUtils;

import cn.welsaren.health.OKHttpUtils.API;

/**
 * View helpers for the H5 hosts and the shares.
 */
public class ViewUtils {

    /** Moves the view below the status bar, which the immersive screens draw under. */
    public static void topMaragin(Activity activity, View view) {
        int height = GB_DeviceUtils.getStatusBarHeight(activity);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only margin-capable layout params are changed; any others leave the view where it is.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = height;
            view.setLayoutParams(params);
        }
    }

    /** The drawable as a bitmap (a share's thumbnail). */
    public static Bitmap drawableToBitamp(Drawable drawable) {
        return GB_BitmapUtils.bitmapFromDrawable(drawable);
    }

    /**
     * JS 接口 "Android" 只给本应用的页面：其他网址交给手机的浏览器打开。
     * Says whether the link was handed to the browser, so the web view does not load it.
     */
    public static boolean openOutsideLinkInBrowser(Activity activity, String url) {
        // A link to the app's own host stays in the web view with the "Android" interface.
        if (url.startsWith(API.host())) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
