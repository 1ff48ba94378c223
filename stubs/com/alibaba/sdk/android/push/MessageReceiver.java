/*
 * Stand-in for the Aliyun push SDK (not served here): the receiver type that an app extends to
 * get what the push channel delivers. The channel hands the app a broadcast: a message
 * (ACTION_MESSAGE with its title and content) or a notification that the user opened
 * (ACTION_NOTIFICATION_OPENED with its title, summary and extra parameters).
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class MessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "com.alibaba.sdk.android.push.MESSAGE";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.sdk.android.push.NOTIFICATION_OPENED";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_MAP = "extraMap";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            onMessage(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT));
        } else if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            onNotificationOpened(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_SUMMARY),
                    intent.getStringExtra(EXTRA_MAP));
        }
    }

    /** A message pushed to this device. */
    protected abstract void onMessage(Context context, String title, String content);

    /** The user opened a pushed notification. */
    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);
}
