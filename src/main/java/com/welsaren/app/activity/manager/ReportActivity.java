/*
 * Shows a blood sugar report for one period as a web page. The period comes in through the intent
 * as a string resource ID. That ID is the screen title and also picks the period value posted to
 * the server. Calls run in order: read the parameter, build the view with that title, then post
 * the user id, token and period with request code 1. On an accepted response, the returned data is
 * loaded as a URL into the WebView.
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
 * 报告
 */
public class ReportActivity extends BaseActivity implements NavListener, GB_OnNetWorkListener {

	private WebView webView;
	/**
	 * A string resource ID, not an ordinal; it is compared against the five report title IDs.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initFrame, which uses type as the title.
		initParameter();
		initFrame();
		loadData();
	}

	private void initParameter() {
		// The intent extra key is the tag_arg_1 string; with no extra, the day report is shown.
		// For example, an extra of title_manager_report_week gives the week title and posts
		// type=week.
		type = getIntent().getIntExtra(getString(R.string.tag_arg_1), R.string.title_manager_report_day);
	}

	@SuppressWarnings("deprecation")
	private void initFrame() {
		setContentView(R.layout.activity_manager_report);
		// The type ID is resolved as the title text directly.
		NavUtils.setTitle(getString(type), Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Scale 1 with the wide viewport fits the page to the screen width.
		webView.setInitialScale(1);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
	}

	private void loadData() {
		// Offline, no request is sent and the page stays blank.
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("userid", DaoManager.getInstance().userLoginInfo().getUserid()));
			arr.add(new BasicNameValuePair("token", DaoManager.getInstance().userLoginToken()));
			// The period name is sent as type. A type matching
			// none of the five titles adds no period pair.
			if (type == R.string.title_manager_report_day) {
				arr.add(new BasicNameValuePair("type", "day"));
			}
			if (type == R.string.title_manager_report_week) {
				arr.add(new BasicNameValuePair("type", "week"));
			}
			if (type == R.string.title_manager_report_month) {
				arr.add(new BasicNameValuePair("type", "month"));
			}
			if (type == R.string.title_manager_report_season) {
				arr.add(new BasicNameValuePair("type", "season"));
			}
			if (type == R.string.title_manager_report_year) {
				arr.add(new BasicNameValuePair("type", "year"));
			}
			// Code 1 is the only code sent and the only one the success handler accepts.
			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().managerBloodsugarReport(), arr, 1, this);
		}
	}

	@Override
	public void GB_requestDidFailed(int requestCode) {
		// The dialog is closed on failure so it does not stay on screen.
		GB_ProgressUtils.getIntance().dismissProgressDialog();
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestCode) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		// Only an accepted response with request code 1 loads its data URL.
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
