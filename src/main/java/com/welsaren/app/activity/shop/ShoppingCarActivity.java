/*
 * Shows the user's shopping cart and lets them pick items to order. onCreate builds the screen and
 * sends one POST with request code 1 for the cart, and the parsed entries are handed to the
 * adapter. Selection changes arrive through onChange, which keeps the chosen ShopOrderBean items
 * in list and refreshes the total from them. The buy button passes that list to startShopOrder, or
 * shows an alert when nothing is selected.
 */
package com.welsaren.app.activity.shop;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.welsaren.app.adapter.ShopShoppingCarAdapter;
import com.welsaren.app.entity.ShopOrderBean;
import com.welsaren.app.entity.ShopShoppingCarBean;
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

public class ShoppingCarActivity extends BaseActivity implements NavListener,
		GB_OnNetWorkListener, OnClickListener, ShopSelectListener {

	private GB_PullRefreshListView listview;

	private ShopShoppingCarAdapter adapter;

	private TextView money;

	/**
	 * Holds the selected items, not the cart contents. It starts empty and only onChange changes
	 * it, so the total set in initFrame is 0.
	 */
	private ArrayList<ShopOrderBean> list = new ArrayList<ShopOrderBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame();
		loadData();
	}

	private void initFrame() {
		setContentView(R.layout.activity_shop_shoppingcar);
		NavUtils.setTitle(getString(R.string.title_shop_shoppingcar), Color.WHITE,
				getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		listview = (GB_PullRefreshListView) findViewById(R.id.listview);
		adapter = new ShopShoppingCarAdapter(this, this);
		listview.setAdapter(adapter);
		findViewById(R.id.buy).setOnClickListener(this);
		money = (TextView) findViewById(R.id.money);
		money.setText(getString(R.string.text_shop_order_money,
				String.valueOf(getMoney())));
	}

	/**
	 * Same price-times-number sum as in OrderActivity, taken over the selected items only; an
	 * empty selection gives 0.
	 */
	private float getMoney() {
		if (GB_ToolUtils.isNotBlank(list)) {
			float total = 0;
			for (ShopOrderBean bean : list) {
				total += Float.valueOf(bean.getPrice())
						* Integer.valueOf(bean.getNumber());
			}
			return total;
		} else {
			return 0;
		}
	}

	private void loadData() {
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null,
					getString(R.string.progress_loading), this);
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("userid", DaoManager.getInstance()
					.userLoginInfo().getUserid()));
			arr.add(new BasicNameValuePair("token", DaoManager.getInstance()
					.userLoginToken()));
			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance()
					.shopShoppingCarList(), arr, 1, this);
		}
	}

	@Override
	public void GB_requestDidFailed(int requestCode) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestCode) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		// A response that checkStr rejects leaves the adapter with its previous data.
		if (ResponseUtils.checkStr(response.getResultStr(), this)) {
			if (requestCode == 1) {
				List<ShopShoppingCarBean> list = GB_JsonUtils.getBeanList(
						ResponseUtils.getData(response.getResultStr()),
						ShopShoppingCarBean.class);
				// The adapter's data is replaced in full, but the selection held in list is not
				// reset here.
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
		if (v.getId() == R.id.buy) {
			// An empty selection shows an alert instead of opening the order screen.
			if (GB_ToolUtils.isNotBlank(list)) {
				ControllerManagaer.getInstance().startShopOrder(list, this);
			} else {
				GB_AlertUtils
						.alertMsgInContext(getString(R.string.alert_shop_shoppingcar_list_null));
			}
		}
	}

	/**
	 * Any entry equal to bean is removed before the bean is appended, so a selected item appears
	 * once and moves to the end. Deselecting removes one equal entry. The total is then recomputed
	 * from the price and number of every selected bean.
	 */
	@Override
	public void onChange(ShopOrderBean bean, int number, boolean isSelect) {
		if (isSelect) {
			if (list.contains(bean)) {
				list.remove(bean);
			}
			list.add(bean);
		} else {
			list.remove(bean);
		}
		money.setText(getString(R.string.text_shop_order_money,
				String.valueOf(getMoney())));
	}
}
