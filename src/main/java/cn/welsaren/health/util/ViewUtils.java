package cn.welsaren.health.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.dalvinor.android.utils.GB_BitmapUtils;
import com.dalvinor.android.utils.GB_DeviceUtils;

/**
 * View helpers for the H5 hosts and the shares.
 */
public class ViewUtils {

    /** Moves the view below the status bar, which the immersive screens draw under. */
    public static void topMaragin(Activity activity, View view) {
        int height = GB_DeviceUtils.getStatusBarHeight(activity);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = height;
            view.setLayoutParams(params);
        }
    }

    /** The drawable as a bitmap (a share's thumbnail). */
    public static Bitmap drawableToBitamp(Drawable drawable) {
        return GB_BitmapUtils.bitmapFromDrawable(drawable);
    }
}
