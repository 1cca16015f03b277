/*
 * Keeps every link clicked in a popup inside that popup. The link is loaded there, and true is
 * returned to take over the navigation.
 */
package app.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SameViewWebViewClient extends WebViewClient {

    public SameViewWebViewClient(MainChromeClient mainChromeClient) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // url 로딩.
        view.loadUrl(url);
        return true;
    }
}
