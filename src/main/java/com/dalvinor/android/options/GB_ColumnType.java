/*
 * Holds the SQLite column type keyword for each column kind and maps a keyword back to a constant.
 */
package com.dalvinor.android.options;

/**
 * Sqlite中所有可用列属性
 */
public enum GB_ColumnType {
	/**
	 * 列的数据类型为文本型
	 */
	GB_ColumnTypeText("TEXT"), 
	/**
	 * 同上
	 */
	GB_ColumnTypeString("TEXT"), 
	/**
	 * 列的数据类型为Integer
	 */
	GB_ColumnTypeInteger("INTEGER"); 



	private String value = "";
	GB_ColumnType(String value) {
		this.value = value;
	}

	/**
	 * Two constants share "TEXT", so a lookup of "TEXT" always returns GB_ColumnTypeText, the
	 * first in declaration order, and never GB_ColumnTypeString.
	 */
	public static GB_ColumnType getColumnType(String value) {
		GB_ColumnType t = null;
		GB_ColumnType[] ts = GB_ColumnType.values();
		for (GB_ColumnType type : ts) {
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
