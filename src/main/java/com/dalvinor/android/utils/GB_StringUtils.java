/*
 * Small static string helpers; each treats null as noted on it.
 */
package com.dalvinor.android.utils;

/**
 * <b>功能描述:</b> 字符串工具类<br>
 */
public class GB_StringUtils {

	/*
	 * null、空串或只有空白字符时为true
	 */
	public static boolean isBlank(String string) {
		return string == null || string.trim().length() == 0;
	}

	public static boolean isNotBlank(String string) {
		return !isBlank(string);
	}

	/*
	 * 拼接两个字符串
	 */
	public static String appendString(String string, String append) {
		// A null argument is appended as the text "null".
		return new StringBuilder().append(string).append(append).toString();
	}

	/*
	 * 最后一个"/"之后的部分，没有"/"时返回原字符串
	 */
	public static String getLastPathComponent(String path) {
		// lastIndexOf gives -1 when there is no slash, so substring(0) returns the whole string; a
		// trailing slash gives "".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/*
	 * 按分隔符拆分，分隔符按原文匹配
	 */
	public static String[] split(String string, String separator) {
		// Quoting makes regex characters literal, e.g. "." splits at dots. As with String.split,
		// trailing empty parts are dropped.
		return string.split(java.util.regex.Pattern.quote(separator));
	}

	/*
	 * 是否全部为数字
	 */
	public static boolean isNumeric(String string) {
		// Only ASCII digits, at least one of them: "" and "-1" are false.
		return string != null && string.matches("[0-9]+");
	}
}
