/*
 * Reads and writes files on external storage, re-rooting most path arguments under the card
 * directory. Most path arguments pass through getCorrectPath, which prefixes the card path unless
 * it is already there. The writers then split off the directory, create it with a .nomedia marker
 * through createPath, and write the file. Card presence is checked by hasSDCard, and
 * getCorrectPath needs a mounted card because it reads getSDPath. Failures are mostly reported as
 * false or null rather than thrown.
 */
package com.dalvinor.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalvinor.android.GB_DalviNorConfig;
import com.dalvinor.android.options.GB_ResourceIdType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class GB_FileUtils {	
	/*
	 * 检测设备上是否有sdcard，GB_FileUtils所有操作都必须事先检测此函数
	 */
	public static boolean hasSDCard() {
		// True only for the fully mounted, writable state; a read-only mount counts as no card.
		return android.os.Environment.MEDIA_MOUNTED.equals(android.os
				.Environment.getExternalStorageState());
	}

	/**
	 * Returns the card's root directory as a string, or null when no card is mounted.
	 */
	public static String getSDPath() {
		File sdDir = null;
		
		if (hasSDCard())
			sdDir = android.os.Environment.getExternalStorageDirectory();

		return sdDir == null ? null : sdDir.toString();
	}

	/**
	 * Appends pathComponent to the card root with no separator added, so the component should
	 * start with "/". Returns null when no card is mounted. For example "/sdcard" with
	 * "/DalviNor/cache" gives "/sdcard/DalviNor/cache".
	 */
	public static String getSDPath(String pathComponent) {
		String fullPath = null;
		
		if (hasSDCard() && GB_ToolUtils.isNotNull(getSDPath())) {
			String sdPath = getSDPath();
			// A trailing slash is removed so that a component starting with "/" does not give
			// "//", e.g. "/sdcard/" + "/DalviNor" becomes "/sdcard/DalviNor".
			if (GB_StringUtils.isNotBlank(sdPath) && sdPath.endsWith("/"))
				fullPath = sdPath.substring(0, sdPath.length() - 1) + pathComponent;
			else
				fullPath = sdPath + pathComponent;		
		}
		
		return fullPath;
	}
	
	/*
	 * 在sdcard目录下创建指定的多层目录，isVisibility为false时在新目录中创建.nomedia文件
	 */
	public static boolean createPath(String path, boolean isVisibility) {
		// Also returns true when the directory already exists, and in that case no .nomedia file
		// is added. A failed .nomedia creation is only logged and still counts as success.
		boolean isSuccess = true;
		
		if (hasSDCard()) {
			// The path is re-rooted first, so "DalviNor/img" and "/DalviNor/img" both become
			// directories under the card.
			path = getCorrectPath(path);
			File file = new File(path);
			if (!file.exists()) {
				// mkdirs builds every missing parent and returns false if any level cannot be
				// made. On a mounted card this is the only way to get a false result.
				if (file.mkdirs()) {
					if (!isVisibility) {
						try {
							File nomedia = new File(path, ".nomedia");
							nomedia.createNewFile();
						} catch (IOException e) {
							GB_DalviNorConfig.Log(GB_DalviNorConfig.GB_LogFileUtilsCreateNomediaFileFailed);
						}
					}
				} else {
					GB_DalviNorConfig.Log(GB_DalviNorConfig.GB_LogFileUtilsCreatePathFailed);
					isSuccess = false;
				}
			} 
		} else {
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	/*
	 * 判断一个int是否为资源ID
	 */
	public static boolean isRid(int rid) {
		// Accepts only ints whose hex form has exactly eight digits, begins with "7f" or "01", and
		// whose next two digits name a type that GB_ResourceIdType.getType knows. For 0x7f020001
		// the form is "7f020001" and "02" is looked up. Negative ints give eight digits starting
		// with 8 to f and are rejected, as are values with fewer than eight hex digits.
		boolean isRid = false;
		
		String address = Integer.toHexString(rid);
		if (address.length() == 8 && (address.startsWith("7f") || address.startsWith("01"))) {
			if (GB_ToolUtils.isNotNull(GB_ResourceIdType.getType(address.substring(2, 4))))
				isRid = true;
		}
		
		return isRid;
	}
	
	/*
	 * 判断文件是否存在
	 */
	public static boolean hasFile(String fullPathName) {
		// Paths not under the card are re-rooted, so "a.txt" checks the card root.
		fullPathName = getCorrectPath(fullPathName);
		File file = new File(fullPathName);
		return file.exists();
	}
	
	/*
	 * 删除文件
	 */
	public static void deleteFile(String fullPathName) {
		// Does nothing when the file is missing; callers get no result either way.
		fullPathName = getCorrectPath(fullPathName);
		File file = new File(fullPathName);
		if (file.exists())
			file.delete();
	}
	
	public static String getCompletePath(String path, String fileNameWithSuffix) {
		// Re-roots the directory and joins the file name with exactly one slash; with the card at
		// /sdcard, "img" and "a.png" give "/sdcard/img/a.png".
		path = getCorrectPath(path);
		
		if (!path.endsWith("/"))
			path = GB_StringUtils.appendString(path, "/");
		
		path = GB_StringUtils.appendString(path, fileNameWithSuffix);
		
		return path;
	}
	
	private static String getCorrectPath(String fullPathName) {
		// Precondition: a card must be mounted, since a null getSDPath() makes startsWith throw
		// NullPointerException. The check is a plain string prefix, and a path passing it is
		// returned unchanged. Otherwise one leading slash is dropped and the card path plus a
		// slash is prefixed, so with the card at /sdcard both "x/y" and "/x/y" become
		// "/sdcard/x/y".
		if (!fullPathName.startsWith(getSDPath())) {
			//对路径进行修正
			String sdPath = getSDPath();
			if (!sdPath.endsWith("/"))
				sdPath = GB_StringUtils.appendString(sdPath, "/");
			
			if (fullPathName.startsWith("/"))
				fullPathName = fullPathName.substring(1);
			
			fullPathName = GB_StringUtils.appendString(sdPath, fullPathName);
		}
		
		return fullPathName;
	}

	/*
	 * 根据路径获取资源，资源可以为Bitmap、String
	 */
	public static Bitmap getBitmapFromPath(String fullPathName) {
		Bitmap bmp = null;
		
		// The sample size comes from GB_BitmapUtils.computeSampleSize. inJustDecodeBounds is
		// switched back off so that decodeStream returns a bitmap rather than only bounds.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inSampleSize = GB_BitmapUtils.computeSampleSize(options, -1, 16384);
		options.inJustDecodeBounds = false;
		
		try {
			// Unlike the other readers, this path is used exactly as given and is not re-rooted
			// under the card.
			FileInputStream fis = new FileInputStream(fullPathName);
			// decodeStream returns null for data it cannot decode, and a missing file lands in the
			// catch, so the result is null in both cases.
			bmp = BitmapFactory.decodeStream(fis, null, options);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bmp;
	}
	
	public static String getStringFromPath(String fullPathName) {
		BufferedReader reader = null;
		StringBuffer txt = new StringBuffer("");
		String text = null;
		
		try {
			reader = new BufferedReader(new FileReader(getCorrectPath(fullPathName)));
			// readLine drops line terminators and lines are appended with nothing between them, so
			// a file holding "a", a newline, then "b" yields "ab". An empty file yields "" and a
			// missing or unreadable file yields null.
			String string = reader.readLine();
			while (GB_ToolUtils.isNotNull(string)) {
					txt.append(string);
					string = reader.readLine();
			}
			reader.close();
		} catch (FileNotFoundException e) {
			return text;
		} catch (IOException e) {
			return text;
		}
		
		text = txt.toString();
		
		return text;
	}
	
	/*
	 * 根据路径存储资源，缺省为sdcard路径，资源可以为Bitmap、String、byte[]
	 */
	public static boolean writeBitmapToPath(Bitmap bmp, String fullPathName) {
		// Returns false when no card is mounted, when the path has no directory part, when the
		// directory cannot be created, or when writing throws. The directory is the corrected path
		// with fileName cut from its end, keeping the trailing slash; if fileName is "a.png" for
		// "/sdcard/img/a.png", the directory is "/sdcard/img/".
		boolean isSuccess = false;
		
		if (hasSDCard()) {
			fullPathName = getCorrectPath(fullPathName);
			String fileName = GB_StringUtils.getLastPathComponent(fullPathName);
			if (!fileName.equals(fullPathName)) {
				//根据文件名分离出文件的完整路径(包括sdcard路径)
				String path = fullPathName.substring(0, fullPathName.length() - fileName.length());
				if (createPath(path, false)) {
					// The path is already corrected, so this second getCorrectPath call leaves it
					// unchanged.
					File file = new File(getCorrectPath(fullPathName));
					try {
						// An existing file is overwritten, because FileOutputStream truncates it.
						file.createNewFile();
						FileOutputStream fos = new FileOutputStream(file);
						bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.flush();
						fos.close();
					} catch (IOException e) {
						return isSuccess;
					}
					isSuccess = true;
				}
			}
		}
		
		return isSuccess;
	}
	
	public static boolean writeStringToPath(String content, String fullPathName) {
		// Null or blank content writes nothing and returns false; bytes use the platform default
		// charset.
		if (GB_StringUtils.isNotBlank(content)) 
			return writeByteToPath(content.getBytes(), fullPathName);
		return false;
	}
	
	public static boolean writeByteToPath(byte[] bytes, String fullPathName) {
		// Follows the same steps as writeBitmapToPath, but a failure opening or writing the file
		// is logged as class name and message before false is returned. An existing file is
		// overwritten.
		boolean isSuccess = false;
		
		if (hasSDCard()) {
			fullPathName = getCorrectPath(fullPathName);
			String fileName = GB_StringUtils.getLastPathComponent(fullPathName);
			if (!fileName.equals(fullPathName)) {
				// The directory part is taken the same way as in writeBitmapToPath.
				String path = fullPathName.substring(0, fullPathName.length() - fileName.length());
				if (createPath(path, false)) {
					// path keeps its trailing slash, so File(path, fileName) rebuilds the
					// corrected full path.
					File file = new File(path, fileName);
					try {
						FileOutputStream fout = new FileOutputStream(file);
						fout.write(bytes);
						fout.close();
						isSuccess = true;
					} catch (FileNotFoundException e) {
						GB_DalviNorConfig.Log(new StringBuilder(e.getClass().getName()).append(":").append(e.getMessage()).toString());
					}catch (IOException e) {
						GB_DalviNorConfig.Log(new StringBuilder(e.getClass().getName()).append(":").append(e.getMessage()).toString());
					}
				}
			}
		}
		
		return isSuccess;
	}
	
	/**
	 * Each of these three returns the card path joined with a folder configured in
	 * GB_DalviNorConfig, or null without a card.
	 */
	public static String getDalviNorErrorPath() {
		return getSDPath(GB_DalviNorConfig.GB_ErrorPath);
	}
	
	public static String getDalviNorTempPath() {
		return getSDPath(GB_DalviNorConfig.GB_TempPath);
	}
	
	public static String getDalviNorCachePath() {
		return getSDPath(GB_DalviNorConfig.GB_CachePath);
	}
}
