package cn.welsaren.health;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.HealthBackend;
import stubserver.StubServer;

/**
 * What the hybrid app's tests and its start command share: the stub server, the WeChat app
 * stand-in on the phone, waiting for background work and reading the screen.
 */
public abstract class HealthScreens {

    /**
     * The package name the WeChat SDK looks up on the phone.
     */
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * Starts the stub server in this Robolectric sandbox; null when a sandbox of another kind in
     * this JVM (e.g. the start command's native graphics) already serves on the setting's port.
     */
    protected static StubServer server() throws Exception {
        // A port that is already bound means another sandbox serves it. Callers get null and keep
        // using that server.
        try {
            return StubServer.ensureStarted();
        } catch (java.net.BindException e) {
            return null;
        }
    }

    /**
     * Puts a plain WeChat package in the phone's package manager: the package name and the
     * signing certificate that the WeChat SDK checks (read from the served SDK itself), and the
     * name of its payment screen, which the SDK reads from WeChat's meta-data.
     */
    public static void installWeChat() throws Exception {
        // This reads the SDK's private field by name, so the test depends on that name. The
        // installed package carries exactly the signature the SDK compares against.
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = WECHAT_PACKAGE;
        info.versionName = "8.0.0";
        // The signature is built from the field's string as it is.
        info.signatures = new Signature[]{new Signature((String) field.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = WECHAT_PACKAGE;
        info.applicationInfo.metaData = new android.os.Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WECHAT_PACKAGE + ".PayEntryActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Counts sign-ins in this JVM.
     */
    private static int nextMobile = 0;

    /** A new user's mobile number for each sign-in. */
    protected static String mobile() {
        // The nanoTime part (0 to 4999, times 2) spreads numbers apart between runs against one
        // server. For example, counter 1 and remainder 1234 give 1 + 2468 = 2469, so
        // "13900002469". The result is not guaranteed distinct. Once the sum reaches 10000 the
        // number gets a fifth digit.
        return String.format("1390000%04d", ++nextMobile + (int) (System.nanoTime() % 5000) * 2);
    }

    protected static MainActivity started() throws Exception {
        // WeChat has to be installed before the start. Without it the app only shows a toast and
        // loads no page.
        installWeChat();
        return startFromLauncher();
    }

    protected static Object androidBridge(MainActivity activity) {
        // Null when the app registered no bridge, as in the start without WeChat.
        return bridge(systemWebView(activity.webView), "Android");
    }

    /** Signs in on the page and hands the user to the app, as the page does. */
    protected static JSONObject signIn(MainActivity activity) throws Exception {
        // The SMS login runs on the server first. Its user JSON is then what the page would pass
        // to loginSms.
        JSONObject user = smsLogin(mobile());
        callBridge(androidBridge(activity), "loginSms", user.toString());
        return user;
    }

    /** The hybrid app's launcher entry in the manifest, started with its MAIN intent. */
    protected static MainActivity startFromLauncher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent intent = null;
        // If more than one launcher entry of the app matches, the last one wins. With none, the
        // intent stays null.
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.startsWith("cn.welsaren.health.")) {
                intent = new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
    }

    /** The platform WebView that an X5 WebView falls back to here. */
    protected static WebView systemWebView(com.tencent.smtt.sdk.WebView webView) {
        // The cast holds only while the X5 core is not loaded and the view is the platform
        // WebView.
        return (WebView) webView.getView();
    }

    /** The object registered on the web view under name, as the page's script sees it. */
    protected static Object bridge(WebView webView, String name) {
        return shadowOf(webView).getJavascriptInterface(name);
    }

    /** Calls a bridge method as the page's script does: Android.method(argument). */
    protected static void callBridge(Object bridge, String method, String argument) throws Exception {
        // getMethod sees only public methods that take exactly one String. The call runs on the
        // test thread, not the page's script thread.
        Method m = bridge.getClass().getMethod(method, String.class);
        // Needed when the bridge's class is not public; otherwise invoke throws
        // IllegalAccessException.
        m.setAccessible(true);
        m.invoke(bridge, argument);
    }

    /** POSTs a form to the stub server and reads its JSON answer. */
    protected static JSONObject post(String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // keyValues alternates key and value. An odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(keyValues[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        // Goes through API.host() so the test reaches the same server as the app.
        HttpURLConnection c = (HttpURLConnection) new URL(cn.welsaren.health.OKHttpUtils.API.host() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(read(c));
    }

    /** GETs a page of the stub server. */
    protected static String get(String url) throws Exception {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private static String read(HttpURLConnection c) throws Exception {
        // Status 400 and up reads the error stream, so an error's JSON body still parses.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            // Always decoded as UTF-8, whatever the response declares.
            return out.toString("UTF-8");
        }
    }

    /** Signs in on the H5 page's SMS form, as a user does: the user JSON the page hands to loginSms. */
    protected static JSONObject smsLogin(String mobile) throws Exception {
        post("h5/api/sendsms", "mobile", mobile);
        // The code is the one the backend recorded for this number, so sendsms must come first.
        return post("h5/api/login", "mobile", mobile, "code", HealthBackend.smsReceivedBy(mobile)).getJSONObject("data");
    }

    /** Waits until the server binds this push device id to the user ("" for none). */
    protected static void waitForPushDevice(JSONObject user, String deviceId) throws Exception {
        // Binding happens in the background, so the server is polled.
        waitUntil(() -> {
            try {
                return deviceId.equals(post("Api/Member/push_device", "userid", user.getString("userid"),
                        "token", user.getString("token")).getString("data"));
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions.
                throw new RuntimeException(e);
            }
        });
    }

    /** The scripts that the app ran in the web view's page, in order. */
    protected static List<String> scripts(com.tencent.smtt.sdk.WebView webView) {
        // Works only while PageWebView is the registered WebView shadow; otherwise the cast fails.
        return ((PageWebView) org.robolectric.shadow.api.Shadow.extract(systemWebView(webView))).scripts;
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // A ten-second wall-clock limit, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round runs what background threads posted back. The sleep below gives those
            // threads time.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Lets the main looper's clock run on by ms, running what falls due. */
    protected static void idleFor(long ms) {
        // Moves the looper's own clock, not real time. Tasks delayed by up to ms run now.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The texts of the visible text views under root, in layout order. */
    protected static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree, even children marked visible. Ancestors above
        // root are not checked.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
