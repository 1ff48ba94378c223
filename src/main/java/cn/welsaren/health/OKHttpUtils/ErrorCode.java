/*
 * Maps a response code to a log line. For codes other than 200 and 300 it also shows msg as a
 * toast: 400 for no data, 500 for not logged in, 600 for unpaid. Any other code shows the toast
 * without a log line.
 */
package cn.welsaren.health.OKHttpUtils;

import cn.welsaren.health.util.LogE;
import cn.welsaren.health.util.Y_Toast;

public class ErrorCode {
    //判断错误码，记录日志并按需Toast
    public static void ErrorToast(int code, String msg) {
        if (code == 200) {
            LogE.LogAllE("数据请求成功：200");
        } else if (code == 300) {
            LogE.LogAllE("数据请求错误：300");
        } else if (code == 400) {
            LogE.LogAllE("无数据：400");
            Y_Toast.ToastAll(msg);
        } else if (code == 500) {
            LogE.LogAllE("未登录：500");
            Y_Toast.ToastAll(msg);
        } else if (code == 600) {
            LogE.LogAllE("未支付：600");
            Y_Toast.ToastAll(msg);
        } else {
            Y_Toast.ToastAll(msg);
        }
    }
}
