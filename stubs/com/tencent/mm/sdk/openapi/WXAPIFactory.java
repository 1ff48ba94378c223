// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served). Billing stand-in: there is
// no WeChat here, so a payment request is never sent and nothing is paid (sendReq answers false,
// no answer arrives).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            private String registered = appId;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.w("WXAPI", "WeChat is not installed: request for " + registered + " not sent, unpaid");
                return false;
            }
        };
    }
}
