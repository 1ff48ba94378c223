/*
 * Feeds a ListView from a list that setmDataList replaces whole. Each row shows the title and the
 * publish time as a date. A tap opens the news detail for that item's id.
 */
package com.welsaren.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvinor.android.utils.GB_DateUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.welsaren.app.R;
import com.welsaren.app.entity.ExpertNewsBean;
import com.welsaren.app.manager.ControllerManagaer;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康资讯列表：标题与发布日期，点击打开资讯详情
 */
public class ExpertNewsAdapter extends BaseAdapter {

	private Activity mContext;

	/**
	 * Starts empty so getCount is 0 before data arrives; setmDataList stores the caller's list
	 * itself.
	 */
	private List<ExpertNewsBean> mDataList = new ArrayList<ExpertNewsBean>();

	public ExpertNewsAdapter(Activity context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A given convertView is reused; a new row is inflated with no parent, so its root
			// layout params from XML are not applied.
			convertView = View.inflate(mContext, R.layout.adapter_expert_news, null);
		}
		// inputtime counts seconds: "1000" becomes 1000000 ms before formatting; blank shows
		// nothing, and a non-numeric value throws NumberFormatException.
		final ExpertNewsBean bean = mDataList.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.desc)).setText(GB_StringUtils.isBlank(bean.getInputtime()) ? ""
				: GB_DateUtils.getStringByFormat("yyyy-MM-dd", Long.valueOf(bean.getInputtime()) * 1000L));
		// Set on every bind and capturing this row's bean, so a reused view opens the right item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ControllerManagaer.getInstance().startExpertNewsDetail(bean.getId(), mContext);
			}
		});
		return convertView;
	}

	/**
	 * Does not notify the list; it shows the new data only after notifyDataSetChanged.
	 */
	public void setmDataList(List<ExpertNewsBean> mDataList) {
		this.mDataList = mDataList;
	}
}
