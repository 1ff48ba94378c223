/*
 * Lists the logged-in user's favorite products and lets the user pick some to buy, showing a
 * running total. The favorites come from one request (type 1) and go straight into
 * ShopFavoriteAdapter, which calls back onChange as items are selected or deselected. The selected
 * items live in a separate list field; each change recomputes the total from it, and the buy
 * button hands that list to the order screen or shows an alert when it is empty.
 */
package com.welsaren.app.activity.shop;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.dalvinor.android.widgets.GB_PullRefreshListView;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.adapter.ShopFavoriteAdapter;
import com.welsaren.app.entity.ShopFavoriteBean;
import com.welsaren.app.entity.ShopOrderBean;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.listener.ShopSelectListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.ControllerManagaer;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.utils.NavUtils;
import com.welsaren.app.utils.ResponseUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FavoriteActivity extends BaseActivity implements NavListener, GB_OnNetWorkListener, View.OnClickListener, ShopSelectListener {

	private GB_PullRefreshListView listview;
	private TextView money;
	
	/**
	 * Holds only the selected items, not the displayed favorites, which live in the adapter.
	 */
	private ArrayList<ShopOrderBean> list = new ArrayList<ShopOrderBean>();
	private ShopFavoriteAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initFrame();
		
		loadData();
	}

	/**
	 * Sums price times quantity over the selection, parsing both strings, e.g. price "12.5" with
	 * number "2" plus price "3" with number "1" gives 28.0. A string that does not parse throws
	 * NumberFormatException, and an empty selection gives 0.
	 */
	private float getMoney() {
		if(GB_ToolUtils.isNotBlank(list)) {
			float value = 0;
			for(ShopOrderBean bean: list) {
				value += Float.valueOf(bean.getPrice())*Integer.valueOf(bean.getNumber());
			}
			return value;
		} else {
			return 0;
		}
	} 
	
	private void initFrame() {
		setContentView(R.layout.activity_shop_favorite);
		
		NavUtils.setTitle(getString(R.string.title_shop_favorite), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		
		listview = (GB_PullRefreshListView) findViewById(R.id.listview);
		adapter = new ShopFavoriteAdapter(this, this);
		listview.setAdapter(adapter);
		
		findViewById(R.id.buy).setOnClickListener(this);
		
		money = (TextView) findViewById(R.id.money);
		// Nothing is selected yet, so the first total shown is 0.
		money.setText(getString(R.string.text_shop_order_money, getMoney()+""));
	}

	private void loadData() {
		
		if(GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null,getString(R.string.progress_loading), this);
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("userid", DaoManager.getInstance().userLoginInfo().getUserid()));
			arr.add(new BasicNameValuePair("token", DaoManager.getInstance().userLoginToken()));
			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().shopFavoriteList(),arr, 1, this);
		}
	}

	@Override
	public void GB_requestDidFailed(int requestType) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestType) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		if(ResponseUtils.checkStr(response.getResultStr(), this)) {
			if(requestType == 1) {
				// This local list shadows the selection field; the favorites go only to the
				// adapter.
				List<ShopFavoriteBean> list = GB_JsonUtils.getBeanList(ResponseUtils.getData(response.getResultStr()), ShopFavoriteBean.class);
				adapter.setmDataList(list);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClickLeft() {
		ActivityManager.getInstance().popActivity();
	}

	@Override
	public void onClickRight() {
		
	}

	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.buy) {
			
			// An empty selection shows an alert instead of opening the order screen.
			if(GB_ToolUtils.isNotBlank(list)) {
				ControllerManagaer.getInstance().startShopOrder(list, this);
			} else {
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_shop_favorite_list_null));
			}
		}
	}

	@Override
	public void onChange(ShopOrderBean bean, int number, boolean isSelect) {
		
		if(isSelect) {
			// Removing and re-adding keeps one entry per bean (by equals) and moves it to the end;
			// the total reads each bean's own number field, not the number argument.
			if(list.contains(bean)) {
				list.remove(bean);
			}
			list.add(bean);
		} else {
			// ArrayList.remove does nothing when the bean was not selected.
			list.remove(bean);
		}
		money.setText(getString(R.string.text_shop_order_money, getMoney()+""));
	}
}
