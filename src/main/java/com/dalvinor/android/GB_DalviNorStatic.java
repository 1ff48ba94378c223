package com.dalvinor.android;

import android.content.Context;

import com.dalvinor.android.utils.GB_FileUtils;
import com.dalvinor.android.widgets.GB_ThreadPool;

/**
 * <b>功能描述:</b> 启动管理静态类<br>
 */
public class GB_DalviNorStatic {

	/** Application 的 context */
	private static Context context;
	/** 线程池 */
	private static GB_ThreadPool pool;
	/** Toast 提示是否启动 */
	private static boolean isAlert;
	/** 标签 */
	private static String projectTag;

	/**
	 * 初始化属性，并且创建框架文件
	 * 
	 * @param projectTag
	 *            项目标签
	 * @param context
	 *            上下文
	 */
	public static void welcomeToDalviNor(String projectTag, Context context) {

		// 创建文件
		GB_FileUtils.createPath(GB_FileUtils.getDalviNorCachePath(), false);
		// Only the temp directory is created with the flag set to true; the cache and error
		// directories pass false.
		GB_FileUtils.createPath(GB_FileUtils.getDalviNorTempPath(), true);
		GB_FileUtils.createPath(GB_FileUtils.getDalviNorErrorPath(), false);

		// The context is stored after the directories are made, so getContext stays null while
		// createPath runs.
		GB_DalviNorStatic.context = context;
		// Each call replaces the pool with a new three-thread pool; the old pool is not shut down
		// here.
		pool = new GB_ThreadPool(3);
		GB_DalviNorStatic.projectTag = projectTag;
	}

	/**
	 * 开启/关闭 提示
	 * 
	 * @param isAlert
	 *            true: 开启 <br>
	 *            false: 关闭
	 */
	public static void setAlert(boolean isAlert) {
		GB_DalviNorStatic.isAlert = isAlert;
	}

	/**
	 * 判断是否正在提示
	 * 
	 * @return true: 提示 <br>
	 *         false: 关闭
	 */
	public static boolean isAlert() {
		return isAlert;
	}

	/**
	 * 获得Application 的 context，若没有初始化会抛出警告
	 * 
	 * @return context Application的上下文
	 */
	public static Context getContext() {
		// Only logs when uninitialised and still returns null, so callers must handle null.
		if (null == context) {
			GB_DalviNorConfig.Log(GB_DalviNorConfig.GB_LogDalviNorStaticNotInitContext);
		}
		return context;
	}

	/**
	 * 获得 线程池，若没有初始化会抛出警告
	 * 
	 * @return 线程池
	 */
	public static GB_ThreadPool getPool() {
		if (null == pool) {
			// A missing pool logs the same message as a missing context.
			GB_DalviNorConfig.Log(GB_DalviNorConfig.GB_LogDalviNorStaticNotInitContext);
		}
		return pool;
	}

	/**
	 * 获得 标签头
	 * 
	 * @return 标签字段
	 */
	public static String getProjectTag() {
		// Falls back to the framework log tag until welcomeToDalviNor sets a project tag.
		return null == projectTag ? GB_DalviNorConfig.GB_Name : projectTag;
	}
}
