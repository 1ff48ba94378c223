/*
 * Builds a three-page pager once, at construction. Page 0 shows dietitians, page 1 questions and
 * page 2 news, and each page is a pull-to-refresh, pull-for-next layout wrapping a styled ListView
 * with its own adapter. All three pages forward both pull gestures to the same fragment's
 * onRefresh and onNext, so the fragment must work out which page is active. Data is pushed in
 * through the set*Data methods, and the matching *OnComplete call ends both pull indicators on
 * that page. Pages are never rebuilt: instantiateItem and destroyItem only attach and detach the
 * stored views.
 */
package com.welsaren.app.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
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
import com.welsaren.app.entity.ExpertAskBean;
import com.welsaren.app.entity.ExpertDietitianBean;
import com.welsaren.app.entity.ExpertNewsBean;
import com.welsaren.app.fragment.ExpertFragment;
import com.welsaren.app.manager.DaoManager;

import java.util.ArrayList;
import java.util.List;

public class ExpertViewPagerAdapter extends PagerAdapter {

	/**
	 * Each index equals the pager position, and the constructor always fills exactly three
	 * entries.
	 */
	private List<LinearLayout> mListLayouts = new ArrayList<LinearLayout>();
	
	private ListView dietitianListView;
	private ExpertDietitianAdapter dietitianAdapter;
	private GB_PullRefreshPullNextLinearLayout dieitianRefreshLayout;
	
	private ListView askListView;
	private ExpertAskAdapter askAdapter;
	private GB_PullRefreshPullNextLinearLayout askRefreshLayout;
	
	private ListView newsListView;
	private ExpertNewsAdapter newsAdapter;
	private GB_PullRefreshPullNextLinearLayout newsRefreshLayout;
	
	public ExpertViewPagerAdapter(Activity activity,final ExpertFragment fragment) {
		// Three iterations, one per page. The shared styling runs for every page, then the
		// i-branches attach that page's listeners and adapter and keep references for later calls.
		for (int i = 0; i < 3; i++) {
			// The same MATCH_PARENT params size both the page layout and the ListView added inside
			// it, so the list fills the whole page.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			GB_PullRefreshPullNextLinearLayout refresh_layout = new GB_PullRefreshPullNextLinearLayout(activity);
			refresh_layout.setLayoutParams(lp);
			refresh_layout.setOrientation(LinearLayout.VERTICAL);
			refresh_layout.setBackgroundColor(activity.getResources().getColor(R.color.app_background_color));
			
			final ListView listView=new ListView(activity);
			listView.setBackgroundColor(activity.getResources().getColor(R.color.app_background_color));
			// A one-pixel grey line separates rows; setDividerHeight takes pixels.
			listView.setDivider(new ColorDrawable(DaoManager.getInstance().parseColor("#cccccc")));
			listView.setDividerHeight(1);
			refresh_layout.addView(listView, lp);
			
			if (i == 0) {
				dietitianListView=listView;
				dieitianRefreshLayout=refresh_layout;
				dieitianRefreshLayout.setOnRefreshListener(new GB_OnRefreshListener() {
					
					@Override
					public void onRefresh() {
						// A null fragment is accepted, and pulls then call nothing.
						if (null != fragment) {
							fragment.onRefresh();
						}
					}
				});
				dieitianRefreshLayout.setOnNextListener(new GB_OnNextListener() {

					@Override
					public void onNext() {
						if (null != fragment) {
							fragment.onNext();
						}
					}
				});
				dietitianAdapter=new ExpertDietitianAdapter(activity);
				dietitianListView.setAdapter(dietitianAdapter);
			}
			if (i == 1) {
				askListView=listView;
				askRefreshLayout=refresh_layout;
				askRefreshLayout.setOnRefreshListener(new GB_OnRefreshListener() {
					
					@Override
					public void onRefresh() {
						if (null != fragment) {
							fragment.onRefresh();
						}
					}
				});
				askRefreshLayout.setOnNextListener(new GB_OnNextListener() {

					@Override
					public void onNext() {
						if (null != fragment) {
							fragment.onNext();
						}
					}
				});
				askAdapter=new ExpertAskAdapter(activity);
				askListView.setAdapter(askAdapter);
			}
			if (i == 2) {
				newsListView=listView;
				newsRefreshLayout=refresh_layout;
				newsRefreshLayout.setOnRefreshListener(new GB_OnRefreshListener() {
					
					@Override
					public void onRefresh() {
						if (null != fragment) {
							fragment.onRefresh();
						}
					}
				});
				newsRefreshLayout.setOnNextListener(new GB_OnNextListener() {

					@Override
					public void onNext() {
						if (null != fragment) {
							fragment.onNext();
						}
					}
				});
				newsAdapter=new ExpertNewsAdapter(activity);
				newsListView.setAdapter(newsAdapter);
			}
			// Called by hand because the layout is created in code rather than inflated from XML,
			// so whatever the widget does in that hook still runs.
			refresh_layout.onFinishInflate();
			mListLayouts.add(refresh_layout);
		}
	}
	
	/**
	 * Each set*Data gives the list to that page's adapter, which keeps the reference, then redraws
	 * that page's rows.
	 */
	public void setNewsData(List<ExpertNewsBean> data){
		newsAdapter.setmDataList(data);
		newsAdapter.notifyDataSetChanged();
	}
	
	public void setAskData(List<ExpertAskBean> data){
		askAdapter.setmDataList(data);
		askAdapter.notifyDataSetChanged();
	}
	
	public void setDietitianData(List<ExpertDietitianBean> data){
		dietitianAdapter.setmDataList(data);
		dietitianAdapter.notifyDataSetChanged();
	}

	/**
	 * Only detaches the view from the pager. The page stays in mListLayouts and is re-added by
	 * instantiateItem with its ListView and adapter intact.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mListLayouts.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return mListLayouts.size();
	}

	/**
	 * The returned layout is the key object, and isViewFromObject matches it by identity.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mListLayouts.get(position), 0);
		return mListLayouts.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	/**
	 * Nothing is saved, because the pages are rebuilt by the constructor.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}
	
	/**
	 * Ends both indicators because both gestures call the same fragment methods, so this adapter
	 * cannot tell which one started the load.
	 */
	public void dietitianOnComplete(){
		if (null != dieitianRefreshLayout) {
			dieitianRefreshLayout.setOnNextComplete();
			dieitianRefreshLayout.setOnRefreshComplete();
		}
	}
	
	public void askOnComplete(){
		if (null != askRefreshLayout) {
			askRefreshLayout.setOnNextComplete();
			askRefreshLayout.setOnRefreshComplete();
		}
	}
	
	public void newsOnComplete(){
		if (null != newsRefreshLayout) {
			newsRefreshLayout.setOnNextComplete();
			newsRefreshLayout.setOnRefreshComplete();
		}
	}

}
