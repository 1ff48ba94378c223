/*
 * Extends the order item with a list of picture strings and a content string for the detail view;
 * neither has a setter.
 */
package com.welsaren.app.entity;

import java.util.List;

/**
 * 商品详情：图片与图文内容
 */
public class ShopDetailBean extends ShopOrderBean {

	private List<String> picture;
	private String content;

	public List<String> getPicture() {
		return picture;
	}
	public String getContent() {
		return content;
	}

}
