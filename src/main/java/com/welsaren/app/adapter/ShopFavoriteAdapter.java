/*
 * Lists favourite shop items, each with a check toggle, a quantity picker, a delete action, and
 * details with a thumbnail. Check and quantity changes are written onto the bean and reported to
 * ShopSelectListener.onChange with the current quantity and checked state. Because that state
 * lives on the beans, it survives row recycling. Delete posts the user id, login token and item id
 * when the network check passes. On success it removes the bean and redraws, and on failure it
 * only closes the progress dialog.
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
import com.welsaren.app.entity.ShopFavoriteBean;
import com.welsaren.app.listener.NumViewListener;
import com.welsaren.app.listener.ShopSelectListener;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.widget.NumView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShopFavoriteAdapter extends BaseAdapter {

	private Activity mContext;
	private ShopSelectListener mListener;
	private List<ShopFavoriteBean> mDataList = new ArrayList<ShopFavoriteBean>();

	public ShopFavoriteAdapter(ShopSelectListener listener, Activity context) {
		this.mContext = context;
		this.mListener = listener;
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.adapter_shop_favorite, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.pic = (ImageView) convertView.findViewById(R.id.pic);
			holder.check = (ImageView) convertView.findViewById(R.id.check);
			holder.norms = (TextView) convertView.findViewById(R.id.norms);
			holder.introduction = (TextView) convertView
					.findViewById(R.id.introduction);
			holder.number = (NumView) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The final copy lets the anonymous listeners below reach this row's views.
		final ViewHolder finalHolder=holder;
		final ShopFavoriteBean bean=mDataList.get(position);
		// A recycled row shows this bean's checked state, not the one it showed before.
		holder.check.setImageResource(bean.isChecked() ? R.drawable.check_h : R.drawable.check_n);
		// The toggle flips the bean's flag and swaps the icon to match, then reports the new
		// state.
		holder.check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(bean.isChecked()){
					bean.setChecked(false);
					finalHolder.check.setImageResource(R.drawable.check_n);
				}else{
					bean.setChecked(true);
					finalHolder.check.setImageResource(R.drawable.check_h);
				}
				// The quantity is read from the NumView, which was set from this bean.
				mListener.onChange(bean, finalHolder.number.getValue(), bean.isChecked());
			}
		});
		// A favourite starts at quantity 1; a quantity picked earlier is kept when the row is rebound.
		if (bean.getNumber() == null) {
			bean.setNumber("1");
		}
		// Integer.parseInt throws if the stored number is not plain integer text.
		holder.number.setValue(Integer.parseInt(bean.getNumber()));
		// Each change is written back to the bean as text, so it survives rebinding, and is then
		// reported with the current checked state.
		holder.number.setmListener(new NumViewListener() {
			
			@Override
			public void onNumChange(int value) {
				bean.setNumber(""+value);
				mListener.onChange(bean, finalHolder.number.getValue(), bean.isChecked());
			}
		});
		holder.title.setText(bean.getTitle());
		holder.price.setText("¥"+bean.getPrice());
		holder.norms.setText(bean.getSpecification());
		holder.introduction.setText(bean.getDescription());
		GB_NetWorkUtils.loadImage(UrlManager.getInstance().imageUrl(bean.getThumb()),holder.pic,GB_ImageCacheType.GB_ImageCacheTypeAll);
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Without network nothing happens: no dialog is shown and no request is sent.
				if(GB_NetWorkUtils.checkNetWork()){
					GB_ProgressUtils.getIntance().showProgressDialog(null,
							mContext.getString(R.string.progress_loading),mContext);
					List<NameValuePair> arr = UrlManager.getInstance().getArr();
					arr.add(new BasicNameValuePair("userid", DaoManager
							.getInstance().userLoginInfo().getUserid()));
					arr.add(new BasicNameValuePair("token", DaoManager
							.getInstance().userLoginToken()));
					arr.add(new BasicNameValuePair("id", bean.getId()));
					// The tag 1 passed here is ignored by both callbacks.
					GB_NetWorkUtils.startPostAsyncRequest(UrlManager
							.getInstance().shopFavoriteDelete(), arr, 1, new GB_OnNetWorkListener() {
								
								@Override
								public void GB_requestDidSuccess(GB_Response response, int tag) {
									GB_ProgressUtils.getIntance().dismissProgressDialog();
									// Removes by object rather than position, so the right entry
									// goes even if rows shifted while the request ran. List.remove
									// drops the first element equal to the bean.
									mDataList.remove(bean);
									notifyDataSetChanged();
								}
								
								@Override
								public void GB_requestDidFailed(int tag) {
									// On failure the row stays in place; only the dialog is
									// closed.
									GB_ProgressUtils.getIntance().dismissProgressDialog();
								}
							});
				}
			}
		});
		return convertView;
	}

	class ViewHolder{
		TextView title,delete,price,norms,introduction;
		ImageView pic,check;
		NumView number;
	}

	public List<ShopFavoriteBean> getmDataList() {
		return mDataList;
	}

	/**
	 * Keeps the caller's list itself, so a successful delete also removes the entry from that
	 * list.
	 */
	public void setmDataList(List<ShopFavoriteBean> mDataList) {
		this.mDataList = mDataList;
	}

}
