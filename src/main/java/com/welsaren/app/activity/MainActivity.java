/*
 * Four tab views map by index to four fragment types; the app's own FragmentManager singleton, not
 * the AndroidX one, supplies the fragment for a type. selectTab hides the current fragment and
 * shows or adds the chosen one in a single commitNow, then recolours the tab labels. A lifecycle
 * callback forwards each direct fragment's view creation to onFragmentAdded. Back exits the app
 * through ActivityManager. The user-info result is passed on to the Mine tab.
 */
package com.welsaren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welsaren.app.R;
import com.welsaren.app.fragment.BaseFragment;
import com.welsaren.app.listener.FragmentListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.FragmentManager;
import com.welsaren.app.options.Key;
import com.welsaren.app.options.MainFragmentType;

/**
 * 主界面：管理、专家、商城、我的四个标签页，每页第一次选中时加入，之后只显示或隐藏
 */
public class MainActivity extends BaseActivity implements FragmentListener, View.OnClickListener {

	/**
	 * Index i here matches index i in TYPES, so the two arrays must change together.
	 */
	private static final int[] TABS = { R.id.tab_manager, R.id.tab_expert, R.id.tab_shop, R.id.tab_mine };

	private static final MainFragmentType[] TYPES = { MainFragmentType.MAINFRAGMENT_TYPE_MANAGER,
			MainFragmentType.MAINFRAGMENT_TYPE_EXPERT, MainFragmentType.MAINFRAGMENT_TYPE_SHOP,
			MainFragmentType.MAINFRAGMENT_TYPE_MINE };

	/**
	 * Null before the first selectTab; compared by identity to skip reselecting the shown tab.
	 */
	private BaseFragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		// 标签页实例跟随本页面，不沿用上一个主界面的
		FragmentManager.getInstance().getMainFragmentMap().clear();
		// 页面视图建好后通知
		getSupportFragmentManager().registerFragmentLifecycleCallbacks(
				new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
					@Override
					public void onFragmentViewCreated(androidx.fragment.app.FragmentManager fm, Fragment f, View v, Bundle b) {
						// The cast assumes each direct fragment of this activity is a
						// BaseFragment; any other type throws ClassCastException. Child fragments
						// are skipped because recursive is false.
						onFragmentAdded((BaseFragment) f);
					}
				}, false);
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		// Shows the first tab, adding its fragment.
		selectTab(0);
	}

	private void selectTab(int index) {
		BaseFragment fragment = FragmentManager.getInstance().getFragmentByType(TYPES[index]);
		// Tapping the shown tab does nothing.
		if (fragment == current) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current != null) {
			transaction.hide(current);
		}
		// A fragment added earlier is only shown again, keeping its view; the first time it gets
		// this activity as mainActivity and is added to main_content.
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			fragment.mainActivity = this;
			transaction.add(R.id.main_content, fragment);
		}
		// commitNow applies the change at once, so current and the label colours match the screen
		// when this returns.
		transaction.commitNow();
		current = fragment;
		// Example: index 2 colours the third label with app_main_color and the other three with
		// app_detail_color.
		for (int i = 0; i < TABS.length; i++) {
			((TextView) findViewById(TABS[i])).setTextColor(getResources().getColor(
					i == index ? R.color.app_main_color : R.color.app_detail_color));
		}
	}

	@Override
	public void onFragmentAdded(BaseFragment fragment) {
		fragment.onFragmentAdded();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TABS.length; i++) {
			// Example: a tap on tab_shop selects index 2.
			if (v.getId() == TABS[i]) {
				selectTab(i);
			}
		}
	}

	/**
	 * 资料修改页由本页面打开，结果转给“我的”页刷新
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Looked up by type rather than taken from current, so the result reaches the Mine tab
		// even when another tab is shown.
		BaseFragment mine = FragmentManager.getInstance().getMainFragmentMap().get(MainFragmentType.MAINFRAGMENT_TYPE_MINE);
		// Any other request code, or a Mine tab not yet added, gets only the super call.
		if (requestCode == Key.REQUEST_USER_INFO_UPDATE && mine != null && mine.isAdded()) {
			mine.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not step through tabs or finish just this activity; it calls exit and consumes
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityManager.getInstance().exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
