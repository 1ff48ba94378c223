/*
 * One option: an id and a title, both strings with getters and setters.
 */
package com.welsaren.app.entity;

/**
 * 风险评估题目的选项
 */
public class ManagerRiskOptionBean {

	private String id;
	private String title;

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

}
