/*
 * Shows the blood sugar trend as a web page. onCreate first configures the WebView and then loads
 * data; the order matters because the success callback loads into that view. When the network
 * check passes, a progress dialog is shown and the user id and token are posted with request code
 * 1. Both callbacks close the dialog. Only a response accepted by ResponseUtils and carrying code
 * 1 has its data loaded as a URL.
 */
package com.welsaren.app.activity.manager;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.utils.NavUtils;
import com.welsaren.app.utils.ResponseUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 血糖变化趋势
 */
public class QushiActivity extends BaseActivity implements NavListener, GB_OnNetWorkListener {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame();
		// Must follow initFrame, since a fast response would otherwise reach a null WebView.
		loadData();
	}

	@SuppressWarnings("deprecation")
	private void initFrame() {
		setContentView(R.layout.activity_manager_qushi);
		NavUtils.setTitle(getString(R.string.title_manager_qushi), Color.WHITE, getResources().getColor(R.color.app_main_color),
				this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Scale 1 with the wide viewport opens the page zoomed out to the screen width.
		webView.setInitialScale(1);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
	}

	private void loadData() {
		// Offline, nothing is shown or sent, leaving the page blank.
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("userid", DaoManager.getInstance().userLoginInfo().getUserid()));
			arr.add(new BasicNameValuePair("token", DaoManager.getInstance().userLoginToken()));
			// Code 1 tags this request; the success handler ignores any other code.
			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().managerBloodsugarTrend(), arr, 1, this);
		}
	}

	@Override
	public void GB_requestDidFailed(int requestCode) {
		// Failure just removes the dialog, with no retry.
		GB_ProgressUtils.getIntance().dismissProgressDialog();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestCode) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		// Both checks must pass: the response is accepted and the request code is 1.
		if (ResponseUtils.checkStr(response.getResultStr(), this) && requestCode == 1) {
			webView.loadUrl(ResponseUtils.getData(response.getResultStr()));
		}
	}

	@Override
	public void onClickLeft() {
		ActivityManager.getInstance().popActivity();
	}

	@Override
	public void onClickRight() {
	}
}
