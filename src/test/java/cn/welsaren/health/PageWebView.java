package cn.welsaren.health;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView, telling pages from scripts: a "javascript:" URL runs in the page and
 * does not replace it, as on a phone (named in robolectric.properties).
 */
@Implements(WebView.class)
public class PageWebView extends ShadowWebView {

    /**
     * The last URL loaded that was not a script.
     */
    private String page;
    private boolean scriptAfterPage;
    /** The scripts run in the page, in order. */
    final List<String> scripts = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        // Recorded before the real load, so getUrl is right as soon as this returns.
        record(url);
        super.loadUrl(url, headers);
    }

    private void record(String url) {
        // A null URL goes to scripts and leaves the page as it is.
        if (url != null && !url.startsWith("javascript:")) {
            page = url;
            scriptAfterPage = false;
        } else {
            // A script before any page leaves getUrl to Robolectric's value.
            scriptAfterPage = page != null;
            scripts.add(url);
        }
    }

    /** The page shown: a script run since the page was loaded leaves it in place. */
    @Implementation
    @Override
    protected String getUrl() {
        return scriptAfterPage ? page : super.getUrl();
    }
}
