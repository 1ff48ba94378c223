/*
 * A payment option reduced to an id and an icon string; only the id has a setter.
 */
package com.welsaren.app.entity;

/**
 * 支付方式，id为"wxpay"时走微信支付
 */
public class ShopPaymentBean {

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
