package cn.welsaren.health.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.welsaren.health.HealthScreens;
import cn.welsaren.health.MainActivity;
import cn.welsaren.health.ShopActivity;

/**
 * The WeChat app's side of the hybrid app's tests (WeChat is a program this machine lacks): the
 * requests that the served WeChat SDK hands to it, by intent or by WeChat's content provider,
 * and WeChat's answers, delivered to the app's entry screens as WeChat delivers them. Each test
 * starts with WeChat on the phone and the app's MainActivity showing the page.
 */
public abstract class WeChatApp extends HealthScreens {

    protected MainActivity main;
    protected Object bridge;

    @Before
    public void startWithWeChat() throws Exception {
        server();
        installWeChat();
        // A static field outlives a test. It is cleared so that each test starts with no shop
        // screen recorded.
        ShopActivity.shopActivity = null;
        // Each test starts from the manifest's launcher entry.
        main = startFromLauncher();
        bridge = bridge(systemWebView(main.webView), "Android");
    }

    /** The request that the SDK started WeChat with, read back as the SDK's bundle. */
    public static Bundle request() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Makes sure the started screen really belongs to WeChat's package, not the app's.
        assertEquals(HealthScreens.WECHAT_PACKAGE, intent.getComponent().getPackageName());
        // The extras are the bundle that the SDK's Req constructors and fromBundle read.
        return intent.getExtras();
    }

    /** WeChat answers: it starts the app's entry screen with the answer; the screen it started. */
    public static Activity answer(Class<? extends Activity> entry, BaseResp resp) {
        Context app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        // Content and the token key are set as WeChat sets them, and the answer itself travels in
        // the bundle.
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // send only records the start of the entry screen. The next line builds that screen from
        // the recorded intent.
        MMessageActV2.send(app, args);
        return Robolectric.buildActivity(entry, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /** Puts WeChat's content provider on the phone; it keeps the last request it was asked. */
    public static void installProvider() {
        // The authority must be the one the SDK queries, or the request never reaches this
        // provider.
        Robolectric.setupContentProvider(Provider.class, "com.tencent.mm.sdk.comm.provider");
    }

    /** WeChat's content provider: the SDK's query is the request (its path and arguments). */
    public static class Provider extends ContentProvider {
        public static Uri uri;
        public static String[] args;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Kept static so the test can read them after the SDK call returns. Only the last
            // request is kept.
            Provider.uri = uri;
            Provider.args = selectionArgs;
            // The SDK's answer is not checked, so no cursor is returned.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
