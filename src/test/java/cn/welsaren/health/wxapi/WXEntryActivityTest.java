/*
 * Exercises the WeChat calls the page makes through the "Android" bridge and reads each request
 * back as the WeChat app receives it, by intent through WeChatApp.request() or as a query to its
 * content provider. Login answers go through WXEntryActivity and must reach only the WebView whose
 * page asked, which is checked through the last javascript: URL each WebView loaded. Each request
 * must be read off before the next one is sent, because request() takes the next started activity.
 */
package cn.welsaren.health.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.welsaren.health.ShopActivity;

/**
 * The hybrid app's WeChat jobs from the page's bridge: login (answered through WXEntryActivity),
 * shares, the withdrawal and the mini program, each request as WeChat receives it.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest extends WeChatApp {


    /**
     * Native code answers the page by loading a javascript: URL, so the last loaded URL is the
     * last script run in the main page.
     */
    private String lastScript() {
        return shadowOf(systemWebView(main.webView)).getLastLoadedUrl();
    }

    @Test
    public void wxLoginAnswerGivesThePageTheCode() throws Exception {
        // The served page must define the callback that the answers below invoke.
        assertTrue(get(systemWebView(main.webView).getUrl()).contains("function wxLoginToH5("));
        callBridge(bridge, "wxLogin", "");
        // Reading the request also takes its intent off the queue, so answer() then finds the
        // entry screen's intent as the next started activity.
        SendAuth.Req req = new SendAuth.Req(WeChatApp.request());
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("hyt_wx_login", req.state);

        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // A denied login still closes the entry screen, but the page is not called with an empty
        // code.
        assertTrue(WeChatApp.answer(WXEntryActivity.class, denied).isFinishing());
        assertNotEquals("javascript:wxLoginToH5('')", lastScript());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "0a1B2c3D";
        // The state is copied from the request, as WeChat echoes it back.
        resp.state = req.state;
        assertTrue(WeChatApp.answer(WXEntryActivity.class, resp).isFinishing());
        assertEquals("javascript:wxLoginToH5('0a1B2c3D')", lastScript());

        // asked from the shop's page, opened above the main page, the code is the shop's
        callBridge(bridge, "toShop", new JSONObject().put("web_url", cn.welsaren.health.OKHttpUtils.API.malldata()).toString());
        // The shop is built from the intent that toShop started, so it is the newer screen when
        // its own page asks to log in.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        callBridge(bridge(systemWebView(shop.webView), "Android"), "wxLogin", "");
        // The shop's request is read only to clear it from the queue; resp is reused with its
        // earlier state and a new code.
        WeChatApp.request();
        resp.code = "061Xk2Ga1Drv7Q0w";
        WeChatApp.answer(WXEntryActivity.class, resp);
        assertEquals("javascript:wxLoginToH5('061Xk2Ga1Drv7Q0w')", shadowOf(systemWebView(shop.webView)).getLastLoadedUrl());
        // The main page keeps the first code, so the second answer went only to the shop.
        assertEquals("javascript:wxLoginToH5('0a1B2c3D')", lastScript());
    }

    private static void assertShared(String url, String title, int scene) {
        // Each call takes the next request to WeChat, so shares must be checked in the order they
        // were sent.
        SendMessageToWX.Req req = new SendMessageToWX.Req(WeChatApp.request());
        assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(title, req.message.title);
        assertEquals(scene, req.scene);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void sharesSendTheWebPageToWeChat() throws Exception {
        String url = "http://127.0.0.1/h5/invite.html?u=1";
        callBridge(bridge, "inviteFromMobile", new JSONObject().put("shareUrl", url).toString());
        assertShared(url, "个人分享", SendMessageToWX.Req.WXSceneSession);
        // share nests its fields under data; its shareType 1 picks the timeline scene, while
        // shareApp's 0 below picks a chat.
        callBridge(bridge, "share", new JSONObject().put("data", new JSONObject().put("shareUrl", url).put("title", "健康知识").put("shareType", 1)).toString());
        assertShared(url, "健康知识", SendMessageToWX.Req.WXSceneTimeline);
        callBridge(bridge, "shareApp", new JSONObject().put("title", "健康管家").put("shareUrl", url).put("desc", "下载").put("shareType", 0).toString());
        assertShared(url, "健康管家", SendMessageToWX.Req.WXSceneSession);

        callBridge(bridge, "toShop", new JSONObject().put("web_url", url).toString());
        Intent toShop = shadowOf(main).getNextStartedActivity();
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, toShop).setup().get();
        WebView web = systemWebView(shop.webView);
        // The shop's share reads other keys, share_link and name, and goes to a chat.
        callBridge(bridge(web, "Android"), "share", new JSONObject().put("data", new JSONObject().put("share_link", url).put("name", "血糖仪")).toString());
        assertShared(url, "血糖仪", SendMessageToWX.Req.WXSceneSession);
    }

    @Test
    public void withdrawAsksWeChatForTheMerchantTransfer() throws Exception {
        // The withdrawal reaches WeChat as a content-provider query, so the provider must be
        // installed before the call.
        WeChatApp.installProvider();
        callBridge(bridge, "withdraw", new JSONObject().put("package_info", "pkg=a&b").toString());
        assertEquals("/openBusinessView", WeChatApp.Provider.uri.getPath());
        assertEquals("requestMerchantTransfer", WeChatApp.Provider.args[1]);
        // package_info is URL-encoded inside the package value: "pkg=a&b" becomes "pkg%3Da%26b".
        assertEquals("mchId=YOUR_WX_MCH_ID&appId=YOUR_WX_APP_ID&package=pkg%3Da%26b", WeChatApp.Provider.args[2]);
    }

    @Test
    public void wxStepsOpensTheMiniProgramWithTheUser() throws Exception {
        WeChatApp.installProvider();
        // Signing in first stores the userid that the mini program path carries.
        JSONObject user = smsLogin("13611112222");
        callBridge(bridge, "loginSms", user.toString());
        callBridge(bridge, "wxSteps", "");
        assertEquals("/launchWXMiniprogram", WeChatApp.Provider.uri.getPath());
        // Arguments 1 to 3 are the mini program id, a path with the userid, and "0".
        assertEquals(Arrays.asList("YOUR_MINI_PROGRAM_ID", "?userid=" + user.getString("userid"), "0"),
                Arrays.asList(WeChatApp.Provider.args).subList(1, 4));
    }
}
