/*
 * Shows the signed-in user's shop addresses as rows built in code and keeps them in sync with the
 * server. onCreate builds the fixed frame, then loadData posts the user id and token to the
 * address-list URL with tag 1. GB_requestDidSuccess parses the reply into ShopAddressBean objects
 * and hands them to refreshFrame, which rebuilds every row. Tapping a row or the add button opens
 * the edit screen, and an OK result under Config.REQUEST_CODE_ADDRESS_EDIT runs loadData again.
 * Tapping a row's default badge posts a default change and, on success, marks this screen's result
 * OK and reloads the list through the same tag-1 path.
 */
package com.welsaren.app.activity.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.entity.ShopAddressBean;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.ControllerManagaer;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.options.Config;
import com.welsaren.app.utils.NavUtils;
import com.welsaren.app.utils.ResponseUtils;
import com.welsaren.app.utils.UIUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddressActivity extends BaseActivity implements NavListener,
		GB_OnNetWorkListener, OnClickListener {

	/**
	 * Holds the generated address rows. It is set in initFrame and emptied at the start of every
	 * refreshFrame call.
	 */
	private LinearLayout content;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the edit screen under this request code reloads the list.
		// Cancelled or other requests leave the rows as they are.
		if (resultCode == RESULT_OK && requestCode == Config.REQUEST_CODE_ADDRESS_EDIT) {
			loadData();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initFrame must run first, because loadData's reply ends in refreshFrame, which writes
		// into content, and content is looked up in initFrame.
		initFrame();
		loadData();
	}

	private void initFrame() {
		setContentView(R.layout.activity_shop_address);

		NavUtils.setTitle(getString(R.string.title_shop_address), Color.WHITE,
				getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);

		findViewById(R.id.add_address).setOnClickListener(this);

		content = (LinearLayout) findViewById(R.id.content);
	}

	/**
	 * Without network nothing is sent and no progress dialog is shown, so the rows already on
	 * screen stay as they are.
	 */
	private void loadData() {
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

			// Tag 1 routes the reply to the list branch in GB_requestDidSuccess. The default-badge
			// handler reuses this tag so that its reload takes the same path.
			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance()
					.shopAddressList(), arr, 1, this);
		}
	}

	/**
	 * Only hides the dialog, so after a failed request the rows already on screen stay unchanged.
	 */
	@Override
	public void GB_requestDidFailed(int code) {
		// 隐藏进度框
		GB_ProgressUtils.getIntance().dismissProgressDialog();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int tag) {
		// 隐藏进度框
		GB_ProgressUtils.getIntance().dismissProgressDialog();

		// The dialog is hidden before this check, so it closes even when the reply is rejected. A
		// rejected reply leaves the list untouched.
		if (ResponseUtils.checkStr(response.getResultStr(), this)) {
			if (tag == 1) {
				Log.e("devtag", response.getResultStr());
				// The data part of the reply becomes one bean per address, and refreshFrame draws
				// each bean as one row.
				List<ShopAddressBean> list = GB_JsonUtils.getBeanList(
						ResponseUtils.getData(response.getResultStr()),
						ShopAddressBean.class);

				refreshFrame(list);
			}
		}
	}

	/**
	 * Rebuilds all rows from scratch. Each address becomes a vertical block with a top line (name,
	 * mobile, default badge, arrow) over the full address text, followed by a 1-pixel #cccccc
	 * separator. An empty list leaves content with no children.
	 */
	private void refreshFrame(List<ShopAddressBean> list) {
		content.removeAllViews();

		for (final ShopAddressBean bean : list) {
			// The block padding is 15 dp converted to pixels. The same variable is later reused
			// for the badge's 5 dp padding.
			int padding = GB_DeviceUtils.dp2px(this, 15);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			LinearLayout l = new LinearLayout(this);
			l.setOrientation(LinearLayout.VERTICAL);
			UIUtils.setBackground(l, getResources().getDrawable(
					R.drawable.bg_selector_ffffff_e2e2e2));
			l.setPadding(padding, padding, padding, padding);
			// The listener captures this row's bean, so tapping the block opens the edit screen
			// for exactly that address.
			l.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ControllerManagaer.getInstance().startShopAddressEdit(bean,
							AddressActivity.this);
				}
			});

			RelativeLayout r = new RelativeLayout(this);
			// The top RelativeLayout is added before the address text, so it sits above that text
			// in the vertical block.
			l.addView(r, lp);

			TextView t = new TextView(this);
			t.setText(getString(
					R.string.text_shop_address_address,
					bean.getProvince() + bean.getCity() + bean.getAddress()));
			t.setTextSize(14);
			t.setTextColor(getResources().getColor(R.color.app_text_color));
			l.addView(t, lp);

			RelativeLayout.LayoutParams nameRp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			nameRp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

			TextView name = new TextView(this);
			name.setText(bean.getName());
			name.setTextSize(14);
			name.setTextColor(getResources().getColor(R.color.app_text_color));
			name.setPadding(0, 0, GB_DeviceUtils.dp2px(this, 10), 0);
			// The ids temp_1 to temp_4 repeat in every row. RelativeLayout rules resolve against
			// siblings inside the same r, so the repeated ids do not clash between rows.
			name.setId(R.id.temp_1);
			r.addView(name, nameRp);

			RelativeLayout.LayoutParams arrowRp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			arrowRp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			arrowRp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);

			ImageView arrow = new ImageView(this);
			arrow.setId(R.id.temp_2);
			arrow.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_right_gray));
			arrow.setContentDescription(null);
			r.addView(arrow, arrowRp);

			RelativeLayout.LayoutParams defaultTRp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			defaultTRp.setMargins(0, 0, GB_DeviceUtils.dp2px(this, 10), 0);
			defaultTRp
					.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			// The badge sits just left of the arrow, and its 10 dp right margin keeps a gap
			// between them.
			defaultTRp.addRule(RelativeLayout.LEFT_OF, R.id.temp_2);

			TextView defaultT = new TextView(this);
			defaultT.setText(getString(R.string.text_shop_address_default));
			defaultT.setTextColor(Color.WHITE);
			defaultT.setTextSize(10);
			defaultT.setId(R.id.temp_3);
			padding = GB_DeviceUtils.dp2px(this, 5);
			defaultT.setPadding(padding, padding, padding, padding);
			// The badge text is the same for every address. Only its background tells a default
			// address (red) from a non-default one (grey).
			UIUtils.setBackground(defaultT, getResources().getDrawable(
					bean.isdefault() ? R.drawable.bg_e55757_radius
							: R.drawable.bg_cccccc_radius));
			r.addView(defaultT, defaultTRp);
			defaultT.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 检测网络
					if (GB_NetWorkUtils.checkNetWork()) {
						// 显示进度框
						GB_ProgressUtils.getIntance().showProgressDialog(null,
								getString(R.string.progress_loading),
								AddressActivity.this);

						List<NameValuePair> arr = UrlManager.getInstance()
								.getArr();

						arr.add(new BasicNameValuePair("userid",
								DaoManager.getInstance().userLoginInfo()
										.getUserid()));
						arr.add(new BasicNameValuePair("token", DaoManager
								.getInstance().userLoginToken()));
						// The id tells the server which address becomes the default.
						arr.add(new BasicNameValuePair("id", bean.getId()));

						GB_NetWorkUtils.startPostAsyncRequest(
								UrlManager.getInstance().shopDefaultEdit(),
								arr, 1, new GB_OnNetWorkListener() {

									@Override
									public void GB_requestDidSuccess(
											GB_Response response, int tag) {
										// 隐藏进度框
										GB_ProgressUtils.getIntance()
												.dismissProgressDialog();

										if (ResponseUtils.checkStr(
												response.getResultStr(),
												AddressActivity.this)) {
											// Marks this screen's result OK so the caller can see
											// that a change was made. The list is then reloaded,
											// because the badge colours of several rows may have
											// changed.
											AddressActivity.this
													.setResult(RESULT_OK);

											List<NameValuePair> arr = UrlManager
													.getInstance().getArr();

											arr.add(new BasicNameValuePair(
													"userid",
													DaoManager.getInstance()
															.userLoginInfo()
															.getUserid()));
											arr.add(new BasicNameValuePair(
													"token",
													DaoManager.getInstance()
															.userLoginToken()));

											// The reply goes to this activity under tag 1, so it
											// lands in GB_requestDidSuccess and redraws every row.
											GB_NetWorkUtils
													.startPostAsyncRequest(
															UrlManager
																	.getInstance()
																	.shopAddressList(),
															arr, 1,
															AddressActivity.this);
										}
									}

									@Override
									public void GB_requestDidFailed(int code) {
										// 隐藏进度框
										GB_ProgressUtils.getIntance()
												.dismissProgressDialog();
									}
								});
					}
				}
			});

			RelativeLayout.LayoutParams mobileRp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The mobile number spans the gap between the name (temp_1) and the badge (temp_3).
			// Both of those views already have their ids set above.
			mobileRp.addRule(RelativeLayout.LEFT_OF, R.id.temp_3);
			mobileRp.addRule(RelativeLayout.RIGHT_OF, R.id.temp_1);
			mobileRp.addRule(RelativeLayout.CENTER_VERTICAL,
					RelativeLayout.TRUE);

			TextView mobile = new TextView(this);
			mobile.setText(bean.getMobile());
			mobile.setTextSize(14);
			mobile.setTextColor(getResources().getColor(R.color.app_text_color));
			mobile.setPadding(0, 0, GB_DeviceUtils.dp2px(this, 10), 0);
			mobile.setId(R.id.temp_4);
			r.addView(mobile, mobileRp);

			// Each block is added before its separator, so a line follows every address, including
			// the last one.
			content.addView(l, lp);

			LinearLayout.LayoutParams linep = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			View line = new View(this);
			line.setBackgroundColor(DaoManager.getInstance().parseColor(
					"#cccccc"));
			content.addView(line, linep);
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
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.add_address) {
			// Passing null instead of a bean opens the edit screen with no address to edit.
			ControllerManagaer.getInstance().startShopAddressEdit(null, this);
		}
	}
}
