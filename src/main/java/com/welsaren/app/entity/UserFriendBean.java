/*
 * A friend or relative entry holding an id, a mobile number and a relation key as strings; only
 * the id can be set.
 */
package com.welsaren.app.entity;

/**
 * 亲友：编号、手机号与关系（Friend/relation列表的键）
 */
public class UserFriendBean {

	private String id;
	private String mobile;
	private String relation;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMobile() {
		return mobile;
	}
	public String getRelation() {
		return relation;
	}

}
