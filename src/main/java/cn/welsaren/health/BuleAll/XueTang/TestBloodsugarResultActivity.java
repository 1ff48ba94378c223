/*
 * Shows a blood sugar value passed in by the caller and loads a server-supplied page for it into a
 * WebView. onCreate first reads the value and period code extras and sets up the views. loadData
 * then posts them with the stored user id and token under request code 1. When the reply passes
 * ResponseUtils.checkStr, its data field is taken as a URL and loaded into the WebView. The
 * hardware back key returns to MainActivity, while the nav bar back button only finishes this
 * screen.
 */
package cn.welsaren.health.BuleAll.XueTang;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.welsaren.health.App;
import com.welsaren.app.activity.BaseActivity;
import cn.welsaren.health.BuleAll.UrlManager;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.utils.ResponseUtils;
import cn.welsaren.health.MainActivity;
import cn.welsaren.health.R;
import cn.welsaren.health.yundong.NavListener;
import cn.welsaren.health.yundong.Utils.NavUtils;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TestBloodsugarResultActivity extends BaseActivity implements NavListener,GB_OnNetWorkListener {

	private TextView tv_value;
	private WebView webView;
	
	/**
	 * These are filled from the intent in initFrame and sent by loadData as value and period, so
	 * initFrame has to run before loadData.
	 */
	String value = "";
	String shiduan = "";
	
	/***********跳转回主面板************/
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back is sent to MainActivity through ActivityManager and consumed here, so the default
		// back handling does not also run. Other keys keep their default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ActivityManager.getInstance().popToActivity(MainActivity.class); 
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame();
		loadData();
	}
	private void initFrame() {
		setContentView(R.layout.activity_manager_test_result);
		NavUtils.setTitle(getString(R.string.title_manager_test_result), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		//延伸数据
		Intent intent = this.getIntent();
		value = intent.getStringExtra("value");
		shiduan = intent.getStringExtra("shiduan");
		
		tv_value = (TextView)findViewById(R.id.tv_value);
		tv_value.setVisibility(View.VISIBLE);
		// If the value extra is missing, Java string concatenation makes the text read "null".
		tv_value.setText("您的血糖为:" + value + "mmol");
		tv_value.setTextColor(getResources().getColor(R.color.app_main_color));
		
		
		
		webView = (WebView) findViewById(R.id.webView);
		// The page is loaded later, in GB_requestDidSuccess, with the URL taken from the server
		// reply.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setInitialScale(1);// 最小缩放等级
		webView.getSettings().setBuiltInZoomControls(false);// 设置放大缩小模式
		webView.getSettings().setUseWideViewPort(true);// 广域 双击缩小显示全图
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 缓存默认
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);// 普通显示
	}
	
	private void loadData() {
		// Without a network connection nothing is sent and the WebView stays empty.
		if (GB_NetWorkUtils.checkNetWork()) {
			Log.e(TAG, "loadData");
			String userid = App.settings.getString("userid", "");
			String token = App.settings.getString("token", "");
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("userid", userid));
			arr.add(new BasicNameValuePair("token", token));
			arr.add(new BasicNameValuePair("value", value));
			arr.add(new BasicNameValuePair("period", shiduan));
			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().managerBloods_messure(), arr, 1, this);
			
		}
		
	}
	
	@Override
	public void GB_requestDidFailed(int requestCode) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
	}
	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestCode) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		Log.e(TAG, "GB_requestDidSuccess");
		// The reply check and request code 1 must both match before the reply's data is used as
		// the page URL.
		if (ResponseUtils.checkStr(response.getResultStr(), this) && requestCode == 1) {
			String url = ResponseUtils.getData(response.getResultStr());
			webView.loadUrl(url);
		}
	}
	@Override
	public void onClickLeft() {
		finish();
	}
	
	@Override
	public void onClickRight() {
		
	}

}
