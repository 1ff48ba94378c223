/*
 * Robolectric tests for the web page's bindDevice bridge call, covering the camera permission, the
 * QR scanner and the binding on the server. bind() plays one scan end to end and delivers the
 * result back to the host. waitForDeviceList waits for the page's device list refresh. switchUser
 * signs in a fresh user, so a meter already bound by the first user is refused with a toast. Each
 * test makes its meter id unique with System.nanoTime, so repeated runs do not collide.
 */
package cn.welsaren.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.client.android.CaptureActivity2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The page's bindDevice: the camera permission, the QR scanner, then the meter is bound on the
 * server for the signed-in user and the page reloads its device list (MainActivity and ShopActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class BindDeviceTest extends HealthScreens {

    /**
     * Created fresh for each test by started(); the ShopActivity test still uses it for signing in
     * and switching users.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server();
        activity = started();
    }

    /** Calls the page's bindDevice and plays the scanner seeing text. */
    private static void bind(Activity host, com.tencent.smtt.sdk.WebView web, String text) throws Exception {
        // Sets the text the scanner will return before the scanner is launched.
        CaptureActivity2.setScanText(text);
        callBridge(bridge(systemWebView(web), "Android"), "bindDevice", "xueya");
        ShadowActivity.IntentForResult scan = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CaptureActivity2.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner must be started for a result with request code 401, so the host can match
        // the reply.
        assertEquals(401, scan.requestCode);
        // Only create() runs, which is enough for the scanner to set its result from the preset
        // text.
        CaptureActivity2 camera = Robolectric.buildActivity(CaptureActivity2.class, scan.intent).create().get();
        // Clears the toasts and recorded scripts before the result is delivered, so later checks
        // see only what this scan caused.
        ShadowToast.reset();
        scripts(web).clear();
        // Hands the scanner's result code and data to the host as if the scanner had finished.
        shadowOf(host).receiveResult(scan.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    private static void waitForDeviceList(com.tencent.smtt.sdk.WebView web) throws Exception {
        waitUntil(() -> scripts(web).contains("javascript:appGetDeviceList()"));
    }

    private void switchUser() throws Exception {
        // Signs in by SMS with a new mobile number, so the next bind comes from a different user
        // than the first.
        callBridge(androidBridge(activity), "loginSms", smsLogin(mobile()).toString());
    }

    @Test
    public void theScannedMeterIsBoundToTheUserAndRefusedToAnother() throws Exception {
        // Without the camera permission, the bridge first asks in a dialog; accepting leads to a
        // permission request rather than to the scanner.
        callBridge(androidBridge(activity), "bindDevice", "xueya");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(activity).getNextStartedActivityForResult().intent.getComponent()); // the phone's question, no scanner

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        signIn(activity);
        // The nanoTime remainder gives up to eight varying digits, so each run binds a meter the
        // server has not seen before.
        String meter = "8612340" + System.nanoTime() % 100000000;
        bind(activity, activity.webView, "{\"IMEI\":\"" + meter + "\"}");
        waitForDeviceList(activity.webView);
        // No toast after the list refresh means the bind succeeded for the first user.
        assertNull(ShadowToast.getTextOfLatestToast());

        switchUser();
        bind(activity, activity.webView, "{\"IMEI\":\"" + meter + "\"}");
        waitForDeviceList(activity.webView);
        // When a second user binds the same meter, the result is the "already bound to another
        // user" toast. waitUntil allows that toast to arrive after the list refresh.
        waitUntil(() -> "该设备已被其他用户绑定".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shopActivitySendsTheScannedTextAsItIs() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        signIn(activity);
        Intent intent = new Intent(activity, ShopActivity.class).putExtra("web_url", cn.welsaren.health.OKHttpUtils.API.malldata());
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        // The shop page is given plain text rather than JSON, so the meter id here is the raw
        // scanned string.
        String meter = "SN-" + System.nanoTime();
        bind(shop, shop.webView, meter);
        waitForDeviceList(shop.webView);
        assertNull(ShadowToast.getTextOfLatestToast());

        switchUser();
        // The second user sends JSON whose IMEI equals that raw text. The refusal shows that the
        // shop stored the scanned text unchanged as the device id.
        bind(activity, activity.webView, new JSONObject().put("IMEI", meter).toString());
        waitForDeviceList(activity.webView);
        waitUntil(() -> "该设备已被其他用户绑定".equals(ShadowToast.getTextOfLatestToast()));
    }
}
