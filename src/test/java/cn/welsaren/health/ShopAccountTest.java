/*
 * Drives ShopActivity's "Android" bridge through one session: an SMS sign-in that writes the user
 * into App.settings, a heartManage call that opens MainActivity2 with that user, and a sign-out
 * that clears the stored credentials. The order matters, because heartManage only has a user to
 * hand over after loginSms, and the last heartManage call checks that logout took that user away.
 */
package cn.welsaren.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.evvelor.lpble.data.entity.UserEntity;
import com.evvelor.lpble.ui.MainActivity2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.welsaren.health.OKHttpUtils.API;

/** ShopActivity's own bridge: signing in, the ECG module with the stored user, signing out. */
@RunWith(RobolectricTestRunner.class)
public class ShopAccountTest extends HealthScreens {

    @Before
    public void setUp() throws Exception {
        server();
    }

    @Test
    public void loginSmsHeartManageAndLogout() throws Exception {
        // The web_url extra carries the mall page, and setup() runs the lifecycle through resume,
        // so the WebView and its bridge exist before the calls below.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("web_url", API.malldata())).setup().get();
        Object bridge = bridge(systemWebView(shop.webView), "Android");
        JSONObject user = smsLogin(mobile());
        callBridge(bridge, "loginSms", user.toString());
        assertEquals(user.getString("userid"), App.settings.getString("userid", ""));
        assertEquals(user.getString("token"), App.settings.getString("token", ""));
        assertEquals("男", App.settings.getString("gender", ""));
        // After sign-in waitForPushDevice is given the push service's device id; after sign-out it
        // is given the empty string.
        waitForPushDevice(user, PushServiceFactory.getCloudPushService().getDeviceId());

        callBridge(bridge, "heartManage", "{\"device\":\"ecg\"}");
        Intent intent = shadowOf(shop).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), intent.getComponent().getClassName());
        assertEquals("{\"device\":\"ecg\"}", intent.getStringExtra("data"));
        UserEntity entity = intent.getParcelableExtra("userEntity");
        // The stored userid is a string while UserEntity holds a long, so the id is compared after
        // parsing.
        assertEquals(Long.parseLong(user.getString("userid")), entity.getUserId());
        assertEquals(user.getString("name"), entity.getName());
        assertEquals("男", entity.getGender());
        assertEquals(user.getString("birthday"), entity.getBirthday());

        callBridge(bridge, "logout", "");
        // The default "x" differs from "", so these checks pass only if sign-out wrote empty
        // strings, not if it left the old values or removed the keys.
        assertEquals("", App.settings.getString("userid", "x"));
        assertEquals("", App.settings.getString("token", "x"));
        waitForPushDevice(user, "");
        // signed out, the ECG module does not open
        callBridge(bridge, "heartManage", "{\"device\":\"ecg\"}");
        assertNull(shadowOf(shop).getNextStartedActivity());
    }
}
