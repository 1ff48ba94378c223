package cn.welsaren.health;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView, telling pages from scripts: a "javascript:" URL runs in the page and
 * does not replace it, as on a phone. Keeps every URL each web view was given.
 */
@Implements(WebView.class)
public class PageWebView extends ShadowWebView {

    private static final Map<WebView, List<String>> loaded = new WeakHashMap<>();

    @RealObject
    private WebView realWebView;

    private String page;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        record(url);
        super.loadUrl(url);
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        record(url);
        super.loadUrl(url, headers);
    }

    private void record(String url) {
        synchronized (loaded) {
            loaded.computeIfAbsent(realWebView, w -> new ArrayList<>()).add(url);
        }
        if (url != null && !url.startsWith("javascript:")) {
            page = url;
        }
    }

    /** The page shown: the last URL given that is not a script. */
    @Implementation
    @Override
    protected String getUrl() {
        return page;
    }

    /** Every URL (pages and scripts) the web view was given, in order. */
    public static List<String> loadedUrls(WebView webView) {
        synchronized (loaded) {
            return new ArrayList<>(loaded.getOrDefault(webView, new ArrayList<>()));
        }
    }
}
