/*
 * Example: bytes 0x0A and -1 give "0aff"; a null array gives an empty string.
 */
package com.welsaren.app.activity.manager;

/**
 * 蓝牙数据工具
 */
public class Utils {

	/**
	 * 字节转为小写十六进制，每字节两位
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder builder = new StringBuilder();
		if (src != null) {
			for (byte b : src) {
				builder.append(String.format("%02x", b & 0xff));
			}
		}
		return builder.toString();
	}
}
