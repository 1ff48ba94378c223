/*
 * Checks the device services that MainActivity's bridge offers the page: dialing, location
 * permissions, the page's file chooser, app settings, cache clearing and speech. setUp starts the
 * stub server and a fully started MainActivity with WeChat installed. Each test calls a bridge
 * method or the web chrome client, then inspects Robolectric's record of permission requests,
 * started intents, page scripts and toasts. Permissions are granted or denied on the application
 * shadow, which is what the activity's permission checks read.
 */
package cn.welsaren.health;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * The page's phone services through MainActivity's bridge: the call, location, the picture
 * upload, the app's settings, clearing the cache and speech.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneServicesTest extends HealthScreens {

    /**
     * Rebuilt by setUp for each test; the file chooser test replaces it with an activity launched
     * with an extra.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server();
        activity = started();
    }

    /**
     * Grants at application level, so the activity's next permission check sees them.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void callServiceDialsThePagesNumberOnceThePhonePermissionIsGranted() throws Exception {
        // Without CALL_PHONE, the bridge requests that permission with code 1 instead of dialing.
        callBridge(androidBridge(activity), "callService", "{\"phone\":\"4008001234\"}");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        // Some intent was started, but it is not the dialer.
        assertNotEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());

        grant(Manifest.permission.CALL_PHONE);
        // Once the permission is granted, the same call uses the phone field of the JSON for the
        // tel: URI.
        callBridge(androidBridge(activity), "callService", "{\"phone\":\"4008001234\"}");
        // the dialer, where the user confirms the call
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(Uri.parse("tel:4008001234"), call.getData());
    }

    @Test
    public void requestLocateAndToFirstAidAnswerThePageWithThePermissions() throws Exception {
        // With both permissions held, each call answers the page at once with its own callback
        // script, in call order, so the last two scripts are checked.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        callBridge(androidBridge(activity), "requestLocate", "");
        callBridge(androidBridge(activity), "toFirstAid", "");
        List<String> run = scripts(activity.webView);
        assertEquals(List.of("javascript:requestLocateAfter()", "javascript:requestLocateAfterFirstAid()"), run.subList(run.size() - 2, run.size()));
    }

    @Test
    public void withoutThePermissionsTheDialogAsksForThemAndTheGrantAnswersThePage() throws Exception {
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
        // calls pairs each bridge method with the script it should run, at indices 2*i and 2*i+1,
        // and codes holds each method's request code.
        String[] calls = {"requestLocate", "javascript:requestLocateAfter()", "toFirstAid", "javascript:requestLocateAfterFirstAid()"};
        int[] codes = {MainActivity.CunChu_DingWei, MainActivity.GPD_Baidu_1003};
        for (int i = 0; i < codes.length; i++) {
            callBridge(androidBridge(activity), calls[2 * i], "");
            // Lacking the permissions, each call first shows an explaining dialog whose positive
            // button leads to the permission request.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idleFor(0);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(codes[i], request.requestCode);
            assertArrayEquals(asked, request.requestedPermissions);
            // The callback script must not run before the grant.
            assertFalse(scripts(activity.webView).contains(calls[2 * i + 1]));

            grant(asked);
            // Calling the result handler directly with the matching code and two results of 0
            // (granted) makes the activity run the callback.
            activity.onRequestPermissionsResult(codes[i], asked, new int[]{0, 0});
            assertTrue(scripts(activity.webView).contains(calls[2 * i + 1]));
            // Denying again resets the state, so the second pass starts without the permissions.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(asked);
        }
    }

    @Test
    public void thePagesFileChooserOpensThePicturePickerAndHandsThePictureBack() throws Exception {
        // The type extra makes this a different launch from setUp's; the next test covers the
        // plain launch.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "{}");
        activity = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        WebChromeClient chrome = shadowOf(systemWebView(activity.webView)).getWebChromeClient();
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> page = value -> chosen[0] = value;
        // Returning true tells the WebView that the app will deliver the result through the
        // callback.
        assertTrue(chrome.onShowFileChooser(systemWebView(activity.webView), page, null));

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The picture comes back under this request code for the activity to pass it to the page.
        assertEquals(2003, picker.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // The chooser wraps a GET_CONTENT intent limited to images.
        Intent content = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());

        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The result's data URI reaches the page's callback as a one-element array.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertArrayEquals(new Uri[]{picture}, chosen[0]);
    }

    @Test
    public void aNormalLaunchAlsoHandsThePagesFileChooserToThePicker() throws Exception {
        WebChromeClient chrome = shadowOf(systemWebView(activity.webView)).getWebChromeClient();
        // An empty callback is enough, because only the picker start is checked.
        assertTrue(chrome.onShowFileChooser(systemWebView(activity.webView), value -> { }, null));
        assertEquals(2003, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void toHarmonyOSOpensThisAppsSettings() throws Exception {
        callBridge(androidBridge(activity), "toHarmonyOS", "");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals(Uri.parse("package:" + activity.getPackageName()), intent.getData());
    }

    @Test
    public void clearDataDeletesTheWebViewsCacheAndDatabases() throws Exception {
        // Both databases are created first so that their deletion can be observed.
        activity.openOrCreateDatabase("webview.db", 0, null).close();
        activity.openOrCreateDatabase("webviewCache.db", 0, null).close();
        // Read before clearing; it may be null here, which the assertion allows.
        File cache = com.tencent.smtt.sdk.CacheManager.getCacheFileBaseDir();
        callBridge(androidBridge(activity), "clearData", "");
        // The deletions and the toast are checked only after posted main-looper work has run.
        idleFor(0);
        assertFalse(activity.getDatabasePath("webview.db").exists());
        assertFalse(activity.getDatabasePath("webviewCache.db").exists());
        assertTrue(cache == null || !cache.exists());
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voiceSpeaksThePagesText() throws Exception {
        // The page's text goes unchanged to the activity's TextToSpeech.
        callBridge(androidBridge(activity), "voice", "请测量血压");
        ShadowTextToSpeech speech = shadowOf(activity.textToSpeech);
        assertEquals("请测量血压", speech.getLastSpokenText());
    }
}
