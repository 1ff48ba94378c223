/*
 * Holds one lazily created shared instance that owns the preference keys for login state and for
 * eight server-supplied option lists. Construction registers each list's data key, timestamp key
 * and URL with DataFactory, then starts a background refresh of all of them. Each xxxData method
 * first offers fresh cached data to the listener, and only on a miss asks DataFactory to fetch,
 * with or without the listener queued. Login methods store the raw user JSON and the token in
 * shared preferences and parse them back on demand. Small helpers format elapsed time, parse
 * colours, read the app version and build height and weight choices.
 */
package cn.welsaren.health.BuleAll.XueYA;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;

import cn.welsaren.health.BuleAll.UrlManager;
import cn.welsaren.health.util.LogE;
import com.welsaren.app.entity.UserLoginBean;

import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_SharedPreferenceUtils;
import com.dalvinor.android.utils.GB_StringUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DaoManager {
    private static DaoManager instance;

    public static DaoManager getInstance() {
        if (null == instance) {
            instance = new DaoManager();
        }
        return instance;
    }

    /**
     * Field initialisers run during construction, before setPackageName can be called, so the
     * prefix is fixed at that point; changing packageName later does not rename these keys.
     */
    private final String k_default_mobile = getPackageName() + "k_default_mobizle#DaoManager";
    private final String k_login_info = getPackageName() + "k_login_info#DaoMaxnager";
    private final String k_login_token = getPackageName() + "k_login_token#DaoMaznager";
    private final String k_type = getPackageName() + "k_type#DaoMaznager";
    private final String k_timeout_type = getPackageName() + "k_timeout_type#DaoMaznager";
    private final String k_area = getPackageName() + "k_area#DaozManager";
    private final String k_timeout_area = getPackageName() + "k_timeout_area#DaoManzager";
    private final String k_sex = getPackageName() + "k_sex#DaoMzanager";
    private final String k_timeout_sex = getPackageName() + "k_timeout_sex#DaoManazger";
    private final String k_profession = getPackageName() + "k_profession#DaoManzager";
    private final String k_timeout_profession = getPackageName() + "k_timeout_profession#DaoManazger";
    private final String k_complication = getPackageName() + "k_complication#DaoManzager";
    private final String k_timeout_complication = getPackageName() + "k_timeout_complication#DaoManazger";
    private final String k_friend =
            getPackageName() + "k_friend#DaoManzager";
    private final String k_timeout_friend = getPackageName() + "k_timeout_friend#DaoManagzer";
    private final String k_period = getPackageName() + "k_period#DaoManzager";
    private final String k_timeout_period = getPackageName() + "k_timeout_period#DaoMaznager";
    private final String k_otherArea = getPackageName() + "k_otherArea#DaozManager";
    private final String k_timeout_otherArea = getPackageName() + "k_timeout_otherArzea#DaoManager";

    private String packageName;

    private Map<String, String> height;
    private Map<String, String> weight;

    public DaoManager() {
        // All tasks must be registered before netAll, since netAll walks only the keys present in
        // DataFactory's map.
        DataFactory.getInstance().set(k_sex, k_timeout_sex, UrlManager.getInstance().memberSex());
        DataFactory.getInstance().set(k_area, k_timeout_area, UrlManager.getInstance().memberArea());
        DataFactory.getInstance().set(k_otherArea, k_timeout_otherArea, UrlManager.getInstance().other_area());
        DataFactory.getInstance().set(k_type, k_timeout_type, UrlManager.getInstance().memberType());
        DataFactory.getInstance().set(k_complication, k_timeout_complication, UrlManager.getInstance().memberComplication());
        DataFactory.getInstance().set(k_profession, k_timeout_profession, UrlManager.getInstance().memberProfession());
        DataFactory.getInstance().set(k_friend, k_timeout_friend, UrlManager.getInstance().memberFriend());
        DataFactory.getInstance().set(k_period, k_timeout_period, UrlManager.getInstance().measurePeriod());

        // The background refresh queues no listener, so its results only update the stored data
        // and timestamps.
        DataFactory.getInstance().netAll();
    }

    public String getDefaultDateFormatString() {
        return "yyyy-MM-dd HH:mm:ss";
    }

    /**
     * Both arguments are milliseconds, truncated to whole seconds. Example: a 3725 s difference
     * gives 1时2分5秒前 (3725/3600 = 1, 125/60 = 2, 125%60 = 5). A negative difference falls into the
     * first branch and prints as negative seconds.
     */
    public String diffTime(long sub, long base) {
        sub /= 1000l;
        base /= 1000l;

        long diff = sub - base;
        String value = "";

        if (diff < (60l)) {
            value = diff + "秒前";
        } else if (diff < (60l * 60l)) {
            value = ((long) Math.floor(diff / (60l))) + "分" + (diff % (60l)) + "秒前";
        } else if (diff < (60l * 60l * 24l)) {
            value = ((long) Math.floor(diff / (60l * 60l))) + "时" + ((long) Math.floor(((diff % (60l * 60l))) / (60l))) + "分" + ((diff % (60l * 60l) % (60l))) + "秒前";
        } else {
            value = ((long) Math.floor(diff / (60l * 60l * 24l))) + "天"
                    + ((long) Math.floor((diff % (60l * 60l * 24l)) / (60l * 60l))) + "时"
                    + ((long) Math.floor(((diff % (60l * 60l * 24l)) % (60l * 60l)) / (60l))) + "分"
                    + (((diff % (60l * 60l * 24l)) % (60l * 60l)) % 60l) + "秒前";
        }
        return value;
    }

    public int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        // Stays -1 when the package lookup throws.
        int versionCode = -1;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    public int parseColor(String color) {
        // A 10-character string keeps only its last six characters behind a '#', e.g. "0xFF123456"
        // becomes "#123456". Other strings go straight to Color.parseColor, which throws on
        // formats it does not know.
        if (color.length() == 10) {
            return Color.parseColor('#' + color.substring(4));
        } else {
            return Color.parseColor(color);
        }
    }

    /**
     * Rounds toward negative infinity, working on the double's shortest decimal text; for
     * example 1.29 with length 1 gives 1.2, and 2.3 stays 2.3.
     */
    public double bigDecimalScale(double value, int length) {
        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(length, BigDecimal.ROUND_FLOOR);
        return bd.doubleValue();

    }

    /******
     * 基本核心逻辑分割线
     *******/

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean userIsLogin() {
        // Both the user info and the token must be stored; either alone does not count as logged
        // in.
        return GB_SharedPreferenceUtils.hasString(k_login_info) && GB_SharedPreferenceUtils.hasString(k_login_token);
    }

    public String defaultMobile() {
        return GB_SharedPreferenceUtils.getStringForKey(k_default_mobile);
    }

    public void userLogin(String userInfo) {
        String token = GB_JsonUtils.getBean(userInfo, "token", String.class);

        // The info is stored before the mobile number is read, because userLoginInfo parses it
        // back from preferences.
        setUserInfo(userInfo);

        // A blank token leaves any previously stored token in place.
        if (GB_StringUtils.isNotBlank(token)) {
            GB_SharedPreferenceUtils.setString(k_login_token, token);
        }
        //记录默认登录手机
        GB_SharedPreferenceUtils.setString(k_default_mobile, userLoginInfo().getMobile());
    }

    public void setUserInfo(String userInfo) {
        // Blank input clears the stored info, which makes userIsLogin false.
        if (GB_StringUtils.isNotBlank(userInfo)) {
            GB_SharedPreferenceUtils.setString(k_login_info, userInfo);
        } else {
            GB_SharedPreferenceUtils.removeStringForKey(k_login_info);
        }
    }

    public String userLoginToken() {
        return GB_SharedPreferenceUtils.getStringForKey(k_login_token);
    }

    public UserLoginBean userLoginInfo() {
        return GB_JsonUtils.getBean(GB_SharedPreferenceUtils.getStringForKey(k_login_info), UserLoginBean.class);
    }

    private Map<String, Long> codeTimeData;

    /**
     * Lazily created and held only in memory, so it is empty again in a new process.
     */
    public Map<String, Long> codeTimeData() {
        if (null == this.codeTimeData) {
            this.codeTimeData = new HashMap<String, Long>();
        }
        return codeTimeData;
    }

    public Map<String, String> heightData() {
        if (null == height) {
            height = new LinkedHashMap<>();
            // Keys "100.00" through "249.00", 150 entries; the LinkedHashMap keeps them in
            // ascending order. The map is built once and the same instance is returned afterwards.
            for (int i = 100; i < 250; i++) {
                height.put(i + ".00", i + "厘米");
            }
        }
        return height;
    }

    public Map<String, String> weightData() {
        if (null == weight) {
            weight = new LinkedHashMap<>();
            // Keys "10.00" through "149.00", 140 entries, in ascending order.
            for (int i = 10; i < 150; i++) {
                weight.put(i + ".00", i + "千克");
            }
        }
        return weight;
    }

    public void complicationData(DataListener dataListener, boolean isNet) {
        DataFactory dataFactory = DataFactory.getInstance();
        // cache reports a hit only when the data is fresh and a listener is given. With a null
        // listener it always misses, so a request is made and the stored data is refreshed
        // silently.
        if (!dataFactory.cache(k_complication, dataListener)) {
            if (isNet) {
                dataFactory.net(k_complication, dataListener);
            } else {
                // With isNet false the request still runs, but the listener is not queued; it will
                // not hear about this fetch.
                dataFactory.net(k_complication, null);
            }
        }
    }

    public void professionData(DataListener dataListener, boolean isNet) {
        DataFactory dataFactory = DataFactory.getInstance();
        if (!dataFactory.cache(k_profession, dataListener)) {
            if (isNet) {
                dataFactory.net(k_profession, dataListener);
            } else {
                dataFactory.net(k_profession, null);
            }
        }
    }

    public void sexData(DataListener dataListener, boolean isNet) {
        DataFactory dataFactory = DataFactory.getInstance();
        if (!dataFactory.cache(k_sex, dataListener)) {
            if (isNet) {
                dataFactory.net(k_sex, dataListener);
            } else {
                dataFactory.net(k_sex, null);
            }
        }
    }

    public void typeData(DataListener dataListener, boolean isNet) {
        DataFactory dataFactory = DataFactory.getInstance();
        if (!dataFactory.cache(k_type, dataListener)) {
            if (isNet) {
                dataFactory.net(k_type, dataListener);
            } else {
                dataFactory.net(k_type, null);
            }
        }
    }

    public void areaData(DataListener dataListener, boolean isNet) {
        DataFactory dataFactory = DataFactory.getInstance();
        if (!dataFactory.cache(k_area, dataListener)) {
            if (isNet) {
                dataFactory.net(k_area, dataListener);
            } else {
                dataFactory.net(k_area, null);
            }
        }
    }

    private String otherAreaId;

    /**
     * Fresh cached data is returned only for the id it was fetched for; another id fetches anew.
     */
    public void otherAreaData(DataListener dataListener, boolean isNet, String id) {
        DataFactory dataFactory = DataFactory.getInstance();
        // String.valueOf turns a null id into "null", which is compared and stored like any other
        // id.
        if (!(String.valueOf(id).equals(otherAreaId) && dataFactory.cache(k_otherArea, dataListener))) {
            otherAreaId = String.valueOf(id);
            // Dropping the timestamp makes the previous id's stored data count as stale until the
            // new request succeeds.
            GB_SharedPreferenceUtils.removeStringForKey(k_timeout_otherArea);
            // Replacing the task gives the new id its own URL, and also discards listeners still
            // queued on the old task.
            dataFactory.set(k_otherArea, k_timeout_otherArea, UrlManager.getInstance().other_area() + "?id=" + id);
            if (isNet) {
                dataFactory.net(k_otherArea, dataListener);
            } else {
                dataFactory.net(k_otherArea, null);
            }
        }
    }

    public void friendData(DataListener dataListener, boolean isNet) {
        DataFactory dataFactory = DataFactory.getInstance();
        if (!dataFactory.cache(k_friend, dataListener)) {

            if (isNet) {

                dataFactory.net(k_friend, dataListener);
            } else {

                dataFactory.net(k_friend, null);
            }
        }
    }

    /**
     * Follows the same cache-then-fetch rule as the other lists; the log lines only trace which
     * branch ran.
     */
    public void periodData(DataListener dataListener, boolean isNet) {
        DataFactory dataFactory = DataFactory.getInstance();
        LogE.LogCs("AAAAA");
        if (!dataFactory.cache(k_period, dataListener)) {

            if (isNet) {
                LogE.LogCs("bbbbb");
                dataFactory.net(k_period, dataListener);
            } else {
                LogE.LogCs("ccccc");
                dataFactory.net(k_period, null);
            }
        }
    }
}
