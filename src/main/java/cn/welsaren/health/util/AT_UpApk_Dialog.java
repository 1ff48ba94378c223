package cn.welsaren.health.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The update dialog (layout at_up_apk): no title, the app's own frame.
 */
public class AT_UpApk_Dialog extends Dialog {

    public AT_UpApk_Dialog(Context context) {
        // requestWindowFeature must come before setContentView, so it runs here, before the caller
        // sets the layout.
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
