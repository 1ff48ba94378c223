/*
 * Shows the latest risk assessment as a web page. onCreate sets up the WebView and, only when the
 * network check passes, shows a progress dialog and posts the logged-in user's id and token with
 * request code 1. Both callbacks close that dialog. On success the response's data field is loaded
 * as a URL into the WebView. With no network, no request is sent and the page stays blank.
 */
package com.welsaren.app.activity.manager;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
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
 * 最新风险评估
 */
public class NewRiskReportActivity extends BaseActivity implements NavListener, GB_OnNetWorkListener,
		View.OnClickListener {

	/**
	 * Created in initFrame and later used by the success callback, which therefore relies on
	 * initFrame having run.
	 */
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame();
	}

	@SuppressWarnings({ "deprecation" })
	private void initFrame() {
		setContentView(R.layout.activity_manager_risk_report_new);
		NavUtils.setTitle(getString(R.string.title_manager_risk_report_new), Color.WHITE,
				getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		webView = (WebView) findViewById(R.id.reportView);
		// Scale 1 together with the wide viewport makes the page open zoomed out to fit the screen
		// width; JavaScript is enabled for the page's scripts.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setInitialScale(1);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		// Offline, no dialog is shown and no request is sent, so there is no reload here.
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);
			// The base parameter list from UrlManager gets the user id and login token appended
			// before posting.
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("userid", DaoManager.getInstance().userLoginInfo().getUserid()));
			arr.add(new BasicNameValuePair("token", DaoManager.getInstance().userLoginToken()));
			// Request code 1 is the only code this screen sends; the success callback below does
			// not check it.
			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().managerNewRiskReport(), arr, 1, this);
		}
	}

	@Override
	public void GB_requestDidFailed(int requestCode) {
		// A failed request only closes the dialog; the page stays empty.
		GB_ProgressUtils.getIntance().dismissProgressDialog();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestCode) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		// The result string is used only if ResponseUtils.checkStr accepts it; the extracted data
		// is then treated as the page URL.
		if (ResponseUtils.checkStr(response.getResultStr(), this)) {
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

	@Override
	public void onClick(View v) {
	}

}
