/*
 * One dietitian row of string fields, extended by ExpertAskBean. Only id and title have setters;
 * the other four start null.
 */
package com.welsaren.app.entity;

/**
 * 营养师列表项
 */
public class ExpertDietitianBean {

	private String id;
	private String name;
	private String title;
	private String introduce;
	private String hospital;
	private String headpic;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIntroduce() {
		return introduce;
	}
	public String getHospital() {
		return hospital;
	}
	public String getHeadpic() {
		return headpic;
	}

}
