/*
 * Holds the framework's shared constants and its logging helper. The domain is read once, when the
 * class loads, from a system property that has a built-in default. The three path constants name
 * the cache, temp and error directories. The other strings are fixed dialog texts and log messages
 * that framework classes pass to Log, such as the warnings GB_DalviNorStatic logs when its getters
 * run before welcomeToDalviNor has set their fields.
 */
package com.dalvinor.android;

import android.util.Log;

/**
 * <b>功能描述:</b> 配置信息<br>
 */
public class GB_DalviNorConfig {

	/** 日志标签 */
	public static final String GB_Name = "DalviNor";

	/** 域名 */
	public final static String GB_Domain = System.getProperty("stub.host", "http://www.framework-site.example");
	/** 头部字段 */
	public final static String GB_Header = "DalviNor_";
	/** 私钥字段 */
	public final static String GB_PrivateKey = "GB_PRIVATE_KEY_PLACEHOLDER";
	/** 结束字段 */
	public final static String GB_END = "GB_end";

	/** 缓存目录 */
	public final static String GB_CachePath = "/DalviNor/cache";
	/** 临时目录 */
	public final static String GB_TempPath = "/DalviNor/temp";
	/** 错误目录 */
	public final static String GB_ErrorPath = "/DalviNor/error";

	/** 弹出框字段 - 加载中 */
	public static final String GB_AlertRequestLoadingText = "正在加载";
	/** 弹出框字段 - 加载失败 */
	public static final String GB_AlertLoadingFailedText = "加载失败";
	/** 弹出框字段 - 网络异常 */
	public static final String GB_AlertNoNetWorkText = "网络异常";
	/** 弹出框字段 - 分享中 */
	public static final String GB_AlertShareLoadingText = "正在分享";
	/** 弹出框字段 - 分享成功 */
	public static final String GB_AlertShareSuccessText = "分享成功";
	/** 弹出框字段 - 分享失败 */
	public static final String GB_AlertShareFailedText = "分享失败";
	/** 弹出框字段 - 授权成功 */
	public static final String GB_AlertAuthorizeSuccessText = "授权成功";
	/** 弹出框字段 - 授权失败 */
	public static final String GB_AlertAuthorizeFailedText = "授权失败";

	/** 第三方授权接口: 分享类型错误 */
	public static final String GB_LogAuthorizeBaseActivityTypeError = "GB_AuthorizeBaseActivity: share type is error !";
	/** 第三方授权接口: 短信不能授权 */
	public static final String GB_LogAuthorizeBaseActivitySMSNoAuthorize = "GB_AuthorizeBaseActivity: sms type can not authorize !";
	/** 第三方分享接口: 分享类型错误 */
	public static final String GB_LogShareBaseActivityTypeError = "GB_ShareBaseActivity: share type is error !";
	/** 网络接口: 取消请求 */
	public static final String GB_LogNetWorkBaseActivityOnCancelled = "GB_NetWorkBaseActivity: request did cancel !";
	/** 网络接口: 通过URL加载图片 */
	public static final String GB_LogNetWorkBaseActivityLoadUrlPicture = "GB_NetWorkBaseActivity: load picture through the url !";
	/** 网络接口: 通过内存加载图片 */
	public static final String GB_LogNetWorkBaseActivityLoadMemoryCachePicture = "GB_NetWorkBaseActivity: load picture through the memory cache !";
	/** 网络接口: 通过本地加载图片 */
	public static final String GB_LogNetWorkBaseActivityLoadLocalPicture = "GB_NetWorkBaseActivity: load picture through the local !";
	/** 文件接口: 创建.nomedia文件失败 */
	public static final String GB_LogFileUtilsCreateNomediaFileFailed = "GB_FileUtils: can not create .nomedia file !";
	/** 文件接口: 创建目录失败 */
	public static final String GB_LogFileUtilsCreatePathFailed = "GB_FileUtils: can not create path !";
	/** 数据库接口: 数据库已打开 */
	public static final String GB_LogDatabaseUtilsIsOpened = "GB_DatabaseUtils: database has been opened !";
	/** 数据库接口: 数据库打开成功 */
	public static final String GB_LogDatabaseUtilsOpenSuccess = "GB_DatabaseUtils: open database successfully !";
	/** 数据库接口: 数据库已关闭 */
	public static final String GB_LogDatabaseUtilsIsClosed = "GB_DatabaseUtils: database is closed !";
	/** 数据库接口: 没有该列 */
	public static final String GB_LogDatabaseInfoNoColumn = "GB_DatabaseUtils: can not found this column !";
	/** 启动接口: 未初始化context */
	public static final String GB_LogDalviNorStaticNotInitContext = "GB_DalviNorStatic: 请在程序入口处调用：GB_DalviNorStatic类的welcomeToDalviNor()方法";
	/** 启动接口: 未初始化Activity */
	public static final String GB_LogDalviNorStaticNotInitActivity = "GB_DalviNorStatic: 请在程序入口处调用：GB_DalviNorStatic类的setActivity()方法";

	/**
	 * 日志方法
	 * 
	 * @param msg
	 *            日志内容
	 */
	public static void Log(String msg) {
		// Every message is written at error level under the GB_Name tag, whatever its severity.
		// Log.e here resolves to android.util.Log rather than to this method, because in Java a
		// method name cannot act as a qualifier.
		Log.e(GB_DalviNorConfig.GB_Name, msg);
	}

}
