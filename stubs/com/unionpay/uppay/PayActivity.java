/*
 * Stand-in for UnionPay's payment screen (not served here; billing needs UnionPay's servers).
 * It takes no payment: it answers "fail" (unpaid) in the extra "pay_result", unless a test set
 * another answer with setAnswer ("success" or "cancel").
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    private static String answer = "fail";

    /** A test's own call: what the next payments answer. */
    public static void setAnswer(String result) {
        answer = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", answer));
        finish();
    }
}
