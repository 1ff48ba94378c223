/*
 * JSON helpers that map text to beans with one shared Gson, or first read a single key with
 * org.json. Parse failures are logged and give null, or an empty list for getBeanList.
 */
package com.dalvinor.android.utils;

import com.dalvinor.android.GB_DalviNorConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>功能描述:</b> JSON工具类<br>
 */
public class GB_JsonUtils {

	/**
	 * One Gson instance shared by all calls, with no custom type adapters registered.
	 */
	private static final Gson gson = new Gson();

	/*
	 * JSON转对象，失败时为null
	 */
	public static <T> T getBean(String json, Class<T> cls) {
		try {
			return GB_StringUtils.isBlank(json) ? null : gson.fromJson(json, cls);
		} catch (RuntimeException e) {
			GB_DalviNorConfig.Log("GB_JsonUtils: " + e);
			return null;
		}
	}

	/*
	 * 取JSON对象中key对应的值并转为对象
	 */
	public static <T> T getBean(String json, String key, Class<T> cls) {
		try {
			JSONObject object = getJSONObjectByJSONString(json);
			// A missing key and a JSON null value both give null.
			if (!object.has(key) || object.isNull(key)) {
				return null;
			}
			// A String target is read straight from the key, so a string value comes back without
			// quotes. Any other value is turned back into JSON text and parsed by getBean, e.g.
			// {"data":{"id":1}} with key data parses {"id":1}.
			return cls == String.class ? cls.cast(object.getString(key)) : getBean(object.get(key).toString(), cls);
		} catch (JSONException e) {
			GB_DalviNorConfig.Log("GB_JsonUtils: " + e);
			return null;
		}
	}

	/*
	 * JSON数组转对象列表，没有时为空列表
	 */
	public static <T> List<T> getBeanList(String json, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		try {
			// Only a top-level array yields items; an object or primitive leaves the list empty.
			// An error partway through keeps the items added before it.
			JsonElement array = GB_StringUtils.isBlank(json) ? null : JsonParser.parseString(json);
			if (array != null && array.isJsonArray()) {
				for (JsonElement element : array.getAsJsonArray()) {
					list.add(gson.fromJson(element, cls));
				}
			}
		} catch (RuntimeException e) {
			GB_DalviNorConfig.Log("GB_JsonUtils: " + e);
		}
		return list;
	}

	/**
	 * Turns null into a JSONException, so callers handle it together with parse errors.
	 */
	public static JSONObject getJSONObjectByJSONString(String json) throws JSONException {
		if (json == null) {
			throw new JSONException("null");
		}
		return new JSONObject(json);
	}
}
