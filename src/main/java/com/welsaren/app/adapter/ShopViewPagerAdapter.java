/*
 * Builds three pull-to-refresh pages. Each is a vertical refresh layout wrapping a ListView with
 * no dividers and its own ShopAdapter, in page order instrument, supplies, food. All three pages
 * forward pull-to-refresh and load-next gestures to the same ShopFragment. The fragment then
 * delivers rows through the matching set*Data method and ends the spinner with the matching
 * *OnComplete call. Pages are built once in the constructor and reused by the pager for its whole
 * life.
 */
package com.welsaren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalvinor.android.listeners.GB_OnNextListener;
import com.dalvinor.android.listeners.GB_OnRefreshListener;
import com.dalvinor.android.widgets.GB_PullRefreshPullNextLinearLayout;
import com.welsaren.app.R;
import com.welsaren.app.entity.ShopBean;
import com.welsaren.app.fragment.ShopFragment;

import java.util.ArrayList;
import java.util.List;

public class ShopViewPagerAdapter extends PagerAdapter {

	private List<LinearLayout> mListLayouts = new ArrayList<LinearLayout>();
	private ShopAdapter instrumentAdapter;
	private GB_PullRefreshPullNextLinearLayout instrumentRefreshLayout;
	private ListView instrumentListView;
	
	private ShopAdapter foodAdapter;
	private GB_PullRefreshPullNextLinearLayout foodRefreshLayout;
	private ListView foodListView;
	
	private ShopAdapter suppliesAdapter;
	private GB_PullRefreshPullNextLinearLayout suppliesRefreshLayout;
	private ListView suppliesListView;
	
	public ShopViewPagerAdapter(Context ctx, final ShopFragment fragment, Activity activity) {
		// These temporaries are reassigned on each pass, and after the loop only the named fields
		// still point at each page's widgets.
		LinearLayout.LayoutParams lp = null;
		GB_PullRefreshPullNextLinearLayout tempRefreshLayout = null;
		ListView tempListView = null;
		// The loop index is the page position: 0 instrument, 1 supplies, 2 food.
		for (int i = 0; i < 3; i++) {

			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			tempRefreshLayout = new GB_PullRefreshPullNextLinearLayout(ctx);
			tempRefreshLayout.setOrientation(LinearLayout.VERTICAL);
			tempRefreshLayout.setBackgroundColor(ctx.getResources().getColor(R.color.app_background_color));
			tempListView = new ListView(ctx);
			tempListView.setBackgroundColor(ctx.getResources().getColor(R.color.app_background_color));
			tempListView.setDividerHeight(0);
			// Clearing both the divider height and the drawable removes every gap between shop
			// rows.
			tempListView.setDivider(null);
			tempRefreshLayout.addView(tempListView, lp);
					
			if(i == 0){
				instrumentListView = tempListView;
				instrumentRefreshLayout = tempRefreshLayout;
				instrumentRefreshLayout.setOnRefreshListener(new GB_OnRefreshListener() {
					@Override
					public void onRefresh() {
						// When the fragment is null, the gesture still runs but nothing reloads.
						if (fragment != null) {
							fragment.onRefresh();
						}
					}
				});
				instrumentRefreshLayout.setOnNextListener(new GB_OnNextListener() {
					@Override
					public void onNext() {
						if (fragment != null) {
							fragment.onNext();
						}
					}
				});
				instrumentAdapter = new ShopAdapter(ctx,activity);
				instrumentListView.setAdapter(instrumentAdapter);
			}
			
			// Position 1 is supplies even though the food fields are declared first, so page order
			// follows these branches and not the field order.
			if(i == 1){
				suppliesListView = tempListView;
				suppliesRefreshLayout = tempRefreshLayout;
				suppliesRefreshLayout.setOnRefreshListener(new GB_OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (fragment != null) {
							fragment.onRefresh();
						}
					}
				});
				suppliesRefreshLayout.setOnNextListener(new GB_OnNextListener() {
					@Override
					public void onNext() {
						if (fragment != null) {
							fragment.onNext();
						}
					}
				});
				suppliesAdapter = new ShopAdapter(ctx,activity);
				suppliesListView.setAdapter(suppliesAdapter);
			}
			
			if(i == 2){
				foodListView = tempListView;
				foodRefreshLayout = tempRefreshLayout;
				foodRefreshLayout.setOnRefreshListener(new GB_OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (fragment != null) {
							fragment.onRefresh();
						}
					}
				});
				foodRefreshLayout.setOnNextListener(new GB_OnNextListener() {
					@Override
					public void onNext() {
						if (fragment != null) {
							fragment.onNext();
						}
					}
				});
				foodAdapter = new ShopAdapter(ctx,activity);
				foodListView.setAdapter(foodAdapter);
			}
			
			// The layout is built in code rather than inflated from XML, so the framework never
			// calls onFinishInflate; it is called by hand here so that its setup still runs.
			tempRefreshLayout.onFinishInflate();
			mListLayouts.add(tempRefreshLayout);
		}
	}

	/**
	 * Updates only page 2. The adapter exists from construction on, so this may be called at any
	 * time after the constructor returns.
	 */
	public void setFoodData(List<ShopBean> list){
		foodAdapter.setmDataList(list);
		foodAdapter.notifyDataSetChanged();
	}

	public void setSuppliesData(List<ShopBean> list){
		suppliesAdapter.setmDataList(list);
		suppliesAdapter.notifyDataSetChanged();
	}

	/**
	 * Updates only page 0. The list is passed to the adapter, which keeps it.
	 */
	public void setInstrumentData(List<ShopBean> list){
		instrumentAdapter.setmDataList(list);
		instrumentAdapter.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mListLayouts.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mListLayouts.get(position), 0);
		return mListLayouts.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mListLayouts.get(position));
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity works here because instantiateItem returns the page view itself.
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

	@Override
	public void finishUpdate(View arg0) {
	}
	
	/**
	 * Ends both the load-next and the refresh state, so one call suffices whichever gesture
	 * started the load.
	 */
	public void instrumentOnComplete() {
		if (instrumentRefreshLayout != null) {
			instrumentRefreshLayout.setOnNextComplete();
			instrumentRefreshLayout.setOnRefreshComplete();
		}
	}

	public void suppliesOnComplete() {
		if (suppliesRefreshLayout != null) {
			suppliesRefreshLayout.setOnNextComplete();
			suppliesRefreshLayout.setOnRefreshComplete();
		}
	}
	
	/**
	 * Same as the other completion calls, for page 2. The null guard only matters if this is
	 * reached before the constructor has finished.
	 */
	public void foodOnComplete() {
		if (foodRefreshLayout != null) {
			foodRefreshLayout.setOnNextComplete();
			foodRefreshLayout.setOnRefreshComplete();
		}
	}
}
