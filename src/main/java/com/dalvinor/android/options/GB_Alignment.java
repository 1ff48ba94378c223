package com.dalvinor.android.options;

/**
 * 对其方式
 */
public enum GB_Alignment {
	/**
	 * 左对齐
	 */
	GB_AlignmentLeft,
	/**
	 * 居中或屏幕中心
	 */
	GB_AlignmentCenter,
	/**
	 * 右对齐
	 */
	GB_AlignmentRight 
}
