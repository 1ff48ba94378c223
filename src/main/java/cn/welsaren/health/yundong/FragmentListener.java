package cn.welsaren.health.yundong;

/**
 * Fragment创建完成后，回调Activity
 */
public interface FragmentListener {
	/**
	 * 初始化Fragment
	 * @param fragment
     */
    void onFragmentAdded(BaseFragment fragment);

}
