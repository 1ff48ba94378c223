package cn.welsaren.health.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.welsaren.health.MainActivity;
import cn.welsaren.health.ShopActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's answer to a login or a share (the WeChat SDK starts this screen): a login's code goes
 * to the page that asked, the shop's (ShopActivity, opened above MainActivity) while it is open,
 * else MainActivity's, then the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() comes right after the intent is handled, so this screen never stays visible.
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only successful logins are handled: a refused or cancelled login, or a share's answer,
        // does nothing.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (shopOpen()) {
                ShopActivity.shopActivity.wxLoginToH5(((SendAuth.Resp) resp).code);
            } else if (MainActivity.mainActivity != null) {
                MainActivity.mainActivity.wxLoginToH5(((SendAuth.Resp) resp).code);
            }
        }
    }

    /** Whether the shop's page is open: WeChat then answers it. */
    static boolean shopOpen() {
        // isDestroyed is checked because the static reference can outlive the activity.
        // WXPayEntryActivity uses the same rule.
        return ShopActivity.shopActivity != null && !ShopActivity.shopActivity.isDestroyed();
    }
}
