/*
 * Lets a signed-in user choose how a blood sugar reading will be entered, and attaches the device
 * location to that choice. With a stored user id, creation builds the screen and starts a Baidu
 * location client. The listener stores the first fix in latitude and longitude and then stops the
 * client. Tapping enter opens TestEnterActivity. Tapping machine asks for the measuring period and
 * opens TestMachineActivity with a period code. Both pass the current coordinates as strings. A
 * separate method posts a coordinate string to the server with the user's id and token.
 */
package cn.welsaren.health.BuleAll.XueTang;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.welsaren.health.App;
import com.welsaren.app.activity.BaseActivity;
import cn.welsaren.health.BuleAll.UrlManager;
import com.welsaren.app.manager.ActivityManager;
import cn.welsaren.health.R;
import cn.welsaren.health.yundong.NavListener;
import cn.welsaren.health.yundong.Utils.NavUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class SelectActivity extends BaseActivity implements NavListener,GB_OnNetWorkListener, View.OnClickListener {

	private LocationClient mLocClient;
	
	/**
	 * These stay 0.0 until the first location fix arrives, so a tap before then passes "0.0" to
	 * the next screen.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a stored user id, no layout, click listeners or location client are set up.
		if (!App.settings.getString("userid", "").isEmpty()) {
			initFrame();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时销毁定位; the client is null when no user was signed in.
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}
	private void initFrame() {
		setContentView(R.layout.activity_manager_select);
		NavUtils.setTitle(getString(R.string.title_manager_select), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		findViewById(R.id.machine).setOnClickListener(this);
		findViewById(R.id.enter).setOnClickListener(this);
		mLocClient = new LocationClient(this); 
		mLocClient.registerLocationListener( new MyLocationListenner() ); 
		// Asks for a GPS fix in bd09ll coordinates every 1000 ms. The listener stops the client
		// after the first usable result, so one fix is kept.
		LocationClientOption option = new LocationClientOption(); 
		option.setOpenGps(true);           
		option.setCoorType("bd09ll");       
		option.setScanSpan(1000); 
		mLocClient.setLocOption(option); 
		mLocClient.start(); 
	}
	
	/*
	 * 位置信息添加接口
	 */
	public void RequsetWeiZhi(String jingdu ){
		// Sends userid, token and the given coordinate text as a form POST to the coordinate
		// endpoint. A failure only shows a network toast and a success only logs the reply, so no
		// field or view of this screen changes.
		HttpUtils http=new HttpUtils();
		http.configHttpCacheSize(1);
		String userid = App.settings.getString("userid", "");
		String token = App.settings.getString("token", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("token", token);
		params.addBodyParameter("coordinate", jingdu );
		final String url = UrlManager.getInstance().coordinate_add();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {  
				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(getBaseContext(), "请检查网络", 100).show();
				}
				// 成功的时候调用的
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo){
					Log.i("tag", "youkaishile");
					Log.i("tag", responseInfo.result);
				}
		});
	}
	
	
	
	@Override
	public void GB_requestDidFailed(int requestCode) {
		
	}
	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestCode) {
		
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
		// The enter and machine ids are tested separately. The items array below is built on every
		// click but is read only for machine.
		if (v.getId() == R.id.enter) {
			Intent intent = new Intent(this,TestEnterActivity.class);
			intent.putExtra("latitude", latitude+"");
			intent.putExtra("longitude", longitude+"");
			startActivity(intent);
		}
		final String[] items = new String[] {"空腹","餐后两小时","随机"};
		if (v.getId() == R.id.machine) {
			new AlertDialog.Builder(this).setTitle("测量类型")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setSingleChoiceItems(items,0, new DialogInterface.OnClickListener() {
				
				
				// Picking an item closes the dialog at once and starts TestMachineActivity. The
				// shiduan code is the item index plus one: index 0 (fasting) sends "1", index 1
				// (two hours after a meal) sends "2", and index 2 (random) sends "3".
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				
					if (which == 1){
						 Intent intent = new Intent(SelectActivity.this,TestMachineActivity.class);
						intent.putExtra("latitude", latitude+"");
						intent.putExtra("longitude", longitude+"");
						intent.putExtra("shiduan", "2");//餐后2小时
						startActivity(intent);
					}
					if (which == 2){
						 Intent intent = new Intent(SelectActivity.this,TestMachineActivity.class);
						intent.putExtra("latitude", latitude+"");
						intent.putExtra("longitude", longitude+"");//随机
						intent.putExtra("shiduan", "3");
						startActivity(intent);
					}
					if (which == 0){
						 Intent intent = new Intent(SelectActivity.this,TestMachineActivity.class);
						intent.putExtra("latitude", latitude+"");
						intent.putExtra("longitude", longitude+"");//空腹
						intent.putExtra("shiduan", "1");
						startActivity(intent);
					}
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
			
		}
	}
		/**
		 * Registered once in initFrame, it receives the running client's location callbacks.
		 */
		public class MyLocationListenner implements BDLocationListener { 
			@Override  
			public void onReceiveLocation(BDLocation location) { 
					// A callback with no location, or arriving while the client is null, changes
					// nothing.
					if (location == null) 
					return; 
					if (mLocClient == null)
					return; 
					// Stopping on the first fix ends the 1000 ms updates, so later moves of the
					// device are not picked up while this screen is open.
					mLocClient.stop();
					 latitude = location.getLatitude(); 
					 longitude = location.getLongitude(); 
					
					} 	
			public void onReceivePoi(BDLocation poiLocation) {} 
			}
}
