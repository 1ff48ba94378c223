/*
 * Callback that reports a ShopOrderBean, its list position and its selection state.
 */
package com.welsaren.app.listener;

import com.welsaren.app.entity.ShopOrderBean;

public interface ShopSelectListener {
	public void onChange(ShopOrderBean bean, int position, boolean selected);
}
