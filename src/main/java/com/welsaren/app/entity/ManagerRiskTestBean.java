/*
 * Serializable, so the whole answer set can go into a Bundle or Intent extra as one value. Numbers
 * use boxed types, so null stays apart from 0. Birthday, systolic and jiazusu are strings.
 */
package com.welsaren.app.entity;

import java.io.Serializable;

/**
 * 风险自测向导的答案，未答的项为null（性别1男2女）
 */
public class ManagerRiskTestBean implements Serializable {

	private Integer sex;
	private Integer height;
	private Integer weight;
	/**
	 * Float, unlike height and weight, so it can hold a fraction such as 80.5.
	 */
	private Float waistline;
	private String birthday;
	private String systolic;
	private String jiazusu;

	/**
	 * Fixed, so recompiling the class with compatible edits keeps the stream id; changing it makes
	 * older serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	public Integer getSex() {
		return sex;
	}
	public void setSex(Integer sex) {
		this.sex = sex;
	}
	public Integer getHeight() {
		return height;
	}
	public void setHeight(Integer height) {
		this.height = height;
	}
	public Integer getWeight() {
		return weight;
	}
	public void setWeight(Integer weight) {
		this.weight = weight;
	}
	public Float getWaistline() {
		return waistline;
	}
	public void setWaistline(Float waistline) {
		this.waistline = waistline;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getSystolic() {
		return systolic;
	}
	public void setSystolic(String systolic) {
		this.systolic = systolic;
	}
	public String getJiazusu() {
		return jiazusu;
	}
	public void setJiazusu(String jiazusu) {
		this.jiazusu = jiazusu;
	}

}
