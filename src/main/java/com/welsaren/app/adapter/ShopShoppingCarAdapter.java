/*
 * Shows shopping cart items in a ListView whose rows are recycled through a ViewHolder. Each
 * getView binds one bean. Toggling the check icon or changing the quantity writes back to that
 * bean and reports the bean, its count and its checked flag to the ShopSelectListener. The delete
 * button posts the item id with the user id and token, and on success removes the bean from the
 * list and redraws. The list comes in through setmDataList as a plain reference, so the caller and
 * the adapter share and both see its changes.
 */
package com.welsaren.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.options.GB_ImageCacheType;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.welsaren.app.R;
import com.welsaren.app.entity.ShopShoppingCarBean;
import com.welsaren.app.listener.NumViewListener;
import com.welsaren.app.listener.ShopSelectListener;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.widget.NumView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShopShoppingCarAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount is zero until setmDataList supplies a list.
	 */
	private List<ShopShoppingCarBean> mDataList = new ArrayList<ShopShoppingCarBean>();
	private Activity mContext;
	private ShopSelectListener mListener;

	public ShopShoppingCarAdapter(ShopSelectListener l, Activity c) {
		mContext = c;
		mListener = l;
	}

	@Override
	public int getCount() {
		return mDataList.size();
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
		
		ViewHolder holder;
		// A new row is inflated only when there is no view to recycle. Otherwise the widgets
		// cached in the tag are reused, avoiding repeated findViewById calls.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_shop_shoppingcar, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.pic = (ImageView) convertView.findViewById(R.id.pic);
			holder.check = (ImageView) convertView.findViewById(R.id.check);
			holder.norms = (TextView) convertView.findViewById(R.id.norms);
			holder.introduction = (TextView) convertView.findViewById(R.id.introduction);
			holder.number = (NumView) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The click and quantity listeners reach this row's widgets through this captured
		// reference.
		final ViewHolder finalHolder = holder;
		final ShopShoppingCarBean bean = mDataList.get(position);
		// The check icon is set from the bean too, so a recycled row shows this bean's state.
		holder.check.setImageResource(bean.isChecked() ? R.drawable.check_h : R.drawable.check_n);

		// A fresh listener is set on every bind, so a recycled row's click always acts on the bean
		// it currently shows, not on an earlier one.
		holder.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean.isChecked()) {
					bean.setChecked(false);
					finalHolder.check.setImageResource(R.drawable.check_n);
				} else {
					bean.setChecked(true);
					finalHolder.check.setImageResource(R.drawable.check_h);
				}
				// For example, tapping an unchecked bean whose count is 2 marks it checked and
				// reports (bean, 2, true).
				mListener.onChange(bean, finalHolder.number.getValue(), bean.isChecked());
			}
		});

		// The bean keeps its quantity as a string, so a non-numeric value makes Integer.valueOf
		// throw here.
		holder.number.setValue(Integer.valueOf(bean.getNumber()));
		holder.number.setmListener(new NumViewListener() {
			@Override
			public void onNumChange(int value) {
				// The new count is stored back as text, for example 3 becomes "3", before the
				// listener is told.
				bean.setNumber(value + "");
				mListener.onChange(bean, finalHolder.number.getValue(), bean.isChecked());
			}
		});

		holder.title.setText(bean.getTitle());
		holder.price.setText("¥" + bean.getPrice());
		holder.norms.setText(bean.getSpecification());
		holder.introduction.setText(bean.getDescription());

		GB_NetWorkUtils.loadImage(UrlManager.getInstance().imageUrl(bean.getThumb()), holder.pic, GB_ImageCacheType.GB_ImageCacheTypeAll);
		// 删除
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network connection the tap does nothing: no dialog appears and no
				// request is sent.
				if (GB_NetWorkUtils.checkNetWork()) {
					GB_ProgressUtils.getIntance().showProgressDialog(null, mContext.getString(R.string.progress_loading), mContext);
					List<NameValuePair> arr = UrlManager.getInstance().getArr();
					arr.add(new BasicNameValuePair("userid", DaoManager.getInstance().userLoginInfo().getUserid()));
					arr.add(new BasicNameValuePair("token", DaoManager.getInstance().userLoginToken()));
					arr.add(new BasicNameValuePair("id", bean.getId()));
					// The request id 1 is passed through to both callbacks, and neither callback
					// reads it.
					GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().shopShoppingCarDelete(), arr, 1, new GB_OnNetWorkListener() {
						@Override
						public void GB_requestDidSuccess(GB_Response response, int id) {
							GB_ProgressUtils.getIntance().dismissProgressDialog();
							// The bean captured at bind time is removed, not the entry at the
							// row's current position.
							mDataList.remove(bean);
							notifyDataSetChanged();

						}

						@Override
						public void GB_requestDidFailed(int id) {
							// On failure the dialog closes and the item stays in the list.
							GB_ProgressUtils.getIntance().dismissProgressDialog();
						}
					});
				}
			}
		});

		return convertView;
	}

	public List<ShopShoppingCarBean> getmDataList() {
		return mDataList;
	}

	/**
	 * The given list is kept as is, so later changes the caller makes to it show up after the next
	 * notifyDataSetChanged.
	 */
	public void setmDataList(List<ShopShoppingCarBean> mDataList) {
		this.mDataList = mDataList;
	}

	class ViewHolder {
		ImageView pic;
		ImageView check;
		TextView title;
		TextView delete;
		TextView norms;
		TextView introduction;
		TextView price;
		NumView number;
	}
}
