/*
 * Holds an expert's detail fields as strings. Only title and number have setters here; the other
 * four have getters only and start null.
 */
package com.welsaren.app.entity;

/**
 * 专家详情
 */
public class ExpertDetailBean {

	private String title;
	private String position;
	private String name;
	private String number;
	private String introduce;
	private String headpic;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPosition() {
		return position;
	}
	public String getName() {
		return name;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getIntroduce() {
		return introduce;
	}
	public String getHeadpic() {
		return headpic;
	}

}
