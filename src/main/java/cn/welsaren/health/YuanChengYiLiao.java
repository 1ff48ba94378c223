/*
 * Shows one web page in a WebView with JavaScript and DOM storage turned on. The back key steps
 * back through the page history before it leaves the screen. Subclasses can override pageUrl to
 * choose the page.
 */
package cn.welsaren.health;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 远程医疗: shows the remote-doctor page whose URL the login endpoint handed over (extra "url").
 */
public class YuanChengYiLiao extends Activity {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps the links the page opens inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(pageUrl());
    }

    protected String pageUrl() {
        // Null when the starting intent has no "url" extra.
        return getIntent().getStringExtra("url");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView before the activity itself is torn down.
        webView.destroy();
        super.onDestroy();
    }
}
