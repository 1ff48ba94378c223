/*
 * Fetches a per-user link from the server and loads it in a WebView with JavaScript turned on.
 * onCreate sets up the view first, then sends one POST with the user id and token. On a valid
 * reply the returned data string is loaded as a URL. Both the back key and the left button go back
 * to MainActivity instead of simply closing this screen.
 */
package com.welsaren.app.activity.manager;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.activity.MainActivity;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.utils.NavUtils;
import com.welsaren.app.utils.ResponseUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TestResultActivity extends BaseActivity implements NavListener ,GB_OnNetWorkListener{

	private WebView webView;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish does not run as well; all
		// other keys get the usual handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityManager.getInstance().popToActivity(MainActivity.class);
			return true;
		} else {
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
		
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Scale 1 together with the wide viewport set below makes the page open zoomed out to the
		// screen width.
		webView.setInitialScale(1);
		webView.getSettings().setBuiltInZoomControls(false); 
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);  
	}
	
	private void loadData()
	{
		// With no network nothing is sent, and the page stays blank with no message.
		if (GB_NetWorkUtils.checkNetWork())
		{
			GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("userid", DaoManager.getInstance().userLoginInfo().getUserid()));
			arr.add(new BasicNameValuePair("token", DaoManager.getInstance().userLoginToken()));
			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().managerBloodsugarReminder(), arr, 1, this);
		}
	}
	
	@Override
	public void onClickLeft() {
		ActivityManager.getInstance().popToActivity(MainActivity.class);
	}

	@Override
	public void onClickRight() {

	}

	@Override
	public void GB_requestDidFailed(int errorCode) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestType) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		// Because && evaluates left to right, checkStr runs before the tag test. Tag 1 is the only
		// request this screen sends.
		if (ResponseUtils.checkStr(response.getResultStr(), this) && requestType == 1) {
			// The reply's data field is used directly as the URL.
			webView.loadUrl(ResponseUtils.getData(response.getResultStr()));
		}
	}

}
