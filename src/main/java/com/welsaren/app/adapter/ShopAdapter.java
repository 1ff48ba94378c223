/*
 * Shows shop items two per row: row n holds item 2n on the left and item 2n+1 on the right.
 * getCount rounds up, so an odd item count gives a last row with only a left item, whose right
 * cell is hidden but keeps its space. Each cell loads its thumbnail from the image URL and opens
 * the shop detail for its own item on tap. The context inflates rows, while the activity is what
 * navigation receives. setmDataList keeps the caller's list without redrawing, so
 * notifyDataSetChanged must follow it.
 */
package com.welsaren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinor.android.listeners.GB_OnLoadImageListener;
import com.dalvinor.android.options.GB_ImageCacheType;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.welsaren.app.R;
import com.welsaren.app.entity.ShopBean;
import com.welsaren.app.manager.ControllerManagaer;
import com.welsaren.app.manager.UrlManager;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends BaseAdapter {
	
	private Context mContext;
	private Activity mActivity;
	/**
	 * Starts empty, so there are zero rows until data is set.
	 */
	private List<ShopBean> mDataList = new ArrayList<ShopBean>();

	public ShopAdapter(Context context,Activity activity) {
		this.mContext = context;
		this.mActivity=activity;
	}

	@Override
	public int getCount() {
		// Float division is needed here. For 5 items, 5 / 2.0f is 2.5, which rounds up to 3 rows,
		// whereas integer 5 / 2 would give 2 and drop the fifth item. With 4 items the count is 2.
		return (int) Math.ceil(mDataList.size() / 2.0f);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_shop, null);
			holder = new ViewHolder();
			holder.left_layout = (LinearLayout) convertView.findViewById(R.id.left_layout);
			holder.left_title = (TextView) convertView.findViewById(R.id.left_title);
			holder.left_price = (TextView) convertView.findViewById(R.id.left_price);
			holder.left_icon = (ImageView) convertView.findViewById(R.id.left_icon);
			holder.right_layout = (LinearLayout) convertView.findViewById(R.id.right_layout);
			holder.right_title = (TextView) convertView.findViewById(R.id.right_title);
			holder.right_price = (TextView) convertView.findViewById(R.id.right_price);
			holder.right_icon = (ImageView) convertView.findViewById(R.id.right_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// First item of this row. For example, row 2 uses items 4 and 5.
		final int index=position * 2;
		final ShopBean leftBean = mDataList.get(index);
		holder.left_price.setText("¥" + leftBean.getPrice());
		holder.left_title.setText(leftBean.getTitle());
		holder.left_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ControllerManagaer.getInstance().startShopDetail(leftBean.getId(), mActivity);
			}
		});
		// The thumbnail is requested on every bind, and the callback places the bitmap into the
		// container it is given.
		GB_NetWorkUtils.loadImage(UrlManager.getInstance().imageUrl(leftBean.getThumb()), holder.left_icon,GB_ImageCacheType.GB_ImageCacheTypeAll,new GB_OnLoadImageListener() {
			
			@Override
			public void GB_loadImageDidNull(Object container,int tag) {
				
			}
			
			@Override
			public void GB_loadImageDidFinish(Bitmap bitmap,Object container,int tag) {
				GB_NetWorkUtils.useBitmap(bitmap, container);
			}
		});
		// A right item exists only past the left one. With 5 items on row 2, index is 4 and size 5
		// is not greater than 5, so the right cell is hidden.
		if (mDataList.size() > index + 1) {
			// Visibility is restored because this recycled row may earlier have been an odd last
			// row with its right cell hidden.
			holder.right_price.setVisibility(View.VISIBLE);
			holder.right_title.setVisibility(View.VISIBLE);
			holder.right_icon.setVisibility(View.VISIBLE);
			final ShopBean rightBean = mDataList.get(index + 1);
			holder.right_price.setText("¥" + rightBean.getPrice());
			holder.right_title.setText(rightBean.getTitle());
			holder.right_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					ControllerManagaer.getInstance().startShopDetail(rightBean.getId(), mActivity);
				}
			});
			GB_NetWorkUtils.loadImage(UrlManager.getInstance().imageUrl(rightBean.getThumb()), holder.right_icon,GB_ImageCacheType.GB_ImageCacheTypeAll,new GB_OnLoadImageListener() {
				
				@Override
				public void GB_loadImageDidNull(Object container,int tag) {
					
				}
				
				@Override
				public void GB_loadImageDidFinish(Bitmap bitmap,Object container,int tag) {
					GB_NetWorkUtils.useBitmap(bitmap, container);
				}
			});
		} else {
			// INVISIBLE keeps the right cell's space so the left cell keeps its width. The click
			// listener that a recycled row set on right_layout is cleared.
			holder.right_price.setVisibility(View.INVISIBLE);
			holder.right_title.setVisibility(View.INVISIBLE);
			holder.right_icon.setVisibility(View.INVISIBLE);
			holder.right_layout.setOnClickListener(null);
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout left_layout, right_layout;
		TextView left_title, left_price, right_title, right_price;
		ImageView left_icon, right_icon;
	}

	public List<ShopBean> getmDataList() {
		return mDataList;
	}

	public void setmDataList(List<ShopBean> mDataList) {
		this.mDataList = mDataList;
	}

}
