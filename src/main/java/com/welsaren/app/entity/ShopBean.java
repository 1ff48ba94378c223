/*
 * One product in a shop list, with id, title, price and thumbnail as strings; price has a getter
 * but no setter, so it cannot be changed through this class.
 */
package com.welsaren.app.entity;

/**
 * 商品列表项
 */
public class ShopBean {

	private String id;
	private String title;
	private String price;
	private String thumb;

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
	public String getPrice() {
		return price;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

}
