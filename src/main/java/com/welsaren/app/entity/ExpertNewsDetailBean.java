/*
 * Only title has a setter; inputtime and content have getters only and start null.
 */
package com.welsaren.app.entity;

/**
 * 资讯详情，inputtime为秒数，content为HTML
 */
public class ExpertNewsDetailBean {

	private String title;
	private String inputtime;
	private String content;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getInputtime() {
		return inputtime;
	}
	public String getContent() {
		return content;
	}

}
