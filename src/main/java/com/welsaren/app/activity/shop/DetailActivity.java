/*
 * Shows one shop product fetched by the id passed in the launching intent, and lets the user add
 * it to the cart, favorite it, buy it or ask a friend to pay for it. Every server call goes
 * through GB_NetWorkUtils with this activity as listener, and each call is tagged with a request
 * type (1 detail, 2 cart, 3 favorite, 6 friend payment) that GB_requestDidSuccess branches on. The
 * bean field is filled only when the detail response arrives, so buying does nothing before then.
 * Asking a friend to pay is a round trip: FriendActivity returns a mobile number, which is then
 * posted with the product id.
 */
package com.welsaren.app.activity.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.activity.user.FriendActivity;
import com.welsaren.app.adapter.ShopDetailViewPagerAdapter;
import com.welsaren.app.entity.ShopDetailBean;
import com.welsaren.app.entity.ShopOrderBean;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.ControllerManagaer;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.utils.NavUtils;
import com.welsaren.app.utils.ResponseUtils;
import com.welsaren.app.widget.NumView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DetailActivity extends BaseActivity implements NavListener, GB_OnNetWorkListener, View.OnClickListener {

	/**
	 * Null until the type 1 response is parsed; it is also handed to the order screen as a
	 * ShopOrderBean, which compiles only because ShopDetailBean is one.
	 */
	private ShopDetailBean bean;

	private ViewPager pager;
	private TextView norms,//规格
					 desc,//描述
					 price,//价格
					 introduction,//介绍
					 name;
	private NumView number;
	/**
	 * Product id read from the intent extra keyed by tag_arg_1; sent as "id" for the detail
	 * request and as "proid" for cart, favorite and friend-payment requests.
	 */
	private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Views must exist and id must be read before loadData runs, because the request needs id
		// and the response writes into these views.
		initFrame();
		
		initParameter();
		
		loadData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		
        // Code 1 is the request code used when FriendActivity is started for pay_by_another;
        // resultCode is not checked, so the request is sent whenever extras come back.
        switch(requestCode){
        	case 1:
        		Bundle bundle=new Bundle();
                bundle = data != null ? data.getExtras() : null;
                if(bundle!=null){
                	 // Phone number picked in FriendActivity, posted as "mobile" with the product
                	 // id under request type 6.
                	 String mobile = bundle.getString("mobile");
                	 if(GB_NetWorkUtils.checkNetWork()) {
         				GB_ProgressUtils.getIntance().showProgressDialog(null,getString(R.string.progress_loading), this);
         				List<NameValuePair> arr = UrlManager.getInstance().getArr();
         				arr.add(new BasicNameValuePair("userid", DaoManager.getInstance().userLoginInfo().getUserid()));
         				arr.add(new BasicNameValuePair("token", DaoManager.getInstance().userLoginToken()));
         				arr.add(new BasicNameValuePair("mobile",mobile));
         				arr.add(new BasicNameValuePair("proid",id));
         				// GB_requestDidSuccess has no branch for type 6, so success only dismisses
         				// the dialog and runs ResponseUtils.checkStr.
         				GB_NetWorkUtils.startSinglePostAsyncRequest(UrlManager.getInstance().memberFriendPayAdd(),arr, 6, this);
         			}
                }
        		break;
        	}
		
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initParameter() {
		id = getIntent().getStringExtra(getString(R.string.tag_arg_1));
	}

	private void initFrame() {
		setContentView(R.layout.activity_shop_detail);
		
		NavUtils.setTitle(getString(R.string.title_shop_detail), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		
		norms = (TextView) findViewById(R.id.norms);
		desc = (TextView) findViewById(R.id.desc);
		price = (TextView) findViewById(R.id.price);
		introduction = (TextView) findViewById(R.id.introduction);
		name = (TextView) findViewById(R.id.name);
		pager = (ViewPager) findViewById(R.id.pager);
		
		findViewById(R.id.favorite).setOnClickListener(this);
		findViewById(R.id.shoppingcar).setOnClickListener(this);
		findViewById(R.id.buy).setOnClickListener(this);
		findViewById(R.id.pay_by_another).setOnClickListener(this);
		
		LinearLayout num_layout = (LinearLayout) findViewById(R.id.num_layout);
		// NumView is built in code and added into num_layout; its getValue() supplies the quantity
		// for cart adds and purchases.
		num_layout.addView(number = new NumView(this));
		
	}

	private void loadData() {
		
		if(GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null,getString(R.string.progress_loading), this);
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("id", id));
			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().shopShow(),arr, 1, this);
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
				
				bean = GB_JsonUtils.getBean(ResponseUtils.getData(response.getResultStr()), ShopDetailBean.class);
				// The first picture becomes the thumb; with no pictures the thumb is left
				// untouched.
				if(bean.getPicture()!=null&&bean.getPicture().size()>0) {
					bean.setThumb(bean.getPicture().get(0));
				}
				// Default quantity of one; a buy tap overwrites it with the NumView value.
				bean.setNumber("1");
				norms.setText(bean.getSpecification());
				price.setText("¥"+bean.getPrice());
				desc.setText(bean.getContent());
				introduction.setText(bean.getDescription());
				name.setText(bean.getTitle());
				
				pager.setAdapter(new ShopDetailViewPagerAdapter(bean.getPicture(), this));
			}
			// Cart and favorite successes open the shopping cart and favorite list screens.
			if(requestType == 2) {
				ControllerManagaer.getInstance().startShopShopping(this);
			}
			if(requestType == 3) {
				ControllerManagaer.getInstance().startShopFavorite(this);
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
		
		// These checks are separate ifs, but a view has a single id, so at most one branch runs
		// per tap.
		if(v.getId() == R.id.shoppingcar) {
			
			if(GB_NetWorkUtils.checkNetWork()) {
				GB_ProgressUtils.getIntance().showProgressDialog(null,getString(R.string.progress_shop_detail_executing), this);
				List<NameValuePair> arr = UrlManager.getInstance().getArr();
				arr.add(new BasicNameValuePair("userid", DaoManager.getInstance().userLoginInfo().getUserid()));
				arr.add(new BasicNameValuePair("token", DaoManager.getInstance().userLoginToken()));
				arr.add(new BasicNameValuePair("proid", id));
				arr.add(new BasicNameValuePair("number",number.getValue()+""));
				GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().shopShoppingCarAdd(),arr, 2, this);
			}
		}
		
		if(v.getId() == R.id.favorite) {
			
			if(GB_NetWorkUtils.checkNetWork()) {
				GB_ProgressUtils.getIntance().showProgressDialog(null,getString(R.string.progress_shop_detail_executing), this);
				List<NameValuePair> arr = UrlManager.getInstance().getArr();
				arr.add(new BasicNameValuePair("userid", DaoManager.getInstance().userLoginInfo().getUserid()));
				arr.add(new BasicNameValuePair("token", DaoManager.getInstance().userLoginToken()));
				arr.add(new BasicNameValuePair("proid", id));
				GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().shopFavoriteAdd(),arr, 3, this);
			}
		}
		
		if(v.getId() == R.id.buy) {
			
			// Before the detail response arrives bean is null and the tap is ignored.
			if(bean!=null) {
				// Quantity is stored as a string, e.g. a NumView value of 3 becomes "3", and the
				// order list holds just this product.
				bean.setNumber(number.getValue()+"");
				ArrayList<ShopOrderBean> list = new ArrayList<ShopOrderBean>();
				list.add(bean);
				ControllerManagaer.getInstance().startShopOrder(list, this);
			}
		}
		if(v.getId() == R.id.pay_by_another) {
			Intent i = new Intent(this, FriendActivity.class); 
	        Bundle bundle=new Bundle();
	        // Marks the caller under the key "fromActivity"; the answer comes back through
	        // onActivityResult with request code 1.
	        bundle.putString("fromActivity", "DetailActivity");

	        i.putExtras(bundle);
	        startActivityForResult(i, 1);
		}
	}
}
