/*
 * Handles JPush broadcasts: it logs each action, prints custom messages and notification events,
 * and opens MainActivity when the user taps a notification, passing along the alert text.
 */
package com.welsaren.app.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.welsaren.app.activity.MainActivity;

public class MyReceiver extends BroadcastReceiver {

	private final String TAG = "MyReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction());

		// The registration ID action is matched but does nothing, which keeps it out of the
		// "Unhandled intent" log.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			System.out.println("收到了通知");

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			System.out.println("用户点击打开了通知");
			Intent i = new Intent(context, MainActivity.class);
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);
			i.putExtra("content", content);
			// A receiver's context is not an Activity, and Android needs a new-task flag to start
			// an activity from such a context.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);

		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
}
