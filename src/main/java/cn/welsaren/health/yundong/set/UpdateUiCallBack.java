package cn.welsaren.health.yundong.set;

/**
 * Told of the step count since the service's last reset.
 */
public interface UpdateUiCallBack {
    /**
     * Gets the whole count since the last reset, not the change, after every sensor event.
     */
    void updateUi(int stepCount);
}
