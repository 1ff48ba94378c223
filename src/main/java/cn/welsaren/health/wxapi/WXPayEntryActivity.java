package cn.welsaren.health.wxapi;

import cn.welsaren.health.MainActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat's answer to a payment (the WeChat SDK starts this screen): a paid order shows the page's
 * order list through MainActivity, then the screen closes.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK && MainActivity.mainActivity != null) {
            MainActivity.mainActivity.javacallJs();
        }
    }
}
