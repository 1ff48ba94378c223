package cn.welsaren.health.zhibo;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.welsaren.health.OKHttpUtils.API;
import cn.welsaren.health.R;

/**
 * 直播: plays the live room whose id the H5 page handed over (extra "zhiBoID") in its web player.
 */
public class LiveStreamActivity extends Activity {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(API.live(getIntent().getStringExtra("zhiBoID")));
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
