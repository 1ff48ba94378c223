package cn.welsaren.health.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.welsaren.health.App;

/**
 * Toasts in the application's context, from any thread. ToastOne replaces the toast still
 * showing; ToastAll shows each message.
 */
public class Y_Toast {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Touched only inside posted runnables, that is only on the main thread, so no lock is needed.
     */
    private static Toast toast;

    public static void ToastOne(final String msg) {
        handler.post(() -> {
            if (toast != null) {
                toast.cancel();
            }
            // The application context lets the toast outlive the activity that asked for it; ""
            // turns null into "null".
            toast = Toast.makeText(App.getIntance(), "" + msg, Toast.LENGTH_SHORT);
            toast.show();
        });
    }

    public static void ToastAll(final String msg) {
        handler.post(() -> Toast.makeText(App.getIntance(), "" + msg, Toast.LENGTH_SHORT).show());
    }
}
