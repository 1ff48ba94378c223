/*
 * Hands out one main-screen fragment per MainFragmentType through a single shared instance,
 * creating each on first request and keeping it in a map so later requests return the same object.
 */
package com.welsaren.app.manager;

import com.welsaren.app.fragment.BaseFragment;
import com.welsaren.app.fragment.ExpertFragment;
import com.welsaren.app.fragment.ManagerFragment;
import com.welsaren.app.fragment.MineFragment;
import com.welsaren.app.fragment.ShopFragment;
import com.welsaren.app.options.MainFragmentType;

import java.util.HashMap;
import java.util.Map;

public class FragmentManager {

	private static FragmentManager instance;

	private Map<MainFragmentType, BaseFragment> mainFragmentMap = new HashMap<>();

	public static FragmentManager getInstance() {
		if (instance == null) {
			instance = new FragmentManager();
		}
		return instance;
	}

	public BaseFragment getFragmentByType(MainFragmentType type) {
		// Looks up first and creates only on a miss; if createFragment returns null, null is
		// stored but still reads as a miss, so creation is tried again next time.
		BaseFragment frag = mainFragmentMap.get(type);
		if (frag == null) {
			frag = createFragment(type);
			mainFragmentMap.put(type, frag);
		}
		return frag;
	}

	private BaseFragment createFragment(MainFragmentType type) {
		BaseFragment frag = null;
		// Four types are handled; any other type yields null.
		if (type == MainFragmentType.MAINFRAGMENT_TYPE_MANAGER) {
			frag = new ManagerFragment();
		} else if (type == MainFragmentType.MAINFRAGMENT_TYPE_EXPERT) {
			frag = new ExpertFragment();
		} else if (type == MainFragmentType.MAINFRAGMENT_TYPE_SHOP) {
			frag = new ShopFragment();
		} else if (type == MainFragmentType.MAINFRAGMENT_TYPE_MINE) {
			frag = new MineFragment();
		}
		return frag;
	}

	/**
	 * @return the mainFragmentMap
	 */
	public Map<MainFragmentType, BaseFragment> getMainFragmentMap() {
		// Returns the live map, so changes made by callers affect later getFragmentByType results.
		return mainFragmentMap;
	}
}
