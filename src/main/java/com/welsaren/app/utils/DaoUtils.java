/*
 * Returns the string unchanged, or a fixed placeholder when GB_StringUtils reports it blank.
 */
package com.welsaren.app.utils;

import com.dalvinor.android.utils.GB_StringUtils;

public class DaoUtils {

	/**
	 * 如果为空 返回默认字符串
	 */
	public static String getMayNullStr(String str) {
		String result = str;
		if (GB_StringUtils.isBlank(str)) {
			result = "?????????";
		}
		return result;
	}

}
