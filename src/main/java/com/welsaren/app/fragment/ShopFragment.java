/*
 * Shows a shop screen with three product lists, one per category id 1, 2 and 3, as pages of a
 * ViewPager under three tab labels with a sliding indicator bar. Tapping a tab or swiping to a
 * page moves the indicator and fetches that category's first page until one load has succeeded.
 * Each fetch is an async POST with a request code: 1 to 3 reload page one, 4 to 6 fetch the next
 * page. The network callbacks dismiss the progress dialog, end the adapter's loading state for
 * that list, and replace or extend the matching list before handing it to the adapter.
 */
package com.welsaren.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.welsaren.app.R;
import com.welsaren.app.adapter.ShopViewPagerAdapter;
import com.welsaren.app.entity.ShopBean;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.options.Config;
import com.welsaren.app.utils.NavUtils;
import com.welsaren.app.utils.ResponseUtils;
import com.welsaren.app.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShopFragment extends BaseFragment implements NavListener,
		GB_OnNetWorkListener, View.OnClickListener {

	/**
	 * Rows gathered so far per category; each list's size also decides the next page number and
	 * whether more pages may exist.
	 */
	private List<ShopBean> instrumentDataSource = new ArrayList<ShopBean>();
	private List<ShopBean> suppliesDataSource = new ArrayList<ShopBean>();
	private List<ShopBean> foodDataSource = new ArrayList<ShopBean>();
	private ViewPager pager;
	private ShopViewPagerAdapter pagerAdapter;
	private TextView tool_instrument, tool_supplies, tool_food;
	private View tool_tag;
	/**
	 * Each flag is set only after a successful response and never cleared, so a failed or skipped
	 * load leaves it false and the next tap on that tab tries again.
	 */
	private boolean isLoadInstrument, isLoadSupplies, isLoadFood;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initFrame();

		// The first tab is selected only after layout, because onClick sizes the indicator from
		// getWidth(), which is still 0 before then; the listener removes itself first so this runs
		// once.
		UIUtils.addOnGlobalLayoutListener(tool_instrument,
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						UIUtils.removeOnGlobalLayoutListener(tool_instrument,
								this);
						onClick(tool_instrument);

					}
				});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// pView is kept for initFrame, which onActivityCreated calls after this view exists.
		pView = inflater.inflate(R.layout.fragment_shop, null);

		return pView;
	}

	/**
	 * 加载Fragment框架
	 */
	private void initFrame() {
		NavUtils.setTitle(getString(R.string.title_shop), Color.WHITE,
				getResources().getColor(R.color.app_main_color), pView);
		pager = (ViewPager) pView.findViewById(R.id.pager);
		pagerAdapter = new ShopViewPagerAdapter(getActivity(), this,
				getActivity());
		pager.setAdapter(pagerAdapter);
		tool_instrument = (TextView) pView.findViewById(R.id.tool_instrument);
		tool_supplies = (TextView) pView.findViewById(R.id.tool_supplies);
		tool_food = (TextView) pView.findViewById(R.id.tool_food);

		tool_instrument.setOnClickListener(this);
		tool_supplies.setOnClickListener(this);
		tool_food.setOnClickListener(this);

		tool_tag = pView.findViewById(R.id.tool_tag);
		// The tab bar spans the full screen width and the indicator starts at a third of it, e.g.
		// 1080 px gives 360 px; onClick later resets it to the tapped tab's measured width.
		pView.findViewById(R.id.tool).getLayoutParams().width = GB_DeviceUtils
				.getScreenWidth(getActivity());
		tool_tag.getLayoutParams().width = (int) (GB_DeviceUtils
				.getScreenWidth(getActivity()) / 3.0f);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Swipes go through onClick so the indicator and first load behave as for a tap;
				// by then the pager already shows that page, so onClick does not call
				// setCurrentItem again.
				if (position == 0)
					onClick(tool_instrument);
				if (position == 1)
					onClick(tool_supplies);
				if (position == 2)
					onClick(tool_food);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	/**
	 * 刷新数据
	 */
	private void refreshInstrumentData() {
		// Nothing is sent and no progress dialog is shown when there is no network; the list's
		// loading state just ends. The result arrives later in GB_requestDidSuccess with request
		// code 1.
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null,
					getString(R.string.progress_loading), getActivity());
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			// Asks for page 1 of category 1 at Config.PAGE_SIZE rows.
			arr.add(new BasicNameValuePair("per", Config.PAGE_SIZE + ""));
			arr.add(new BasicNameValuePair("page", 1 + ""));
			arr.add(new BasicNameValuePair("catid", 1 + ""));
			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance()
					.shopList(), arr, 1, this);
		} else {
			pagerAdapter.instrumentOnComplete();
		}
	}

	/**
	 * 刷新数据
	 */
	private void refreshSuppliesData() {
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null,
					getString(R.string.progress_loading), getActivity());
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("per", Config.PAGE_SIZE + ""));
			arr.add(new BasicNameValuePair("page", 1 + ""));
			// Category 2 with request code 2; the response handler pairs code 2 with the supplies
			// list.
			arr.add(new BasicNameValuePair("catid", 2 + ""));
			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance()
					.shopList(), arr, 2, this);
		} else {
			pagerAdapter.suppliesOnComplete();
		}
	}

	/**
	 * 刷新数据
	 */
	private void refreshFoodData() {
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null,
					getString(R.string.progress_loading), getActivity());
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("per", Config.PAGE_SIZE + ""));
			arr.add(new BasicNameValuePair("page", 1 + ""));
			// Category 3 with request code 3.
			arr.add(new BasicNameValuePair("catid", 3 + ""));
			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance()
					.shopList(), arr, 3, this);
		} else {
			pagerAdapter.foodOnComplete();
		}
	}

	/**
	 * 加载数据
	 */
	private void nextInstrumentData() {
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null,
					getString(R.string.progress_loading), getActivity());
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("per", Config.PAGE_SIZE + ""));
			// The page number is built left to right: integer division, then +1, then string
			// concatenation, so PAGE_SIZE 10 with 20 rows gives "3", not "21".
			arr.add(new BasicNameValuePair("page", instrumentDataSource.size()
					/ Config.PAGE_SIZE + 1 + ""));
			arr.add(new BasicNameValuePair("catid", 1 + ""));
			// Code 4 makes the response handler append to the list instead of replacing it.
			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance()
					.shopList(), arr, 4, this);
		} else {
			pagerAdapter.instrumentOnComplete();
		}
	}

	/**
	 * 加载数据
	 */
	private void nextSuppliesData() {
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null,
					getString(R.string.progress_loading), getActivity());
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("per", Config.PAGE_SIZE + ""));
			arr.add(new BasicNameValuePair("page", suppliesDataSource.size()
					/ Config.PAGE_SIZE + 1 + ""));
			arr.add(new BasicNameValuePair("catid", 2 + ""));
			// Code 5 appends to the supplies list.
			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance()
					.shopList(), arr, 5, this);
		} else {
			pagerAdapter.suppliesOnComplete();
		}
	}

	/**
	 * 加载数据
	 */
	private void nextFoodData() {
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null,
					getString(R.string.progress_loading), getActivity());
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("per", Config.PAGE_SIZE + ""));
			arr.add(new BasicNameValuePair("page", foodDataSource.size() / Config.PAGE_SIZE
					+ 1 + ""));
			arr.add(new BasicNameValuePair("catid", 3 + ""));
			// Code 6 appends to the food list.
			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance()
					.shopList(), arr, 6, this);
		} else {
			pagerAdapter.foodOnComplete();
		}
	}

	@Override
	public void onClickLeft() {

	}

	@Override
	public void onClickRight() {

	}

	/**
	 * Lists and flags are left as they are, so rows already shown stay and an unloaded tab will
	 * load again on its next selection.
	 */
	@Override
	public void GB_requestDidFailed(int requestCode) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		// Codes 1 and 4 are the two request kinds of category 1.
		if (requestCode == 1 || requestCode == 4)
			pagerAdapter.instrumentOnComplete();
		if (requestCode == 2 || requestCode == 5)
			pagerAdapter.suppliesOnComplete();
		if (requestCode == 3 || requestCode == 6)
			pagerAdapter.foodOnComplete();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestCode) {
		GB_ProgressUtils.getIntance().dismissProgressDialog( );
		// Rows are added only when ResponseUtils.checkStr accepts the result.
		if (ResponseUtils.checkStr(response.getResultStr(), getActivity())) {
			if (requestCode == 1 || requestCode == 4) {
				pagerAdapter.instrumentOnComplete();
				isLoadInstrument = true;
				// Only a first-page reload clears the list; code 4 keeps earlier pages and adds
				// the new rows after them.
				if (requestCode == 1)
					instrumentDataSource.clear( );
				instrumentDataSource.addAll(GB_JsonUtils.getBeanList(
						ResponseUtils.getData(response.getResultStr( )),
						ShopBean.class));
				pagerAdapter.setInstrumentData(instrumentDataSource);
			}
			if (requestCode == 2 || requestCode == 5) {
				pagerAdapter.suppliesOnComplete();
				isLoadSupplies = true;
				if (requestCode == 2)
					suppliesDataSource.clear( );
				suppliesDataSource.addAll(GB_JsonUtils.getBeanList(
						ResponseUtils.getData(response.getResultStr( )),
						ShopBean.class));
				pagerAdapter.setSuppliesData(suppliesDataSource);
			}
			if (requestCode == 3 || requestCode == 6) {
				pagerAdapter.foodOnComplete();
				isLoadFood = true;
				if (requestCode == 3)
					foodDataSource.clear();
				foodDataSource.addAll(GB_JsonUtils.getBeanList(
						ResponseUtils.getData(response.getResultStr()),
						ShopBean.class));
				pagerAdapter.setFoodData(foodDataSource);
			}
		} else {
			// A rejected answer ends the list's loading state as a failed request does.
			GB_requestDidFailed(requestCode);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tool_instrument) {
			// The indicator sits under the tapped tab through its margins: left margin is the
			// width of the tabs before it, right margin the width of those after it, width the
			// tab's own width.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tool_tag.getLayoutParams();
			lp.setMargins(0, 0,tool_supplies.getWidth()+tool_food.getWidth(), 0);
			lp.width = tool_instrument.getWidth();
			tool_tag.setLayoutParams(lp);
			// If another page is showing, setCurrentItem fires onPageSelected, which calls onClick
			// again; on that second pass the page matches and the load runs if still needed.
			if (pager.getCurrentItem() != 0)
				pager.setCurrentItem(0, true);
			else if (!isLoadInstrument)
				refreshInstrumentData();
		}
		if (view.getId() == R.id.tool_supplies) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tool_tag.getLayoutParams();
			// With three 360 px tabs the supplies indicator gets 360 px on each side and is 360 px
			// wide.
			lp.setMargins(tool_instrument.getWidth(), 0,tool_food.getWidth(), 0);
			lp.width = tool_supplies.getWidth();
			tool_tag.setLayoutParams(lp);
			if (pager.getCurrentItem() != 1)
				pager.setCurrentItem(1, true);
			else if (!isLoadSupplies)
				refreshSuppliesData();
		}
		if (view.getId() == R.id.tool_food) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tool_tag.getLayoutParams();
			// The food tab is last, so its right margin is 0.
			lp.setMargins(tool_instrument.getWidth()+tool_supplies.getWidth(), 0,0, 0);
			lp.width = tool_food.getWidth();
			tool_tag.setLayoutParams(lp);
			if (pager.getCurrentItem() != 2)
				pager.setCurrentItem(2, true);
			else if (!isLoadFood)
				refreshFoodData();
		}
	}
	
	public void onNext() {
		if (pager.getCurrentItem() == 0) {
			// Another page is requested only when the list size is an exact multiple of PAGE_SIZE;
			// with 10 per page, 20 rows gives 2.0 and fetches page 3, while 25 rows gives 2.5,
			// meaning the last page was short, so loading just ends. An empty list gives 0.0 and
			// fetches page 1 with an append code.
			float value=instrumentDataSource.size()*1.0f/Config.PAGE_SIZE;
			if (value == Math.floor(value))
				nextInstrumentData();
			else
				pagerAdapter.instrumentOnComplete();
		}
		if (pager.getCurrentItem() == 1) {
			float value=suppliesDataSource.size()*1.0f/Config.PAGE_SIZE;
			if (value == Math.floor(value))
				nextSuppliesData();
			else
				pagerAdapter.suppliesOnComplete();
		}
		if (pager.getCurrentItem() == 2) {
			float value=foodDataSource.size()*1.0f/Config.PAGE_SIZE;
			if (value == Math.floor(value))
				nextFoodData();
			else
				pagerAdapter.foodOnComplete(); 
		}
	}

	/**
	 * Reloads page one of the visible category whether or not it loaded before; a success then
	 * replaces its rows.
	 */
	public void onRefresh() {
		if (pager.getCurrentItem() == 0)
			refreshInstrumentData();
		if (pager.getCurrentItem() == 1)
			refreshSuppliesData();
		if (pager.getCurrentItem() == 2)
			refreshFoodData();
	}
	
	@Override
	public void onFragmentAdded() {
		super.onFragmentAdded();
	}
}
