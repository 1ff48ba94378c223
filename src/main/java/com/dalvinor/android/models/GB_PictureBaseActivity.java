/*
 * Base activity for full-screen image browsers. A subclass calls one of the two create methods
 * with the id of a LinearLayout in its content view; init appends a new full-size
 * GB_TouchImageViewPager there, and an adapter built from a URL list or a Bitmap list fills it
 * page by page. Each page wraps one GB_TouchImageView in a LinearLayout, and a single tap on it
 * calls GB_imageDidSingleTap with that page's index. This abstract class leaves that method for
 * the subclass to implement. The pager field refers to the pager from the latest create call.
 */
package com.dalvinor.android.models;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvinor.android.listeners.GB_OnTouchImageViewPagerListener;
import com.dalvinor.android.options.GB_ImageCacheType;
import com.dalvinor.android.utils.GB_FileUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.widgets.GB_TouchImageView;
import com.dalvinor.android.widgets.GB_TouchImageViewPager;

import java.util.List;

/**
 * <b>功能描述:</b> 图片浏览器基类<br>
 */
public abstract class GB_PictureBaseActivity extends Activity implements GB_OnTouchImageViewPagerListener {

	/** 图片容器 */
	protected GB_TouchImageViewPager pager;

	/**
	 * 显示图片浏览器<br>
	 * 
	 * @param dataList
	 *            渲染数据
	 * @param layoutId
	 *            存放ViewPager的布局ID
	 */
	protected void createImageViewPagerByImageList(List<Bitmap> dataList, int layoutId) {
		// init must run first so that pager exists before setAdapter is called on it.
		init(layoutId);

		// 添加适配器
		BitmapAdapter adapter = new BitmapAdapter(dataList);
		pager.setAdapter(adapter);
	}

	/**
	 * 显示图片浏览器<br>
	 * 
	 * @param dataList
	 *            渲染数据
	 * @param layoutId
	 *            存放ViewPager的布局ID
	 */
	protected void createImageViewPagerByUrlList(List<String> dataList, int layoutId) {
		init(layoutId);

		// 添加适配器
		StringAdapter adapter = new StringAdapter(dataList);
		pager.setAdapter(adapter);
	}

	/**
	 * 图片浏览器初始化
	 * 
	 * @param layoutId
	 *            布局ID
	 */
	private void init(int layoutId) {
		// The view with this id must be a LinearLayout already in the content view. Otherwise the
		// cast fails, or findViewById returns null and addView throws.
		LinearLayout layout = (LinearLayout) findViewById(layoutId);
		pager = new GB_TouchImageViewPager(getApplicationContext());
		pager.setBackgroundColor(Color.TRANSPARENT);
		// Each create call adds another pager to the same layout; earlier pagers stay there.
		layout.addView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * <b>功能描述:</b> 字符串适配器<br>
	 */
	private class StringAdapter extends PagerAdapter {

		/** 渲染数据 */
		private List<String> list;
		/** 数量 */
		private int total;

		/**
		 * 构造器
		 * 
		 * @param list
		 *            数据集
		 */
		public StringAdapter(List<String> list) {
			this.list = list;
			// The size is captured once, so items added to the list later do not change getCount.
			// A null list throws here.
			total = list.size();
		}

		@Override
		public int getCount() {
			return total;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Pages are matched by identity with the wrapper layout that instantiateItem returns.
			return view == (View) obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 线性布局
			LinearLayout layout = new LinearLayout(GB_PictureBaseActivity.this);
			layout.setBackgroundColor(Color.TRANSPARENT);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

			// 滑动图片
			GB_TouchImageView mImage = new GB_TouchImageView(GB_PictureBaseActivity.this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.weight = 1.0f;
			mImage.setLayoutParams(lp);
			// CENTER_INSIDE never enlarges a small downloaded image, while BitmapAdapter uses
			// FIT_CENTER, which scales the bitmap up or down to fit.
			mImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			mImage.setMaxScale(8.0f);
			mImage.setMinScale(1.0f);
			String url = list.get(position);
			// The image is requested by URL with the GB_ImageCacheTypeAll option and the framework
			// cache path.
			GB_NetWorkUtils.loadImage(url, mImage, GB_ImageCacheType.GB_ImageCacheTypeAll, GB_FileUtils.getDalviNorCachePath());
			mImage.setTag(GB_TouchImageViewPager.VIEW_PAGER_OBJECT_TAG + position);

			// 设置点击监听器
			final int index = position;
			mImage.setSingleTapListener(new GB_TouchImageView.OnImageViewTouchSingleTapListener() {
				@Override
				public void onSingleTapConfirmed() {
					GB_imageDidSingleTap(index);
				}
			});

			// 添加视图
			layout.addView(mImage);
			((ViewPager) container).addView(layout, 0);

			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	/**
	 * <b>功能描述:</b> Bitmap适配器<br>
	 */
	private class BitmapAdapter extends PagerAdapter {

		/** 渲染数据 */
		private List<Bitmap> list;
		/** 数量 */
		private int total;

		/**
		 * 构造器
		 * 
		 * @param list
		 *            数据集
		 */
		public BitmapAdapter(List<Bitmap> list) {
			this.list = list;
			// As in StringAdapter, the count is fixed at construction from the list's size.
			total = list.size();
		}

		@Override
		public int getCount() {
			return total;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == (View) obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 线性布局
			LinearLayout layout = new LinearLayout(GB_PictureBaseActivity.this);
			layout.setBackgroundColor(Color.TRANSPARENT);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

			// 滑动图片
			GB_TouchImageView mImage = new GB_TouchImageView(GB_PictureBaseActivity.this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.weight = 1.0f;
			mImage.setLayoutParams(lp);
			mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mImage.setMaxScale(8.0f);
			mImage.setMinScale(1.0f);
			Bitmap bitmap = list.get(position);
			// The Bitmap from the list is shown directly, with no loading or caching step, so the
			// caller's list must keep it valid while the page is displayed.
			mImage.setImageBitmap(bitmap);
			mImage.setTag(GB_TouchImageViewPager.VIEW_PAGER_OBJECT_TAG + position);

			// 设置点击监听器
			final int index = position;
			mImage.setSingleTapListener(new GB_TouchImageView.OnImageViewTouchSingleTapListener() {
				@Override
				public void onSingleTapConfirmed() {
					GB_imageDidSingleTap(index);
				}
			});

			// 添加视图
			layout.addView(mImage);
			((ViewPager) container).addView(layout, 0);

			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The wrapper layout is removed when the pager drops this page.
			container.removeView((View) object);
		}

	}
}
