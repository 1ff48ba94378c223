/*
 * News article screen: it fetches one article by the id from the intent and renders it in a
 * WebView. On success the nav bar title becomes the article title. The title, formatted time and
 * content are put into a fixed HTML template, which is loaded into the WebView. Loading must
 * follow initFrame, because the callback writes into webView.
 */
package com.welsaren.app.activity.expert;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_DateUtils;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.entity.ExpertNewsDetailBean;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.utils.NavUtils;
import com.welsaren.app.utils.ResponseUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @className NewsDetailActivity
 * @description 专家 新闻 详情
 */
public class NewsDetailActivity extends BaseActivity implements NavListener,GB_OnNetWorkListener,View.OnClickListener {
	
	//传递的新闻ID
	private String id;
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame();
		initParameter();
		// initParameter runs before loadData so the request carries the id.
		loadData();
	}
	
	private void initParameter() {
		id = getIntent().getStringExtra(getString(R.string.tag_arg_1));
	}
	
	/**
	 * 初始化UI
	 */	
	private void initFrame() {
		
		setContentView(R.layout.activity_expert_news_detail);
		// A blank title holds the nav bar in place until the article title arrives.
		NavUtils.setTitle(" ", Color.WHITE, getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		
		// 网页View
		webView = (WebView)findViewById(R.id.webView);
		
		// JavaScript is enabled so scripts inside article content can run.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // An initial scale of 1 percent with a wide viewport makes the WebView zoom out to fit the
        // width. The template's 2–3 em fonts keep text readable at that zoom, and built-in zoom
        // controls allow zooming in.
        webView.setInitialScale(1);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setUseWideViewPort(true);       
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
				
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// With no network the page stays blank and no dialog appears.
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null, getString(R.string.progress_loading), this);
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("id", id));
			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().expertNewsShow(), arr, 1, this);
		}
	}
	
	@Override
	public void GB_requestDidFailed(int code) {
		// A failure only closes the dialog, so the WebView stays empty.
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		
	}
	
	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestCode) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		if (ResponseUtils.checkStr(response.getResultStr(), this)) {
			ExpertNewsDetailBean bean = GB_JsonUtils.getBean(ResponseUtils.getData(response.getResultStr()), ExpertNewsDetailBean.class);
			NavUtils.setTitle(bean.getTitle(), Color.WHITE, getResources().getColor(
					R.color.app_main_color), this);
			// The placeholders {{title}}, {{date}} and {{content}} are each replaced once below.
			String html = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head><body style=\"background-color:#fff;padding:1em;\"><div style=\"font-size:3em;color:#e55757;\">{{title}}</div><div style=\"font-size:2em;color:#33ccc9;margin-top:1em\">{{date}}</div><div style=\"font-size:2em;color:#86878b;\">{{content}}</div></body></html>";
			// The title is HTML-encoded, so characters such as < show as text.
			html = html.replace("{{title}}", TextUtils.htmlEncode(bean.getTitle()));
			// inputtime is in seconds and multiplied by 1000 before formatting, for example "3"
			// gives 3000 ms.
			html = html.replace("{{date}}", GB_DateUtils.getStringByFormat(
					"yyyy-MM-dd HH:mm:ss",
					Long.valueOf(bean.getInputtime()) * 1000));
			// Content is inserted without encoding, so its own markup renders as HTML.
			html = html.replace("{{content}}", bean.getContent());

			webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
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
	public void onClick(View view) {

	}
	
}
