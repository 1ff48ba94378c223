/*
 * ExpertNewsAdapter multiplies inputtime by 1000 to format the date, and opens the detail by id.
 */
package com.welsaren.app.entity;

/**
 * 健康资讯列表项
 */
public class ExpertNewsBean {

	private String id;
	private String title;
	private String inputtime;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getInputtime() {
		return inputtime;
	}

}
