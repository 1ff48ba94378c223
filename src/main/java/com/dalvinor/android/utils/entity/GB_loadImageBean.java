/*
 * Mutable holder for the inputs of one image load: source URL, cache type, local path, target
 * container, an int tag and the listener to notify. It only stores what the setters are given.
 */
package com.dalvinor.android.utils.entity;

import com.dalvinor.android.listeners.GB_OnLoadImageListener;
import com.dalvinor.android.options.GB_ImageCacheType;

/**
 * <b>功能描述:</b> 一次图片加载的参数<br>
 */
public class GB_loadImageBean {

	private GB_OnLoadImageListener listener;
	private String url;
	private GB_ImageCacheType type;
	private String path;
	/**
	 * Any object may be stored here; nothing checks its type.
	 */
	private Object container;
	private int tag;

	public GB_OnLoadImageListener getListener() {
		return listener;
	}

	public void setListener(GB_OnLoadImageListener listener) {
		this.listener = listener;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public GB_ImageCacheType getType() {
		return type;
	}

	public void setType(GB_ImageCacheType type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Object getContainer() {
		return container;
	}

	public void setContainer(Object container) {
		this.container = container;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}
