/*
 * Callback contract for clicks on a navigation bar's left and right buttons.
 */
package cn.welsaren.health.yundong;

public interface NavListener {
	 /**
	  * 左按钮点击回调
	  */
	 void onClickLeft();
	 /**
	  * 右按钮点击回调
	  */
    void onClickRight();

}
