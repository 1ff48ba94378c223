package cn.welsaren.health.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

/**
 * A dialog without title in the middle of the screen (the permission notice at_qx_tiaozhuan).
 */
public class CENTER_Dialog extends Dialog {

    public CENTER_Dialog(Context context) {
        super(context);
        // Must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Places the window in the middle of the screen whatever gravity the theme gives.
        getWindow().setGravity(Gravity.CENTER);
    }
}
