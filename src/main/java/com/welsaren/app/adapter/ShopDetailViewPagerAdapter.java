/*
 * Builds one ImageView per image URL when constructed and starts loading each image right away, so
 * the page count is fixed from then on. The pager attaches and detaches those same views by
 * position.
 */
package com.welsaren.app.adapter;

import android.app.Activity;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dalvinor.android.options.GB_ImageCacheType;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.welsaren.app.manager.UrlManager;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailViewPagerAdapter extends PagerAdapter {

	/**
	 * Views are in the same order as the URLs, so the list index is the pager position.
	 */
	public List<ImageView> viewSource = new ArrayList<ImageView>();

	public ShopDetailViewPagerAdapter(List<String> dataSource, Activity activity) {

		// When isBlank reports the list blank, no views are built and getCount returns 0.
		if (!GB_ToolUtils.isBlank(dataSource)) {

			for (String url : dataSource) {
				ImageView iv = new ImageView(activity);
				viewSource.add(iv);
				// Every image starts loading here, not when its page is first shown.
				GB_NetWorkUtils.loadImage(UrlManager.getInstance().imageUrl(url), iv,GB_ImageCacheType.GB_ImageCacheTypeAll);
			}
		}
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(viewSource.get(position));
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		return viewSource.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(viewSource.get(position), 0);
		return viewSource.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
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
	public void startUpdate(View container) {

	}
}
