/*
 * Shows a list of dietitian beans as rows with title, name, introduction, hospital and a 60dp
 * round avatar, and tapping a row opens the expert detail for that bean's id. Rows are recycled
 * through a ViewHolder kept in the view's tag. The avatar comes from a bundled default image when
 * the bean has no head picture, and from a network load otherwise. Both are scaled and rounded the
 * same way. setmDataList swaps in a new list without redrawing, so the caller must call
 * notifyDataSetChanged afterwards, as ExpertViewPagerAdapter does.
 */
package com.welsaren.app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinor.android.listeners.GB_OnLoadImageListener;
import com.dalvinor.android.options.GB_ImageCacheType;
import com.dalvinor.android.utils.GB_BitmapUtils;
import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.welsaren.app.R;
import com.welsaren.app.entity.ExpertDietitianBean;
import com.welsaren.app.manager.ControllerManagaer;
import com.welsaren.app.manager.UrlManager;

import java.util.ArrayList;
import java.util.List;

public class ExpertDietitianAdapter extends BaseAdapter {
	
	private Activity mContext;
	/**
	 * Starts empty so getCount returns 0 before any data is set.
	 */
	private List<ExpertDietitianBean> mDataList = new ArrayList<ExpertDietitianBean>();
	
	public ExpertDietitianAdapter(Activity context){
		this.mContext=context;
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
		// Inflates and looks up child views only when there is no recycled row. The holder saved
		// in the tag lets later binds skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_expert_dietitian, null);
			holder = new ViewHolder();
			holder.title=(TextView) convertView.findViewById(R.id.title);
			holder.name=(TextView) convertView.findViewById(R.id.name);
			holder.desc=(TextView) convertView.findViewById(R.id.desc);
			holder.hospital=(TextView) convertView.findViewById(R.id.hospital);
			holder.icon=(ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ExpertDietitianBean bean = mDataList.get(position);
		holder.name.setText(bean.getName());
		holder.title.setText(bean.getTitle());
		holder.desc.setText(bean.getIntroduce());
		holder.hospital.setText(bean.getHospital());
		// A blank head picture falls back to the default user icon. It is filled to a 60dp square
		// and then rounded with 30dp, half the side, matching what the network path below does.
		if(GB_StringUtils.isBlank(bean.getHeadpic())){	
			Bitmap bmp=GB_BitmapUtils.bitmapFromDrawable(mContext.getResources().getDrawable(R.drawable.icon_default_user_male));
			bmp=GB_BitmapUtils.bitmap2full(bmp, GB_DeviceUtils.dp2px(mContext, 60), GB_DeviceUtils.dp2px(mContext, 60));
			bmp=GB_BitmapUtils.bitmap2Round(bmp, GB_DeviceUtils.dp2px(mContext, 30));
			holder.icon.setImageBitmap(bmp);
		}else{
			GB_NetWorkUtils.loadImage(UrlManager.getInstance().imageUrl(bean.getHeadpic()), holder.icon,GB_ImageCacheType.GB_ImageCacheTypeAll,new GB_OnLoadImageListener() {
				
				@Override
				public void GB_loadImageDidNull(Object container,int tag) {
					
				}
				
				@Override
				public void GB_loadImageDidFinish(Bitmap bitmap,Object container,int tag) {
					// The downloaded bitmap gets the same 60dp fill and 30dp rounding as the
					// default icon. useBitmap then puts it into the container handed to this
					// callback.
					Bitmap bmp=bitmap;
					bmp=GB_BitmapUtils.bitmap2full(bmp, GB_DeviceUtils.dp2px(mContext, 60), GB_DeviceUtils.dp2px(mContext, 60));
					bmp=GB_BitmapUtils.bitmap2Round(bmp, GB_DeviceUtils.dp2px(mContext, 30));
					GB_NetWorkUtils.useBitmap(bmp, container);
				}
			});
		}
		// The listener is set again on every bind, so a recycled row opens the bean it now shows,
		// which is captured through the final local.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ControllerManagaer.getInstance().startExpertDetail(bean.getId(), mContext);
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		TextView title,name,desc,hospital;
		ImageView icon;
	}

	public List<ExpertDietitianBean> getmDataList() {
		return mDataList;
	}

	@SuppressWarnings("unchecked")
	public void setmDataList(List<? extends ExpertDietitianBean> mDataList) {
		// Keeps the caller's list itself, so later changes to it show after the next notify. The
		// unchecked cast lets a list of a subtype be stored, and this adapter only reads elements
		// from it.
		this.mDataList = (List<ExpertDietitianBean>) mDataList;
	}

}
