/*
 * Checks each payment route the page can start through the bridge of MainActivity or of
 * ShopActivity, which setUp opens from main's page. WeChat Pay requests are read back from the
 * intent that started WeChat and compared field by field with signed(). UnionPay is paid on its
 * PayActivity, whose result is handed back to the screen that started it. Alipay answers by
 * itself, so its checks poll for the page's callback, and every outcome is read as the last
 * javascript: URL a WebView loaded.
 */
package cn.welsaren.health.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.welsaren.health.ShopActivity;

/**
 * Paying from the page's bridge, in MainActivity (payOrderAdd, payOrderPay) and in ShopActivity
 * (shopv2AddOrder): WeChat Pay answered through WXPayEntryActivity, Alipay, UnionPay's payment
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest extends WeChatApp {

    private ShopActivity shop;
    private Object shopBridge;

    @Before
    public void setUp() throws Exception {
        // Anything toShop started for a result is taken off main's for-result queue here, so
        // payOnUnionPayScreen later reads the UnionPay screen; the shop's intent stays on the
        // started-activity queue for the next line.
        callBridge(bridge, "toShop", new JSONObject().put("web_url", cn.welsaren.health.OKHttpUtils.API.malldata()).toString());
        shadowOf(main).getNextStartedActivityForResult();
        shop = Robolectric.buildActivity(ShopActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shopBridge = bridge(systemWebView(shop.webView), "Android");
    }

    /** What the server signed for WeChat Pay, as the page hands it on. */
    private static JSONObject signed() throws Exception {
        // timestamp goes in as a number, yet the PayReq must carry it as the string "1414411784";
        // the package value is not among these fields and comes out as "Sign=WXPay".
        return new JSONObject().put("noncestr", "5K8264ILTKCH16CQ").put("partnerid", "1900000109")
                .put("prepayid", "wx27200939552265").put("timestamp", 1414411784).put("sign", "C380BEC2BFD727A4");
    }

    private static void assertPayReqToWeChat() {
        PayReq req = new PayReq();
        // Reading the request consumes the intent that started WeChat, so each route's request is
        // checked before the next route runs.
        req.fromBundle(WeChatApp.request());
        assertEquals("wx27200939552265", req.prepayId);
        assertEquals("1900000109", req.partnerId);
        assertEquals("5K8264ILTKCH16CQ", req.nonceStr);
        assertEquals("1414411784", req.timeStamp);
        assertEquals("C380BEC2BFD727A4", req.sign);
        assertEquals("Sign=WXPay", req.packageValue);
    }

    @Test
    public void weChatPayGoesToWeChatAndItsUnpaidAnswerCloses() throws Exception {
        // The three routes carry the same signed fields under different keys: wxpay_string,
        // pay_string, and data.result.jsConfig with status WECHAT_PAY.
        callBridge(bridge, "payOrderAdd", new JSONObject().put("payment_method", "wxpay").put("wxpay_string", signed()).toString());
        assertPayReqToWeChat();
        callBridge(bridge, "payOrderPay", new JSONObject().put("payment_method", "wxpay").put("pay_string", signed()).toString());
        assertPayReqToWeChat();
        callBridge(shopBridge, "shopv2AddOrder", new JSONObject().put("data", new JSONObject().put("status", "WECHAT_PAY")
                .put("result", new JSONObject().put("jsConfig", signed()))).toString());
        assertPayReqToWeChat();

        PayResp unpaid = new PayResp();
        unpaid.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        unpaid.prepayId = "wx27200939552265";
        // A cancelled payment closes the entry screen, and neither page gets the order-list call.
        assertTrue(WeChatApp.answer(WXPayEntryActivity.class, unpaid).isFinishing());
        assertNotEquals("javascript:genOrderToOrderList('0')", shadowOf(systemWebView(main.webView)).getLastLoadedUrl());
        assertNotEquals("javascript:genOrderToOrderList('0')", shadowOf(systemWebView(shop.webView)).getLastLoadedUrl());

        // paid (only this call answers so): the shop's page, which paid, shows its orders
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        paid.prepayId = "wx27200939552265";
        WeChatApp.answer(WXPayEntryActivity.class, paid);
        assertEquals("javascript:genOrderToOrderList('0')", shadowOf(systemWebView(shop.webView)).getLastLoadedUrl());
        assertNotEquals("javascript:genOrderToOrderList('0')", shadowOf(systemWebView(main.webView)).getLastLoadedUrl());
    }

    /** UnionPay's payment screen takes the order; its answer goes back to the screen that paid. */
    private static void payOnUnionPayScreen(android.app.Activity payer, String order) {
        ShadowActivity.IntentForResult pay = shadowOf(payer).getNextStartedActivityForResult();
        // The UnionPay screen is started for result with request code 10 and the order number in
        // the tn extra.
        assertEquals(10, pay.requestCode);
        assertEquals(order, pay.intent.getStringExtra("tn"));
        ShadowActivity screen = shadowOf(Robolectric.buildActivity(PayActivity.class, pay.intent).setup().get());
        // The payment screen's own result code and intent are delivered to the payer, as the
        // system does when that screen finishes.
        shadowOf(payer).receiveResult(pay.intent, screen.getResultCode(), screen.getResultIntent());
    }

    @Test
    public void unionPayAnswersUnpaidAndThePageShowsTheOrders() throws Exception {
        callBridge(bridge, "payOrderAdd", new JSONObject().put("payment_method", "unionpay").put("unionpay_string", "tn-1").toString());
        idleFor(0);
        assertEquals("没有安装云闪付", ShadowToast.getTextOfLatestToast());
        // Without the wallet package the app only shows the toast and starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        PackageInfo wallet = new PackageInfo();
        wallet.packageName = UPPayAssistEx.WALLET_PACKAGE;
        // A package under UPPayAssistEx.WALLET_PACKAGE makes the wallet count as installed, so the
        // same call now opens the payment screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wallet);
        callBridge(bridge, "payOrderAdd", new JSONObject().put("payment_method", "unionpay").put("unionpay_string", "tn-1").toString());
        payOnUnionPayScreen(main, "tn-1");
        assertEquals("javascript:genOrderToOrderList('0')", shadowOf(systemWebView(main.webView)).getLastLoadedUrl());

        // The shop's UnionPay order puts status UNION_PAY inside data and the order number in the
        // top-level pay_string.
        callBridge(shopBridge, "shopv2AddOrder", new JSONObject().put("data", new JSONObject().put("status", "UNION_PAY"))
                .put("payment_method", "unionpay").put("pay_string", "tn-2").toString());
        payOnUnionPayScreen(shop, "tn-2");
        assertEquals("javascript:genOrderToOrderList('0')", shadowOf(systemWebView(shop.webView)).getLastLoadedUrl());
    }

    /**
     * The served Alipay SDK, with no Alipay app here, answers before it reaches for Alipay's
     * servers (here: 5000, a repeated request, as the phone's clock has just started).
     */
    @Test
    public void alipayEndsUnpaidAndThePageIsToldSo() throws Exception {
        String order = "app_id=2021000000000000&method=alipay.trade.app.pay&biz_content=%7B%22out_trade_no%22%3A%221%22%7D&sign=abc";
        callBridge(bridge, "payOrderAdd", new JSONObject().put("payment_method", "alipay").put("alipay_string", order).toString());
        // The Alipay answer is not there when the bridge call returns, so the test polls for the
        // page's callback.
        waitUntil(() -> "javascript:genOrderToOrderList('0')".equals(shadowOf(systemWebView(main.webView)).getLastLoadedUrl()));
        callBridge(shopBridge, "shopv2AddOrder", new JSONObject().put("data", new JSONObject().put("status", "ALIPAY_PAY")
                .put("result", new JSONObject().put("jsConfig", order))).toString());
        // The shop's page is told through shopv2AddOrderAfter with 3, not through the order-list
        // call.
        waitUntil(() -> "javascript:shopv2AddOrderAfter(3)".equals(shadowOf(systemWebView(shop.webView)).getLastLoadedUrl()));
    }

    @Test
    public void anOrderThatCannotBeReadStartsNoPayment() throws Exception {
        // Truncated JSON, and a shop order with no data object, must start no screen; the
        // application's queue of started activities covers both pages.
        callBridge(bridge, "payOrderPay", "{\"payment_method\":");
        callBridge(shopBridge, "shopv2AddOrder", "{\"payment_method\":\"wxpay\"}");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
