package com.dalvinor.android.listeners;

/**
 * <b>功能描述:</b> 触屏控件的滑动监听<br>
 */
public interface GB_OnTouchImageViewPagerListener {

	/**
	 * 单击回调方法
	 * 
	 * @param position
	 *            位置
	 */
	void GB_imageDidSingleTap(int position);

}
