/*
 * Stand-in for the QR scanner screen (a camera device, not on this host). It "scans" the text
 * that the run gives it: the system property "stub.scan" or setScanText(...) from a test, and
 * returns it as the extra "CaptureIsbn" with RESULT_OK; with nothing to scan it is cancelled.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity2 extends Activity {

    private static String scanText;

    /** Sets what the camera sees (a test's call). */
    public static void setScanText(String text) {
        scanText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = scanText != null ? scanText : System.getProperty("stub.scan");
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("CaptureIsbn", text));
        }
        finish();
    }
}
