package com.dalvinor.android.options;

/**
 * 图片缓存类型
 */
public enum GB_ImageCacheType {
	/**
	 * 无
	 */
	GB_ImageCacheTypeNone, 
	/**
	 * 网络下载后保存
	 */
	GB_ImageCacheTypeSave,
	/**
	 *读取缓存
	 */
	GB_ImageCacheTypeLoad, 
	/**
	 * 网络下载后保存并读取缓存
	 */
	GB_ImageCacheTypeAll 

	
}
