/*
 * Reads the server's JSON reply, whose status, msg and data fields are parsed afresh from the
 * string on each call; a status of 1 means success.
 */
package com.welsaren.app.utils;

import android.app.Activity;

import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回数据工具类
 */
public class ResponseUtils {

	/**
	 * 提示返回信息并判断是否成功
	 */
	public static boolean checkStr(String jsonString, Activity activity){
		// The reply is parsed twice for the message and once more for status; a missing msg gives
		// null, so no alert is shown.
		if (GB_StringUtils.isNotBlank(getMsg(jsonString))) {
			GB_AlertUtils.alertMsgInContext(getMsg(jsonString));
		}
		return isSuccessStr(jsonString);
		
	}
	
	/**
	 * 标识是否成功
	 * @param result
	 */
	public static boolean isSuccessStr(String result) {
		return ResponseUtils.getCode(result) == 1;
	}
	
	
	/**
	 * 获取 status
	 */
	public static int getCode(String jsonString) {
		JSONObject jsonObject = null;
		try {
			jsonObject = GB_JsonUtils.getJSONObjectByJSONString(jsonString);
			return jsonObject.getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached when status is missing or not numeric, so such replies count as failures.
		return 0;
	}

	/**
	 * 获取 msg
	 */
	public static String getMsg(String jsonString) {
		JSONObject jsonObject = null;
		try {
			jsonObject = GB_JsonUtils.getJSONObjectByJSONString(jsonString);
			return jsonObject.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取 data
	 */
	public static String getData(String jsonString) {
		JSONObject jsonObject = null;
		try {
			jsonObject = GB_JsonUtils.getJSONObjectByJSONString(jsonString);
			// A nested object or array comes back as its JSON text, for the caller to parse
			// further.
			return jsonObject.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
