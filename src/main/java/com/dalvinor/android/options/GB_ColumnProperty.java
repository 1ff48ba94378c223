/*
 * Holds SQLite column constraint keywords as their SQL text and maps that text back to a constant.
 */
package com.dalvinor.android.options;

/**
 * 字段属性
 */
public enum GB_ColumnProperty {
	/**
	 * 该列为主键
	 */
	GB_ColumnPropertyPrimarkey("PRIMARY KEY"),
	/**
	 * 该列自动累加
	 */
	GB_ColumnPropertyAutoIncrement("AUTOINCREMENT");
	



	private String value = "";
	GB_ColumnProperty(String value) {
		this.value = value;
	}

	/**
	 * Linear scan over values(); returns null when no keyword matches exactly, and a null argument
	 * throws NullPointerException because equals is called on it.
	 */
	public static GB_ColumnProperty getColumnProperty(String value) {
		GB_ColumnProperty t = null;
		GB_ColumnProperty[] ts = GB_ColumnProperty.values();
		for (GB_ColumnProperty type : ts) {
			if (value.equals(type.getValue())) {
				t = type;
				break;
			}
		}
		return t;
	}
	public String getValue() {
		return value;
	}
}
