/*
 * Callback that receives a BaseFragment through onFragmentAdded.
 */
package com.welsaren.app.listener;

import com.welsaren.app.fragment.BaseFragment;

public interface FragmentListener {
	public void onFragmentAdded(BaseFragment fragment);
}
