/*
 * A delivery option reduced to an id and an icon string; only the id has a setter.
 */
package com.welsaren.app.entity;

/**
 * 配送方式
 */
public class ShopDeliveryBean {

	private String id;
	private String icon;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIcon() {
		return icon;
	}

}
