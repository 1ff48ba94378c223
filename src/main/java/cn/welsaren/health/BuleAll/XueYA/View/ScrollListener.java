/*
 * Callback for a change in a view's scroll position, giving new and old offsets.
 */
package cn.welsaren.health.BuleAll.XueYA.View;

/**
 * Description: 滑动监听
 */

public interface ScrollListener {
    void onScrollChanged(int l, int t, int oldl, int oldt);
}
