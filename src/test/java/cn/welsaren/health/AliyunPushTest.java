/*
 * Robolectric tests that broadcast the push receiver's intents inside the app and check what
 * reaches the web pages. A message must be passed as a javascript:alipushToh5 call to every open
 * page, here the main and shop activities. An opened notification must start MainActivity as a new
 * task and hand its map text to the page once it loads.
 */
package cn.welsaren.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.welsaren.health.OKHttpUtils.API;

/** The Aliyun push channel's messages and opened notifications reach the page (PushMessageReceiver). */
@RunWith(RobolectricTestRunner.class)
public class AliyunPushTest extends HealthScreens {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server();
    }

    @Test
    public void aMessageReachesTheOpenPages() throws Exception {
        MainActivity main = started();
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class,
                new Intent(app, ShopActivity.class).putExtra("web_url", API.malldata())).setup().get();
        // The broadcast is limited to the app's own package, so only the app's receiver handles
        // it.
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra(MessageReceiver.EXTRA_TITLE, "订单").putExtra(MessageReceiver.EXTRA_CONTENT, "order:1001"));
        // Lets the pending work run, so the receiver and the script calls it causes finish before
        // the checks.
        idleFor(0);
        assertTrue(scripts(main.webView).contains("javascript:alipushToh5('order:1001')"));
        assertTrue(scripts(shop.webView).contains("javascript:alipushToh5('order:1001')"));
    }

    @Test
    public void anOpenedNotificationOpensTheAppWithItsParametersForThePage() throws Exception {
        installWeChat();
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(MessageReceiver.EXTRA_TITLE, "血压提醒").putExtra(MessageReceiver.EXTRA_MAP, "measure:pressure"));
        idleFor(0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is started from a broadcast receiver rather than from an activity, so the
        // intent needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Builds the activity from the very intent the receiver started, so the map text can only
        // reach the page through that intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(API.weburlurl(), systemWebView(main.webView).getUrl());
        assertTrue(scripts(main.webView).contains("javascript:alipushToh5('measure:pressure')"));
    }
}
