package cn.welsaren.health.BuleAll.XueYA.View;

/**
 * Receives ruler values from RulerView; RulerView calls it only when a listener is set.
 */
public interface RulerListener {
    /**
     * 参数值不断变化
     * 此方法在滑动过程中不停被触发时
     *
     * @param value 当前所处值
     */
    void onValueChange(Number value);
}
