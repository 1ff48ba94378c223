/*
 * Lets the user add a new shop address or edit or delete an existing one. initParameter must run
 * before initFrame, because the bean read from the intent decides the title, whether the delete
 * button appears and whether the fields are pre-filled. Saving validates the five fields, then
 * posts them to the edit URL (with the address id) or to the add URL. Deleting posts the id to the
 * delete URL. Both requests use tag 1, so any accepted reply sets RESULT_OK and closes the screen.
 */
package com.welsaren.app.activity.shop;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.entity.ShopAddressBean;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.utils.NavUtils;
import com.welsaren.app.utils.ResponseUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddressEditActivity extends BaseActivity implements NavListener,
		GB_OnNetWorkListener, OnClickListener {

	/**
	 * Null means add mode; otherwise it holds the address being edited, taken from the tag_arg_1
	 * intent extra.
	 */
	private ShopAddressBean bean;

	private EditText receiver, mobile, province, city, address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParameter();
		initFrame();
	}

	private void initParameter() {
		if (getIntent().hasExtra(getString(R.string.tag_arg_1))) {
			bean = (ShopAddressBean) getIntent().getSerializableExtra(
					getString(R.string.tag_arg_1));
		} else {
			bean = null;
		}
	}

	private void initFrame() {
		setContentView(R.layout.activity_shop_address_edit);

		NavUtils.setTitle(
				getString(bean == null ? R.string.title_shop_address_add
						: R.string.title_shop_address_edit), Color.WHITE, getResources()
						.getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		// Only an existing, non-default address offers a delete button. In add mode there is
		// nothing to delete.
		if (bean != null && !bean.isdefault()) {
			NavUtils.setRightBtn(getString(R.string.text_shop_address_delete),
					Color.WHITE, this, this);
		}

		findViewById(R.id.save).setOnClickListener(this);
		// Taps on the layout view only run resignFirstResponder (see onClick).
		findViewById(R.id.layout).setOnClickListener(this);

		receiver = (EditText) findViewById(R.id.receiver);
		mobile = (EditText) findViewById(R.id.mobile);
		province = (EditText) findViewById(R.id.province);
		city = (EditText) findViewById(R.id.city);
		address = (EditText) findViewById(R.id.address);

		// In add mode the fields start empty; in edit mode they are filled from the bean.
		if (bean != null) {
			receiver.setText(bean.getName());
			mobile.setText(bean.getMobile());
			province.setText(bean.getProvince());
			city.setText(bean.getCity());
			address.setText(bean.getAddress());
		}
	}

	@Override
	public void GB_requestDidFailed(int code) {
		// 隐藏进度框
		GB_ProgressUtils.getIntance().dismissProgressDialog();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int tag) {
		// 隐藏进度框
		GB_ProgressUtils.getIntance().dismissProgressDialog();

		// Save and delete replies share this handler under tag 1, so an accepted reply of either
		// kind returns RESULT_OK and closes the screen. A rejected reply keeps the screen open
		// with the user's input intact.
		if (ResponseUtils.checkStr(response.getResultStr(), this)) {
			if (tag == 1) {
				setResult(RESULT_OK);
				ActivityManager.getInstance().popActivity();
			}
		}
	}

	@Override
	public void onClickLeft() {
		ActivityManager.getInstance().popActivity();
	}

	/**
	 * Sends the delete request for the current address. The reply is handled in
	 * GB_requestDidSuccess in the same way as a save.
	 */
	@Override
	public void onClickRight() {
		// 检测网络
		if (GB_NetWorkUtils.checkNetWork()) {
			// 显示进度框
			GB_ProgressUtils.getIntance().showProgressDialog(null,
					getString(R.string.progress_loading), this);

			List<NameValuePair> arr = UrlManager.getInstance().getArr();

			arr.add(new BasicNameValuePair("userid", DaoManager.getInstance()
					.userLoginInfo().getUserid()));
			arr.add(new BasicNameValuePair("token", DaoManager.getInstance()
					.userLoginToken()));
			arr.add(new BasicNameValuePair("id", bean.getId()));

			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance()
					.shopAddressDelete(), arr, 1, this);
		}
	}

	private void resignFirstResponder() {
		GB_ToolUtils.resignFirstResponder(this, receiver);
		GB_ToolUtils.resignFirstResponder(this, mobile);
		GB_ToolUtils.resignFirstResponder(this, province);
		GB_ToolUtils.resignFirstResponder(this, city);
		GB_ToolUtils.resignFirstResponder(this, address);
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.save) {
			resignFirstResponder();

			// Fields are checked in screen order. The first blank one shows its own alert and
			// stops the save, so each tap produces at most one message.
			if (GB_StringUtils.isBlank(receiver.getText().toString())) {
				// 自定义弹窗
				GB_AlertUtils
						.alertMsgInContext(getString(R.string.alert_shop_address_receiver_null));
				return;
			}

			if (GB_StringUtils.isBlank(mobile.getText().toString())) {
				// 自定义弹窗
				GB_AlertUtils
						.alertMsgInContext(getString(R.string.alert_shop_address_mobile_null));
				return;
			}

			if (GB_StringUtils.isBlank(province.getText().toString())) {
				// 自定义弹窗
				GB_AlertUtils
						.alertMsgInContext(getString(R.string.alert_shop_address_province_null));
				return;
			}

			if (GB_StringUtils.isBlank(city.getText().toString())) {
				// 自定义弹窗
				GB_AlertUtils
						.alertMsgInContext(getString(R.string.alert_shop_address_city_null));
				return;
			}

			if (GB_StringUtils.isBlank(address.getText().toString())) {
				// 自定义弹窗
				GB_AlertUtils
						.alertMsgInContext(getString(R.string.alert_shop_address_address_null));
				return;
			}

			// 检测网络
			if (GB_NetWorkUtils.checkNetWork()) {
				// 显示进度框
				GB_ProgressUtils.getIntance().showProgressDialog(null,
						getString(R.string.progress_loading), this);

				List<NameValuePair> arr = UrlManager.getInstance().getArr();

				arr.add(new BasicNameValuePair("userid", DaoManager
						.getInstance().userLoginInfo().getUserid()));
				arr.add(new BasicNameValuePair("token", DaoManager
						.getInstance().userLoginToken()));
				arr.add(new BasicNameValuePair("name", receiver.getText()
						.toString()));
				arr.add(new BasicNameValuePair("province", province.getText()
						.toString()));
				arr.add(new BasicNameValuePair("city", city.getText().toString()));
				arr.add(new BasicNameValuePair("address", address.getText()
						.toString()));
				arr.add(new BasicNameValuePair("mobile", mobile.getText()
						.toString()));

				// The id is what separates an edit from an add. It is sent only when editing,
				// which matches the URL choice below.
				if (bean != null) {
					arr.add(new BasicNameValuePair("id", bean.getId()));
				}

				GB_NetWorkUtils.startPostAsyncRequest(bean != null ? UrlManager
						.getInstance().shopAddressEdit() : UrlManager
						.getInstance().shopAddressAdd(), arr, 1, this);
			}
		}

		// This check is separate from the save branch, so a tap on the layout view only runs
		// resignFirstResponder and sends nothing.
		if (arg0.getId() == R.id.layout) {
			resignFirstResponder();
		}
	}

}
