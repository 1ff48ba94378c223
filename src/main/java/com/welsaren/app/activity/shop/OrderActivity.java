/*
 * Checks out a list of order items received through the launching Intent. It shows their total,
 * loads the user's default address, points balance, delivery methods and payment methods, and
 * submits the order. Each load is a POST whose integer request code is how GB_requestDidSuccess
 * tells the responses apart: 1 is the address, 2 the points, 3 delivery, 5 payment and 4 the order
 * submission. The delivery and payment responses build radio rows that set emsId and payId, and
 * the buy click sends those together with the address id. The submission response then hands off
 * to the WeChat or Alipay SDK, after which the app returns to MainActivity.
 */
package com.welsaren.app.activity.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.options.GB_ImageCacheType;
import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.activity.MainActivity;
import com.welsaren.app.adapter.ShopOrderPagerAdapter;
import com.welsaren.app.entity.ShopAddressBean;
import com.welsaren.app.entity.ShopDeliveryBean;
import com.welsaren.app.entity.ShopOrderBean;
import com.welsaren.app.entity.ShopPaymentBean;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.ControllerManagaer;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.options.Config;
import com.welsaren.app.utils.NavUtils;
import com.welsaren.app.utils.ResponseUtils;
import com.welsaren.app.widget.FlowLayout;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity implements NavListener,
		GB_OnNetWorkListener, OnClickListener, IWXAPIEventHandler {

	/**
	 * Items being ordered, read from the Intent in initParameter. getMoney and getProductStr
	 * derive the total and the product parameter from this list, so it must be filled before
	 * initFrame runs.
	 */
	private ArrayList<ShopOrderBean> list;

	private ShopOrderPagerAdapter adapter;

	private Button addAddress;

	private TextView address;

	/**
	 * Default address taken from the last request-1 response. While it is null, the buy click
	 * opens the address screen instead of submitting.
	 */
	private ShopAddressBean addressBean;

	private FlowLayout ems_layout;

	private FlowLayout pay_layout;

	/**
	 * Id of the checked delivery method, written by the radio listener built in the request-3
	 * response and sent as delivery_method.
	 */
	private String emsId;

	/**
	 * Id of the checked payment method, written by the request-5 radio listener. When the order
	 * response arrives, the value "wxpay" picks the WeChat branch and any other value, null
	 * included, picks the Alipay branch.
	 */
	private String payId;

	private TextView money;

	/**
	 * Order string from the submission response, kept in a field so the background Runnable can
	 * read it.
	 */
	private String alipay_string;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// REQUEST_CODE_ADDRESS is the address screen started from the add-address click; on return the
		// default address is fetched again so the header shows the new one.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Config.REQUEST_CODE_ADDRESS:
				defaultAddress();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * initParameter must run before initFrame, which computes the total and builds the pager from
	 * list. The four loads that follow are told apart by their request codes, not by the order
	 * they were sent in.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParameter();
		initFrame();
		defaultAddress();
		loadPoint();
		loadDelivery();
		loadPayment();
	}

	private void initParameter() {
		list = getIntent()
				.getParcelableArrayListExtra(getString(R.string.tag_arg_1));
	}

	private void initFrame() {
		setContentView(R.layout.activity_shop_order);
		NavUtils.setTitle(getString(R.string.title_shop_order), Color.WHITE,
				getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		addAddress = (Button) findViewById(R.id.btn_add_address);
		address = (TextView) findViewById(R.id.address);
		ems_layout = (FlowLayout) findViewById(R.id.ems_layout);
		pay_layout = (FlowLayout) findViewById(R.id.pay_layout);
		point = (TextView) findViewById(R.id.jifen_use);
		money = (TextView) findViewById(R.id.money);
		// The total covers every item from the Intent and is not recomputed anywhere else in this
		// class.
		money.setText(getString(R.string.text_shop_order_money,
				String.valueOf(getMoney())));

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter = new ShopOrderPagerAdapter(list, this));

		findViewById(R.id.add_address).setOnClickListener(this);
		findViewById(R.id.buy).setOnClickListener(this);

	}

	/**
	 * Sums price times quantity, both parsed from strings; for example, prices "12.5" and "3" with
	 * numbers "2" and "1" give 12.5*2 + 3*1 = 28.0. A list that isNotBlank rejects gives 0, and a
	 * non-numeric price or number throws NumberFormatException.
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

	/**
	 * Builds the product parameter as id,number pairs joined by semicolons; for example, ids 7 and
	 * 9 with numbers 2 and 1 give "7,2;9,1". A separator is added only once the string is
	 * non-blank, so the first pair has none in front of it.
	 */
	private String getProductStr() {
		if (GB_ToolUtils.isNotBlank(list)) {
			String productStr = "";
			for (ShopOrderBean bean : list) {
				if (GB_StringUtils.isNotBlank(productStr)) {
					productStr += ";";
				}
				productStr += bean.getId();
				productStr += ",";
				productStr += bean.getNumber();
			}
			return productStr;
		} else {
			return "";
		}
	}

	/**
	 * Request 2 fetches the points balance. It shows no progress dialog, yet its response still
	 * dismisses the dialog in GB_requestDidSuccess.
	 */
	private void loadPoint() {
		if (GB_NetWorkUtils.checkNetWork()) {
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("userid", DaoManager.getInstance()
					.userLoginInfo().getUserid()));
			GB_NetWorkUtils.startSinglePostAsyncRequest(UrlManager
					.getInstance().memberPoint(), arr, 2, this);
		}
	}

	/**
	 * Request 5 fetches the payment methods, sending only the user id.
	 */
	private void loadPayment() {
		if (GB_NetWorkUtils.checkNetWork()) {
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("userid", DaoManager.getInstance()
					.userLoginInfo().getUserid()));
			GB_NetWorkUtils.startSinglePostAsyncRequest(UrlManager
					.getInstance().shopPayment(), arr, 5, this);
		}
	}

	/**
	 * Request 3 fetches the delivery methods and is the only load sent without any user
	 * parameters.
	 */
	private void loadDelivery() {
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null,
					getString(R.string.progress_loading), this);
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			GB_NetWorkUtils.startSinglePostAsyncRequest(UrlManager
					.getInstance().shopDelivery(), arr, 3, this);
		}
	}

	/**
	 * Request 1 fetches the address list and needs the login token as well as the user id.
	 * onActivityResult runs it again after the address screen returns OK.
	 */
	private void defaultAddress() {
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null,
					getString(R.string.progress_loading), this);
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("userid", DaoManager.getInstance()
					.userLoginInfo().getUserid()));
			arr.add(new BasicNameValuePair("token", DaoManager.getInstance()
					.userLoginToken()));
			GB_NetWorkUtils.startSinglePostAsyncRequest(UrlManager
					.getInstance().shopAddressList(), arr, 1, this);
		}
	}

	/**
	 * A failed request only closes the progress dialog, and the screen keeps whatever it already
	 * shows.
	 */
	@Override
	public void GB_requestDidFailed(int requestCode) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestCode) {
		// The dialog is closed on every response, so when several loads are pending the first
		// reply to arrive closes it.
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		// Every branch sits behind checkStr, so a response for which it returns false changes
		// nothing on screen.
		if (ResponseUtils.checkStr(response.getResultStr(), this)) {
			if (requestCode == 1) {
				List<ShopAddressBean> list = GB_JsonUtils.getBeanList(
						ResponseUtils.getData(response.getResultStr()),
						ShopAddressBean.class);
				// If no entry is flagged default, addressBean stays at its previous value; when
				// that is null, the add-address button shows as for an empty list. The last
				// default in the list wins.
				if (!GB_ToolUtils.isBlank(list)) {
					for (ShopAddressBean bean : list) {
						if (bean.isdefault()) {
							addressBean = bean;
						}
					}
					if (addressBean != null) {
						address.setText(addressBean.getProvince()
								+ addressBean.getCity() + addressBean.getAddress()
								+ "  " + addressBean.getName() + "收  "
								+ addressBean.getMobile());
					} else {
						addAddress.setVisibility(View.VISIBLE);
					}
				} else {
					addAddress.setVisibility(View.VISIBLE);
				}
			}
			if (requestCode == 2) {
				TextView text = (TextView) findViewById(R.id.jifen_my);
				text.setText(ResponseUtils.getData(response.getResultStr()));
				// Integer.valueOf throws NumberFormatException if the data string is not a whole
				// number.
				maxPoint = Integer.valueOf(ResponseUtils.getData(response
						.getResultStr()));
			}
			if (requestCode == 4) {
				// Both branches parse the raw result string again as JSON. A missing key throws
				// JSONException, which is only printed, and the user stays on this screen.
				if ("wxpay".equals(payId)) {
					try {
						JSONObject result = new JSONObject(
								response.getResultStr());
						JSONObject data = result.getJSONObject("data");
						JSONObject wxpay_string = data
								.getJSONObject("wxpay_string");
						// The SDK instance is registered with the appid from the response before
						// sending, and every PayReq field comes from that same wxpay_string
						// object. The timestamp is read as an int and turned back into text, so
						// 12345 becomes "12345".
						IWXAPI api = WXAPIFactory.createWXAPI(this, null);
						api.registerApp(wxpay_string.getString("appid"));

						PayReq request = new PayReq();
						request.appId = wxpay_string.getString("appid");
						request.partnerId = wxpay_string
								.getString("partnerid");
						request.prepayId = wxpay_string.getString("prepayid");
						request.packageValue = wxpay_string
								.getString("package");
						request.nonceStr = wxpay_string.getString("noncestr");
						request.timeStamp = Integer.toString(wxpay_string
								.getInt("timestamp"));
						request.sign = wxpay_string.getString("sign");
						// Nothing in this branch leaves the screen; the return to MainActivity is
						// done in onResp.
						api.sendReq(request);

						Log.w("Yang", "finished call wxpay");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					try {
						JSONObject result = new JSONObject(
								response.getResultStr());
						JSONObject data = result.getJSONObject("data");
						alipay_string = data.getString("alipay_string");
						
						Runnable payRunnable = new Runnable() {  
							  
						    @Override  
						    public void run() {  
						        // pay returns only when the Alipay flow ends. Its result string is
						        // only logged, and the app pops back to MainActivity whatever the
						        // result contains.
						        PayTask alipay = new PayTask(OrderActivity.this);  
						        String result = alipay.pay(alipay_string, true);  
						        Log.e("Yang", result); 
						        ActivityManager.getInstance().popToActivity(MainActivity.class);
						    }  
						};  
						  
						// Run the Alipay payment on a background thread
						Thread payThread = new Thread(payRunnable);  
						payThread.start();  
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if (requestCode == 3) {
				List<ShopDeliveryBean> list = GB_JsonUtils.getBeanList(
						ResponseUtils.getData(response.getResultStr()),
						ShopDeliveryBean.class);
				// Clearing the layout first keeps a repeated response from stacking a second set
				// of rows.
				ems_layout.removeAllViews();
				if (GB_ToolUtils.isNotBlank(list)) {
					// Each row is its own LinearLayout, so the buttons share no RadioGroup; this
					// list and the listener below give the single-choice behaviour.
					final List<RadioButton> radioList = new ArrayList<RadioButton>();
					for (int i = 0; i < list.size(); i++) {
						final ShopDeliveryBean sdBean = list.get(i);
						LayoutParams ww = new LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						LinearLayout l = new LinearLayout(this);
						l.setGravity(Gravity.CENTER_VERTICAL);
						l.setOrientation(LinearLayout.HORIZONTAL);
						final RadioButton rb = new RadioButton(this);
						rb.setPadding(GB_DeviceUtils.dp2px(this, 5),
								GB_DeviceUtils.dp2px(this, 5),
								GB_DeviceUtils.dp2px(this, 10),
								GB_DeviceUtils.dp2px(this, 5));
						rb.setButtonDrawable(R.drawable.radio);
						rb.setTextSize(12.0f);
						rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								// Once this button is in radioList, unchecking every button
								// unchecks it too, so it is checked again after the loop. The
								// isChecked false callbacks this causes do nothing, and only the
								// checked row writes emsId.
								if (isChecked) {
									for (RadioButton button : radioList) {
										button.setChecked(false);
									}
									buttonView.setChecked(true);
									emsId = sdBean.getId();
								}
							}

						});
						l.addView(rb, ww);
						// Checking the first row fires the listener while radioList is still
						// empty, so emsId defaults to the first method's id even if the user never
						// taps.
						if (i == 0) {
							rb.setChecked(true);
						}
						ImageView iv = new ImageView(this);
						l.addView(iv, ww);
						GB_NetWorkUtils
								.loadImage(UrlManager.getInstance().imageUrl(
										sdBean.getIcon()), iv,
										GB_ImageCacheType.GB_ImageCacheTypeAll);
						// Tapping the icon selects its row in the same way as tapping the radio
						// button.
						iv.setClickable(true);
						iv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								rb.setChecked(true);
							}
						});
						ems_layout.addView(l, ww);
						radioList.add(rb);
					}
				}
			}
			// Builds rows the same way as request 3 but for payment methods, writing payId. The
			// first method is preselected the same way, so payId is set as soon as this response
			// is handled.
			if (requestCode == 5) {
				List<ShopPaymentBean> list = GB_JsonUtils.getBeanList(
						ResponseUtils.getData(response.getResultStr()),
						ShopPaymentBean.class);
				pay_layout.removeAllViews();
				if (GB_ToolUtils.isNotBlank(list)) {
					final List<RadioButton> radioList = new ArrayList<RadioButton>();
					for (int i = 0; i < list.size(); i++) {
						final ShopPaymentBean sdBean = list.get(i);
						LayoutParams ww = new LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						LinearLayout l = new LinearLayout(this);
						l.setGravity(Gravity.CENTER_VERTICAL);
						l.setOrientation(LinearLayout.HORIZONTAL);
						final RadioButton rb = new RadioButton(this);
						rb.setPadding(GB_DeviceUtils.dp2px(this, 5),
								GB_DeviceUtils.dp2px(this, 5),
								GB_DeviceUtils.dp2px(this, 10),
								GB_DeviceUtils.dp2px(this, 5));
						rb.setButtonDrawable(R.drawable.radio);
						rb.setTextSize(12.0f);
						rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									for (RadioButton button : radioList) {
										button.setChecked(false);
									}
									buttonView.setChecked(true);
									payId = sdBean.getId();
								}
							}

						});
						l.addView(rb, ww);
						if (i == 0) {
							rb.setChecked(true);
						}
						ImageView iv = new ImageView(this);
						l.addView(iv, ww);
						GB_NetWorkUtils
								.loadImage(UrlManager.getInstance().imageUrl(
										sdBean.getIcon()), iv,
										GB_ImageCacheType.GB_ImageCacheTypeAll);
						iv.setClickable(true);
						iv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								rb.setChecked(true);
							}
						});
						pay_layout.addView(l, ww);
						radioList.add(rb);
					}
				}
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

	/**
	 * The text of this view is sent as the point parameter when ordering.
	 */
	private TextView point;
	/**
	 * Points balance parsed from the request-2 response; it stays -1 until that response arrives.
	 */
	private int maxPoint = -1;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add_address) {
			ControllerManagaer.getInstance().startShopAddress(this);
		}
		if (v.getId() == R.id.buy) {
			// With no address yet, buying opens the addresses, as the add-address button does
			if (addressBean == null) {
				ControllerManagaer.getInstance().startShopAddress(this);
			} else if (GB_NetWorkUtils.checkNetWork()) {
				GB_ProgressUtils.getIntance().showProgressDialog(null,
						getString(R.string.progress_loading), this);
				List<NameValuePair> arr = UrlManager.getInstance().getArr();
				arr.add(new BasicNameValuePair("userid", DaoManager
						.getInstance().userLoginInfo().getUserid()));
				arr.add(new BasicNameValuePair("token", DaoManager
						.getInstance().userLoginToken()));
				arr.add(new BasicNameValuePair("product", getProductStr()));
				arr.add(new BasicNameValuePair("addressid", addressBean.getId()));
				Log.w("Yang", DaoManager
						.getInstance().userLoginInfo().getUserid());
				Log.w("Yang", getProductStr());
				Log.w("Yang", addressBean.getId());
				Log.w("Yang", String.valueOf(emsId));
				Log.w("Yang", String.valueOf(payId));
				// The points to spend are the current text of the jifen_use view.
				arr.add(new BasicNameValuePair("point", point.getText()
						.toString()));
				// Both ids are null until the request-3 and request-5 responses preselect a first
				// row.
				arr.add(new BasicNameValuePair("delivery_method", emsId));
				arr.add(new BasicNameValuePair("payment_method", payId));
				GB_NetWorkUtils.startSinglePostAsyncRequest(UrlManager
						.getInstance().shopOrderAdd(), arr, 4, this);
			}
		}
	}

	@Override
	public void onReq(BaseReq arg0) {

	}

	/**
	 * Handler for WeChat SDK responses. The response object is not inspected, and any result
	 * returns to MainActivity.
	 */
	@Override
	public void onResp(BaseResp arg0) {
		Log.w("Yang", "back from wx");
		ActivityManager.getInstance().popToActivity(MainActivity.class);
	}
}
