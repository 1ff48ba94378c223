package cn.welsaren.health;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;

import org.greenrobot.eventbus.EventBus;

import cn.welsaren.health.Event.FirstEvent;

/**
 * The Aliyun push channel's receiver: a message goes to the open pages (FirstEvent); an opened
 * notification opens MainActivity with the push's parameters as "type", which it hands to the page.
 */
public class PushMessageReceiver extends MessageReceiver {

    @Override
    protected void onMessage(Context context, String title, String content) {
        // The message text goes out unchanged; each subscriber page decides what it means.
        EventBus.getDefault().post(new FirstEvent(content));
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        // The receiver's context is not an activity, so starting a screen from it needs NEW_TASK.
        context.startActivity(new Intent(context, MainActivity.class).putExtra("type", extraMap)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
