/*
 * Starts MyService with a userId extra and checks the foreground notification it posts.
 */
package com.evvelor.lpble.welsaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

    @Test
    public void showsItsForegroundNotification() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyService.class).putExtra("userId", 5L);
        // create() and startCommand() run the service's lifecycle calls directly; the notification
        // is read from the service's shadow afterwards.
        MyService service = Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        // Expects id 1 on channel "1", the report title, the uploading text and a small icon. The
        // channel must also be registered with the NotificationManager.
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("1", notification.getChannelId());
        assertEquals("心电报告", shadowOf(notification).getContentTitle().toString());
        assertEquals("正在上传报告", shadowOf(notification).getContentText().toString());
        assertNotNull(notification.getSmallIcon());
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("1"));
    }
}
