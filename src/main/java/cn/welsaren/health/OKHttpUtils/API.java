package cn.welsaren.health.OKHttpUtils;

import android.net.Uri;

/**
 * The hybrid app's server addresses: the H5 pages and the endpoints that the native side calls.
 * The host is the "stub.host" setting, or the app's server.
 */
public class API {

    /**
     * Read on every call, so a "stub.host" set later changes the pages built below.
     */
    public static String host() {
        return System.getProperty("stub.host", "https://app.healthdemo.example/");
    }

    /** The H5 app that MainActivity hosts. */
    public static String weburlurl() {
        return host() + "h5/index.html";
    }

    /** The H5 mall. */
    public static String malldata() {
        return host() + "h5/mall.html";
    }

    /** The live room page for one room id. */
    public static String live(String id) {
        // A null id becomes "null". Encoding keeps characters such as & or # in the id from
        // breaking the query.
        return host() + "h5/live.html?id=" + Uri.encode("" + id);
    }

    /**
     * These are built once when the class loads, so a host set after that does not reach them.
     */
    public static String check_update = host() + "api/other/check_update";
    public static String bind_aliyun_device = host() + "Api/Member/bind_aliyun_device";
    public static String aliyun_device_id = host() + "Api/Member/aliyun_device_id";
    public static String bind_device = host() + "Api/Device/bind_device";
    public static String login = host() + "Api/chunyu/login";
    public static String ezviz_token = host() + "Api/Ezviz/token";
    public static String add_new = host() + "Api/Steps/add_new";
}
