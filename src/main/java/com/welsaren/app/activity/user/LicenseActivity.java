/*
 * Shows the page at Api/other/agreement in a WebView, under a nav bar whose left button pops the
 * screen through ActivityManager. The network callbacks and the click handler have empty bodies.
 */
package com.welsaren.app.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.utils.NavUtils;

public class LicenseActivity extends BaseActivity implements NavListener,GB_OnNetWorkListener,View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initFrame();
	}
	
	private void initFrame(){
		this.setContentView(R.layout.activity_license);
		NavUtils.setTitle(this.getString(R.string.title_license), Color.WHITE, 
				this.getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);
		
		WebView mWebView = (WebView) this.findViewById(R.id.licenseView);
		mWebView.getSettings().setJavaScriptEnabled(true);  
		// Initial scale 1 together with a wide viewport lets the page lay out at its own width and
		// start zoomed out to fit the view. Built-in zoom controls stay off.
		mWebView.setInitialScale(1);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setUseWideViewPort(true); 
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// The host comes from the system property stub.host, or the default shown. The path is
		// appended with no separator, so the host must end with a slash to form host +
		// "Api/other/agreement".
		mWebView.loadUrl(System.getProperty("stub.host", "https://api.example/") + "Api/other/agreement");  
	}

	@Override
	public void onClickLeft() {
		ActivityManager.getInstance().popActivity();
	}

	@Override
	public void onClickRight() {}

	@Override
	public void onClick(View v) {}

	@Override
	public void GB_requestDidFailed(int i) {}

	@Override
	public void GB_requestDidSuccess(GB_Response r, int i) {}

}
