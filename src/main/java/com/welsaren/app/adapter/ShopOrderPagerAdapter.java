/*
 * Builds every order page up front. For each ShopOrderBean, the constructor inflates one row
 * layout, fills in its image, title with price, specification, description and number, and keeps
 * the finished view in a list. The pager then adds and removes those same prebuilt views by
 * position instead of creating them on demand, and matches a page to its key object by identity.
 * No page state is saved or restored.
 */
package com.welsaren.app.adapter;

import android.app.Activity;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinor.android.options.GB_ImageCacheType;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.welsaren.app.R;
import com.welsaren.app.entity.ShopOrderBean;
import com.welsaren.app.manager.UrlManager;

import java.util.ArrayList;
import java.util.List;

public class ShopOrderPagerAdapter extends PagerAdapter {

	private List<View> mListLayouts = new ArrayList<View>();

	public ShopOrderPagerAdapter(ArrayList<ShopOrderBean> arr, Activity activity) {
		
		// Each bean becomes exactly one page, so an empty list yields a pager with zero pages.
		for(int i = 0; i < arr.size(); i++){
			final ShopOrderBean bean = arr.get(i);
			
			// The row is inflated with no parent, so its root layout params are not applied until
			// the pager adds it.
			View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.adapter_shop_order, null);

			ImageView pic = (ImageView) view.findViewById(R.id.pic);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView norms = (TextView) view.findViewById(R.id.norms);
			TextView introduction = (TextView) view.findViewById(R.id.introduction);
			TextView number = (TextView) view.findViewById(R.id.number);
			
			number.setText(bean.getNumber());
			// Title and price share one text view. For example, title "Tea" with price "12" shows
			// "Tea ¥12".
			title.setText(bean.getTitle() + " ¥" + bean.getPrice());
			norms.setText(bean.getSpecification());
			introduction.setText(bean.getDescription());
			GB_NetWorkUtils.loadImage(UrlManager.getInstance().imageUrl(bean.getThumb()), pic, GB_ImageCacheType.GB_ImageCacheTypeAll);
			
			mListLayouts.add(view);
		}
	}

	@Override
	public int getCount() {
		return mListLayouts.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mListLayouts.get(position), 0);
		// The view itself is returned as the page key, which is what lets the identity test in
		// isViewFromObject match it.
		return mListLayouts.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mListLayouts.get(position));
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
		// Returning null means the pager keeps no state for these pages across a save and restore.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

	@Override
	public void finishUpdate(View arg0) {
	}

}
