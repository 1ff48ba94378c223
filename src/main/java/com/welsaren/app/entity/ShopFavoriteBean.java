/*
 * A favourite product that reuses every order field and adds a checked flag, which stays false
 * until setChecked is called.
 */
package com.welsaren.app.entity;

/**
 * 收藏的商品，checked为是否选中结算
 */
public class ShopFavoriteBean extends ShopOrderBean {

	private boolean checked;

	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
