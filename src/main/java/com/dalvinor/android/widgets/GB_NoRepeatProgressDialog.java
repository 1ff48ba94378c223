/*
 * Keeps at most one progress dialog open through static fields: show reuses the current dialog
 * when called again with the same Context and replaces only its message; otherwise it closes the
 * old dialog and opens a new, non-cancelable one. dimiss closes it and clears both fields.
 */
package com.dalvinor.android.widgets;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 自定义进度条Dialog<br>
 * 具有防重复创建功能
 */
public class GB_NoRepeatProgressDialog extends ProgressDialog {

    static Context _context = null;

    static GB_NoRepeatProgressDialog _dialog;

    public GB_NoRepeatProgressDialog(Context context) {
        super(context);
    }

    public static void show(Context context, String message) {
        // Contexts are compared by reference: show(a, "x") then show(a, "y") only changes the
        // text, while a later show(b, "z") closes a's dialog and opens a new one.
        if (_dialog != null && _context == context) {
            _dialog.setMessage(message);
        } else {
            if (_dialog != null) {
                GB_NoRepeatProgressDialog.dimiss();
            }
            GB_NoRepeatProgressDialog customProgressDialog = new GB_NoRepeatProgressDialog(context);
            customProgressDialog.setMessage(message);
            // The back key cannot close it, so each show needs a matching dimiss.
            customProgressDialog.setCancelable(false);
            _context = context;
            _dialog = customProgressDialog;
            _dialog.show();
        }
    }

    public static void dimiss() {
        if (_dialog != null) {
            if (_dialog.isShowing()) {
                _dialog.dismiss();
            }
            // A null _dialog makes the next show create a new dialog.
            _dialog = null;
            _context = null;
        }
    }

}
