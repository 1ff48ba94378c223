/*
 * Keeps the app's login session in shared preferences, registers eight lookup lists with
 * DataFactory and fetches them from cache or network, and offers small formatting helpers. Every
 * preference and DataFactory key is built from getPackageName() plus a fixed suffix when the
 * single instance is created. Login state lives under two keys, the user JSON and the token.
 * userLogin writes them, userIsLogin checks that both exist, and userLogout clears them and opens
 * the login screen. Apart from otherAreaData, the lookup methods first ask DataFactory for a
 * cached copy and request the network only when that call returns false.
 */
package com.welsaren.app.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_SharedPreferenceUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.welsaren.app.entity.UserLoginBean;
import com.welsaren.app.factory.DataFactory;
import com.welsaren.app.listener.DataListener;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class DaoManager {
	private static DaoManager instance;

	private String packageName;

	/**
	 * Field initializers run before the constructor body, so this prefix is whatever packageName
	 * holds at that moment; a later setPackageName call leaves every key unchanged.
	 */
	private final String k_default_mobile = getPackageName() + "k_default_mobile#DaoManager";

	private final String k_login_info = getPackageName() + "k_login_info#DaoManager";

	private final String k_login_token = getPackageName() + "k_login_token#DaoManager";

	private final String k_type = getPackageName() + "k_type#DaoManager";

	private final String k_timeout_type = getPackageName() + "k_timeout_type#DaoManager";

	private final String k_area = getPackageName() + "k_area#DaoManager";

	private final String k_timeout_area = getPackageName() + "k_timeout_area#DaoManager";

	private final String k_sex = getPackageName() + "k_sex#DaoManager";

	private final String k_timeout_sex = getPackageName() + "k_timeout_sex#DaoManager";

	private final String k_profession = getPackageName() + "k_profession#DaoManager";

	private final String k_timeout_profession = getPackageName() + "k_timeout_profession#DaoManager";

	private final String k_complication = getPackageName() + "k_complication#DaoManager";

	private final String k_timeout_complication = getPackageName() + "k_timeout_complication#DaoManager";

	private final String k_friend = getPackageName() + "k_friend#DaoManager";

	private final String k_timeout_friend = getPackageName() + "k_timeout_friend#DaoManager";

	private final String k_period = getPackageName() + "k_period#DaoManager";

	private final String k_timeout_period = getPackageName() + "k_timeout_period#DaoManager";

	private final String k_otherArea = getPackageName() + "k_otherArea#DaoManager";

	private final String k_timeout_otherArea = getPackageName() + "k_timeout_otherArea#DaoManager";

	/**
	 * Shared map handed out by codeTimeData; this class never writes to it.
	 */
	private Map<String, Long> codeTimeData;

	private Map<String, String> height;

	private Map<String, String> weight;

	public DaoManager() {

		// Each set call pairs a data key with its timeout key and its request URL.
		DataFactory.getInstance().set(k_sex, k_timeout_sex, UrlManager.getInstance().memberSex());
		DataFactory.getInstance().set(k_area, k_timeout_area, UrlManager.getInstance().memberArea());
		DataFactory.getInstance().set(k_otherArea, k_timeout_otherArea, UrlManager.getInstance().OtherArea());
		DataFactory.getInstance().set(k_type, k_timeout_type, UrlManager.getInstance().memberType());
		DataFactory.getInstance().set(k_complication, k_timeout_complication, UrlManager.getInstance().memberComplication());
		DataFactory.getInstance().set(k_profession, k_timeout_profession, UrlManager.getInstance().memberProfession());
		DataFactory.getInstance().set(k_friend, k_timeout_friend, UrlManager.getInstance().memberFriend());
		DataFactory.getInstance().set(k_period, k_timeout_period, UrlManager.getInstance().measurePeriod());

		// Called only after all eight set calls, so every key is registered before it runs.
		DataFactory.getInstance().netAll();

	}

	/**
	 * The first call builds the instance, which runs the registrations and netAll; later calls
	 * reuse it.
	 */
	public static DaoManager getInstance() {
		if (instance == null) {
			instance = new DaoManager();
		}
		return instance;
	}

	/**
	 * 转换两个时间差
	 * @param now 当前时间(毫秒)
	 * @param timeTemp 目标时间(毫秒)
	 * @return
	 */
	public String diffTime(long now, long timeTemp) {
		String temp = "";
		// Both times are truncated to whole seconds before subtracting, so the millisecond
		// remainders are dropped.
		now = now/1000;
		timeTemp = timeTemp/1000;

		long low = now - timeTemp;

		// A negative difference, when timeTemp is after now, also lands here and gives a negative
		// count of seconds.
		if (low < 60) {
			temp = low + "秒前";
		} else if (low < 3600) {
			long d = (long) Math.floor(low / 60);
			long m = low % 60;
			temp = d + "分" + m + "秒前";
		} else if (low < 86400) {
			long h = (long) Math.floor(low / 3600);
			long d = (long) Math.floor((low % 3600) / 60);
			long m = ((low % 3600) % 60);

			temp = h + "时" + d + "分" + m + "秒前";
		} else {
			// Beyond a day, the same split is applied after removing whole days of 86400 seconds;
			// the day count has no larger unit above it.
			long day = (long) Math.floor(low / 86400);
			long h = (long) Math.floor((low % 86400) / 3600);
			long d = (long) Math.floor(((low % 86400) % 3600) / 60);
			long m = (((low % 86400) % 3600) % 60);

			temp = day + "天" + h + "时" + d + "分" + m + "秒前";
		}
		return temp;
	}

	/**
	 * 获取版本号
	 * @return 版本号
	 */
	public int getVersionCode(Context context) {
		// Stays -1 when the package manager cannot find this app's own package name.
		int versionCode = -1;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;

	}

	/**
	 * 获取系统默认情况下的时间格式化字符串
	 */
	public String getDefaultDateFormatString() {
		return "yyyy-MM-dd HH:mm:ss";
	}

	public int parseColor(String str) {
		int result;
		if (str.length() == 10) {
			// A ten-character string has its first four characters dropped and '#' added, so
			// "0xFF336699" becomes "#336699".
			result = Color.parseColor("#" + str.substring(4));
		} else {
			// Any other length goes to Color.parseColor unchanged, which throws
			// IllegalArgumentException for text it cannot parse; a null str fails at length()
			// before this.
			result = Color.parseColor(str);
		}

		return result;

	}

	/**
	 * 截取小数
	 * @param num 目标数字
	 * @param leng 保留小数位数
	 * @return
	 */
	public double bigDecimalScale(double num, int leng) {
		// Built from the double's shortest decimal form (0.29 stays 0.29), and ROUND_FLOOR rounds
		// toward negative infinity: 2.456 at scale 2 gives 2.45, but -2.451 gives -2.46.
		BigDecimal bg = BigDecimal.valueOf(num);
		return bg.setScale(leng, BigDecimal.ROUND_FLOOR).doubleValue();
	}

	/**
	 * @return the packageName
	 */
	public String getPackageName() {
		return packageName;
	}

	/**
	 * @param packageName the packageName to set
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public boolean userIsLogin() {
		// Login needs both the user JSON and the token; either one alone counts as logged out.
		return GB_SharedPreferenceUtils.hasString(k_login_info) && GB_SharedPreferenceUtils.hasString(k_login_token);
	}

	public void userLogout(Activity activity) {
		// Both keys are removed before the login screen opens, so userIsLogin is already false
		// there.
		GB_SharedPreferenceUtils.removeStringForKey(k_login_info);
		GB_SharedPreferenceUtils.removeStringForKey(k_login_token);
		ControllerManagaer.getInstance().startUserLogin(activity);
	}

	/**
	 * @return the default mobile
	 */
	public String defaultMobile() {
		return GB_SharedPreferenceUtils.getStringForKey(k_default_mobile);
	}

	/**
	 * @param data the data to set
	 */
	public void userLogin(String data) {

		// Only the token field is read here; the whole response string is stored as user info
		// below.
		String token = GB_JsonUtils.getBean(data, "token", String.class);

		this.setUserInfo(data);
		// A blank or missing token leaves any earlier stored token in place.
		if (GB_StringUtils.isNotBlank(token)) {
			GB_SharedPreferenceUtils.setString(k_login_token, token);
		}

		// Reads the mobile back from the JSON just stored, so setUserInfo must run before this
		// line.
		GB_SharedPreferenceUtils.setString(k_default_mobile, this.userLoginInfo().getMobile());

	}

	/**
	 * @param data the data to set
	 */
	public void setUserInfo(String data) {
		// Blank data clears the stored info instead of saving it, which makes userIsLogin false.
		if (GB_StringUtils.isNotBlank(data)) {
			GB_SharedPreferenceUtils.setString(k_login_info, data);
		} else {
			GB_SharedPreferenceUtils.removeStringForKey(k_login_info);
		}

	}

	public String userLoginToken() {
		// The assert runs only when assertions are enabled; otherwise whatever getStringForKey
		// gives for this key is returned.
		assert (this.userIsLogin());
		return GB_SharedPreferenceUtils.getStringForKey(k_login_token);
	}

	public UserLoginBean userLoginInfo() {
		assert (this.userIsLogin());
		// Parses the stored JSON on every call, so each call yields a separately built bean.
		return GB_JsonUtils.getBean(GB_SharedPreferenceUtils.getStringForKey(k_login_info), UserLoginBean.class);
	}

	public Map<String, Long> codeTimeData() {
		if (codeTimeData == null) {
			codeTimeData = new HashMap<String, Long>();
		}
		return codeTimeData;
	}

	public Map<String, String> heightData() {
		if (height == null) {
			height = new HashMap<String, String>();
			// Keys run from "100.00" to "249.00", 150 entries, each mapped to its centimetre
			// label, e.g. "170.00" to "170厘米".
			for (int i = 100; i < 250; i++) {
				height.put(i + ".00", i + "厘米");
			}

		}
		return height;
	}

	public Map<String, String> weightData() {
		if (weight == null) {
			weight = new HashMap<String, String>();
			// 140 entries from "10.00" to "149.00", e.g. "65.00" to "65千克".
			for (int i = 10; i < 150; i++) {
				weight.put(i + ".00", i + "千克");
			}

		}
		return weight;
	}

	public void complicationData(DataListener listener, boolean isCache) {
		// When cache returns true nothing more happens; otherwise the list is requested, and the
		// listener is passed only when isCache is true, so with false the request goes out with a
		// null listener.
		if (!DataFactory.getInstance().cache(k_complication, listener)) {
			if (isCache) {
				DataFactory.getInstance().net(k_complication, listener);
			} else {
				DataFactory.getInstance().net(k_complication, null);
			}
		}
	}

	public void professionData(DataListener listener, boolean isCache) {
		// Same cache-then-network pattern as complicationData, for the profession list.
		if (!DataFactory.getInstance().cache(k_profession, listener)) {
			if (isCache) {
				DataFactory.getInstance().net(k_profession, listener);
			} else {
				DataFactory.getInstance().net(k_profession, null);
			}
		}
	}

	public void sexData(DataListener listener, boolean isCache) {
		// Same cache-then-network pattern as complicationData, for the sex list.
		if (!DataFactory.getInstance().cache(k_sex, listener)) {
			if (isCache) {
				DataFactory.getInstance().net(k_sex, listener);
			} else {
				DataFactory.getInstance().net(k_sex, null);
			}
		}
	}

	public void typeData(DataListener listener, boolean isCache) {
		// Same cache-then-network pattern as complicationData, for the type list.
		if (!DataFactory.getInstance().cache(k_type, listener)) {
			if (isCache) {
				DataFactory.getInstance().net(k_type, listener);
			} else {
				DataFactory.getInstance().net(k_type, null);
			}
		}

	}

	public void areaData(DataListener listener, boolean isCache) {
		// Same cache-then-network pattern as complicationData, for the area list.
		if (!DataFactory.getInstance().cache(k_area, listener)) {
			if (isCache) {
				DataFactory.getInstance().net(k_area, listener);
			} else {
				DataFactory.getInstance().net(k_area, null);
			}

		}

	}

	public void otherAreaData(DataListener listener, boolean isCache, String id) {

		// Re-registers the URL with the id appended on each call, replacing the one set in the
		// constructor, and skips the cache check so this list is always requested from the
		// network.
		DataFactory.getInstance().set(k_otherArea, k_timeout_otherArea, UrlManager.getInstance().OtherArea() + "?id=" + id);

		if (isCache) {
			DataFactory.getInstance().net(k_otherArea, listener);
		} else {
			DataFactory.getInstance().net(k_otherArea, null);
		}

	}

	public void friendData(DataListener listener, boolean isCache) {
		// Same cache-then-network pattern as complicationData, for the friend list.
		if (!DataFactory.getInstance().cache(k_friend, listener)) {
			if (isCache) {
				DataFactory.getInstance().net(k_friend, listener);
			} else {
				DataFactory.getInstance().net(k_friend, null);
			}
		}
	}

	public void periodData(DataListener listener, boolean isCache) {
		// Same cache-then-network pattern as complicationData, for the measurement period list.
		if (!DataFactory.getInstance().cache(k_period, listener)) {
			if (isCache) {
				DataFactory.getInstance().net(k_period, listener);
			} else {
				DataFactory.getInstance().net(k_period, null);
			}
		}
	}

}
