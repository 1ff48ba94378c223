/*
 * Stores strings in the app's default SharedPreferences, fetched on each call through
 * GB_DalviNorStatic's context. Missing keys read as the empty string, and each write is committed
 * synchronously.
 */
package com.dalvinor.android.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalvinor.android.GB_DalviNorStatic;

public class GB_SharedPreferenceUtils {
	private final static String defaultValue = "";
	
	public static boolean hasString(String key) {
		SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(GB_DalviNorStatic.getContext());
		// A key saved with an empty string counts as absent, the same as a missing key.
		return sPrefs.contains(key) && !getStringForKey(key).equals(defaultValue);
	}
	
	public static void setString(String key, String str) {
		SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(GB_DalviNorStatic.getContext());
		sPrefs.edit().putString(key, str).commit();
	}
	
	public static String getStringForKey(String key) {
		SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(GB_DalviNorStatic.getContext());
		return sPrefs.getString(key, defaultValue);
	}
	
	public static void removeStringForKey(String key) {
		SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(GB_DalviNorStatic.getContext());
		sPrefs.edit().remove(key).commit();
	}
}
