package cn.welsaren.health.wxapi;

import cn.welsaren.health.MainActivity;
import cn.welsaren.health.ShopActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat's answer to a payment (the WeChat SDK starts this screen): a paid order shows the order
 * list of the page that paid, the shop's while it is open, else MainActivity's, then the screen
 * closes.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        // The inherited onCreate hands the intent here. Only a successful payment refreshes a
        // page; a failed or cancelled one does nothing.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (shopOpen()) {
                ShopActivity.shopActivity.javacallJs();
            } else if (MainActivity.mainActivity != null) {
                MainActivity.mainActivity.javacallJs();
            }
        }
    }
}
