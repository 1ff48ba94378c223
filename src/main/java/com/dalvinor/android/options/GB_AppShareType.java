/*
 * Maps each share target to a numeric code and to the package and activity class names used to
 * open that app directly. The two lookups share one switch layout, so a caller can pair
 * getPackageName and getClassName for the same constant to name a component. SMS and Email have no
 * entry in either lookup.
 */
package com.dalvinor.android.options;

/**
 * 分享的应用类型
 */
public enum  GB_AppShareType {
	/**
	 * 短信
	 */
	GB_AppShareTypeSMS(1),
	/**
	 * Email
	 */
	GB_AppShareTypeEmail(2), 
	/**
	 * 新浪微博
	 */
	GB_AppShareTypeSinaWeiBo(3),
	/**
	 * 腾讯微博
	 */
	GB_AppShareTypeTencentWeiBo(4),
	/**
	 * 腾讯QQ好友
	 */
	GB_AppShareTypeTencentQQHaoYou(5),
	/**
	 * 腾讯QZone
	 */
	GB_AppShareTypeTencentQQKongJian(6);

	/**
	 * Code returned by getValue; the constants run from 1 to 6 in declaration order.
	 */
	private int value=0;
	private GB_AppShareType(int value){
		this.value=value;
	}
	
	/**
	 * 通过分享的应用类型获取应用的包名
	 * @param type
	 * @return
	 */
	public static String getPackageName(GB_AppShareType type){
		// Stays empty for SMS and Email, since only the four app targets have a case, so callers
		// must check for an empty result before launching.
		String packageName = "";
		switch (type) {
		case GB_AppShareTypeSinaWeiBo:
			packageName = "com.sina.weibo"; // sina weibo
			break;
		case GB_AppShareTypeTencentWeiBo:
			packageName = "com.tencent.WBlog"; // tencent weibo
			break;
		case GB_AppShareTypeTencentQQHaoYou:
			packageName = "com.tencent.mobileqq";  // tencent qq
			break;
		case GB_AppShareTypeTencentQQKongJian:
			packageName = "com.qzone";  // tencent qzone
			break;
		default:
			break;
		}
		return packageName;
	}
	
	/**
	 * 通过分享的应用类型获取应用的类名
	 * @param type
	 * @return
	 */
	public static String getClassName(GB_AppShareType type){
		// Same cases as getPackageName, so a non-empty class name always comes with a non-empty
		// package name for the same type.
		String className = "";
		switch (type) {
		case GB_AppShareTypeSinaWeiBo:
			className = "com.sina.weibo.EditActivity"; 
			break; 
		case GB_AppShareTypeTencentWeiBo:
			className = "com.tencent.WBlog.intentproxy.TencentWeiboIntent";
			break;
		case GB_AppShareTypeTencentQQHaoYou:
			className = "com.tencent.mobileqq.activity.JumpActivity";
			break; 
		case GB_AppShareTypeTencentQQKongJian:
			className = "com.qzone.ui.operation.QZonePublishMoodActivity";
			break; 
		default:
			break;
		}
		return className;
	}
	
	public int getValue() {
		return value;
	}
	 
}
