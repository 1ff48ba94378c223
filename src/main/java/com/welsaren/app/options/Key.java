package com.welsaren.app.options;

/**
 * Request codes for photo, gallery, crop and profile-update results; each differs within this
 * class.
 */
public class Key {
	// 请求码 拍照
	public static int REQUEST_TAKE_PHOTO_CODE = 1;

	// 请求码 系统相册
	public static int REQUEST_GALLERY_CODE = 2;

	// 请求码 裁剪图片大小
	public static int REQUEST_CUT_CODE = 3;

	// 请求码 更新用户信息
	public static int REQUEST_USER_INFO_UPDATE = 4;
}
