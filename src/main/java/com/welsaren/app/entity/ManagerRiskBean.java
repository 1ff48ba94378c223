/*
 * Forms a tree: son holds more ManagerRiskBean items, each of which can hold its own son list.
 * Only id and title have setters; child, son and option start null.
 */
package com.welsaren.app.entity;

import java.util.List;

/**
 * 风险评估题目，child为"1"时是分组，son为其下题目，option为空时是日期题
 */
public class ManagerRiskBean {

	private String id;
	private String title;
	private String child;
	private List<ManagerRiskBean> son;
	private List<ManagerRiskOptionBean> option;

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
	public String getChild() {
		return child;
	}
	public List<ManagerRiskBean> getSon() {
		return son;
	}
	public List<ManagerRiskOptionBean> getOption() {
		return option;
	}

}
