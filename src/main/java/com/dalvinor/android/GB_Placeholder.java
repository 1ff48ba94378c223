package com.dalvinor.android;

/**
 * <b>功能描述:</b> 占位字段<br>
 */
public class GB_Placeholder {

	/** 整型占位字段 */
	public static final String Int = "${d}";
	/** 百分比占位字段 */
	public static final String Percentage = "${p}";
}
