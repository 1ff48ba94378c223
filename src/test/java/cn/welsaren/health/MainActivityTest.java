/*
 * Exercises MainActivity's JavaScript bridge under Robolectric. Most tests start the launcher
 * activity with the WeChat package installed and optionally sign in through the stub server's SMS
 * login. They then call bridge methods by reflection and check the intents started, the values
 * stored in App.settings, the scripts run in the page and the server's state. Started screens are
 * rebuilt from their captured intents to check what they load. Background work posts to the main
 * looper, so waitUntil or idleFor runs it before assertions.
 */
package cn.welsaren.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.evvelor.lpble.data.entity.UserEntity;
import com.evvelor.lpble.ui.XinDianAcitvity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welsaren.health.OKHttpUtils.API;
import cn.welsaren.health.zhibo.LiveStreamActivity;

/**
 * The hybrid app's jobs through MainActivity's JS bridge "Android", against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends HealthScreens {

    @Before
    public void setUp() throws Exception {
        // Each test needs the server, for the page fetches and for the login, push and doctor
        // requests.
        server();
    }

    @Test
    public void startLoadsTheServersPageWithTheBridge() throws Exception {
        MainActivity activity = started();
        WebView web = systemWebView(activity.webView);
        assertEquals(API.weburlurl(), web.getUrl());
        assertNotNull(androidBridge(activity));
        // The served page must call loginSms through the object registered under the name Android.
        assertTrue(get(web.getUrl()).contains("Android.loginSms("));
        // the finished page gets this install's push device id as a string
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        // The device id goes in single quotes, and the bridge object is passed as the second
        // argument.
        assertTrue(scripts(activity.webView).contains("javascript:getDeviceTypeToH5('" + deviceId + "',Android)"));
    }

    @Test
    public void withoutWeChatTheAppSaysSoAndLoadsNothing() {
        // Only startFromLauncher runs here, without installWeChat: the activity shows a toast and
        // skips both the page load and the bridge registration.
        MainActivity activity = startFromLauncher();
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
        WebView web = systemWebView(activity.webView);
        assertNull(web.getUrl());
        assertNull(androidBridge(activity));
    }

    @Test
    public void loginSmsStoresTheUserAndBindsThePushDevice() throws Exception {
        MainActivity activity = started();
        JSONObject user = signIn(activity);
        // signIn hands the server's user JSON to loginSms, which copies userid, token, mobile and
        // gender into App.settings.
        assertEquals(user.getString("userid"), App.settings.getString("userid", ""));
        assertEquals(user.getString("token"), App.settings.getString("token", ""));
        assertEquals("男", App.settings.getString("gender", ""));
        assertEquals(user.getString("mobile"), App.settings.getString("phone", ""));
        // Binding happens in the background, so the server is polled until the user's push device
        // equals this install's id.
        waitForPushDevice(user, PushServiceFactory.getCloudPushService().getDeviceId());
    }

    @Test
    public void logoutReleasesThePushDeviceAndForgetsTheUser() throws Exception {
        MainActivity activity = started();
        JSONObject user = signIn(activity);
        waitForPushDevice(user, PushServiceFactory.getCloudPushService().getDeviceId());
        callBridge(androidBridge(activity), "logout", "");
        // The default "x" tells a stored empty value apart from a missing key, so logout must
        // write empty strings rather than remove the keys.
        assertEquals("", App.settings.getString("userid", "x"));
        assertEquals("", App.settings.getString("token", "x"));
        // Releasing the device on the server also happens in the background; an empty id means no
        // device is bound.
        waitForPushDevice(user, "");
    }

    @Test
    public void toShopOpensThePageInShopActivityAndBackReturnsToMain() throws Exception {
        MainActivity activity = started();
        String mall = API.malldata();
        // toShop takes JSON whose web_url is passed on as the intent extra of the same name.
        callBridge(androidBridge(activity), "toShop", new JSONObject().put("web_url", mall).toString());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(mall, intent.getStringExtra("web_url"));

        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        WebView web = systemWebView(shop.webView);
        assertEquals(mall, web.getUrl());
        // ShopActivity registers its own Android bridge on the web view that loads that URL.
        assertNotNull(bridge(web, "Android"));
        // the bridge stays with the app's pages: a link to another site opens in the browser
        for (WebView view : new WebView[]{systemWebView(activity.webView), web}) {
            // URLs on the API host return false, so the web view loads them itself.
            assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, API.host() + "h5/cart.html"));
            assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://shop.example.org/offer"));
            // The browser intent is read through the shop activity for both views, including the
            // main one, so the started-intent queue is shared between the activities.
            Intent browser = shadowOf(shop).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https://shop.example.org/offer", browser.getDataString());
        }
        // Back in the shop finishes it and explicitly starts MainActivity again.
        shop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shop.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

        // LiveBroadcast takes the same JSON form and also passes web_url on.
        callBridge(androidBridge(activity), "LiveBroadcast", new JSONObject().put("web_url", mall).toString());
        assertEquals(mall, shadowOf(activity).getNextStartedActivity().getStringExtra("web_url"));
    }

    @Test
    public void tochunyuDoctorOpensTheServersLoginUrl() throws Exception {
        MainActivity activity = started();
        JSONObject user = signIn(activity);
        callBridge(androidBridge(activity), "tochunyuDoctor", "");
        Intent[] started = new Intent[1];
        // tochunyuDoctor starts its screen from background work, so the queue is polled; the
        // one-slot array lets the lambda hand the intent out.
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(YuanChengYiLiao.class.getName(), started[0].getComponent().getClassName());
        String url = started[0].getStringExtra("url");
        // The message argument prints the URL on failure; the URL begins with the doctor path and
        // the signed-in user's id, and more may follow.
        assertTrue(url, url.startsWith(API.host() + "chunyu/doctor?user_id=" + user.getString("userid")));

        YuanChengYiLiao doctor = Robolectric.buildActivity(YuanChengYiLiao.class, started[0]).setup().get();
        assertEquals(url, doctor.webView.getUrl());
        // The page served for that URL contains the user's name, so the server tied the link to
        // this user.
        assertTrue(get(url).contains(user.getString("name")));
    }

    @Test
    public void tochunyuDoctorSignedOutOpensNothing() throws Exception {
        MainActivity activity = started();
        callBridge(androidBridge(activity), "tochunyuDoctor", "");
        // With no user stored, the real 300 ms sleep gives any background request time to finish
        // before the looper runs, and no screen may have started.
        Thread.sleep(300);
        idleFor(100);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void hytZhiBoOpensTheLiveRoom() throws Exception {
        MainActivity activity = started();
        // The argument is the room id, and the live screen loads API.live for it.
        callBridge(androidBridge(activity), "hytZhiBo", "1001");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveStreamActivity.class.getName(), intent.getComponent().getClassName());
        LiveStreamActivity live = Robolectric.buildActivity(LiveStreamActivity.class, intent).setup().get();
        assertEquals(API.live("1001"), live.webView.getUrl());
        assertTrue(get(live.webView.getUrl()).contains("1001"));
    }

    @Test
    public void heartManageSignedOutOpensNothing() throws Exception {
        MainActivity activity = started();
        callBridge(androidBridge(activity), "heartManage", "{\"device\":\"ecg\"}");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void heartManageOpensTheEcgModuleWithTheStoredUser() throws Exception {
        MainActivity activity = started();
        JSONObject user = signIn(activity);
        callBridge(androidBridge(activity), "heartManage", "{\"device\":\"ecg\"}");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(XinDianAcitvity.class.getName(), intent.getComponent().getClassName());
        // The bridge argument is passed on unchanged as the data extra.
        assertEquals("{\"device\":\"ecg\"}", intent.getStringExtra("data"));
        // The parcelable UserEntity carries the signed-in user's numeric id, name and phone.
        UserEntity entity = intent.getParcelableExtra("userEntity");
        assertEquals(Long.parseLong(user.getString("userid")), entity.getUserId());
        assertEquals(user.getString("name"), entity.getName());
        assertEquals(user.getString("mobile"), entity.getPhone());
    }
}
