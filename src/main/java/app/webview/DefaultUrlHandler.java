/*
 * A catch-all UrlHandler that claims every URL and then declines it, so the WebView loads the page
 * itself. Because it matches everything, it only has an effect when asked after the more specific
 * handlers.
 */
package app.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.webview.intercept.UrlHandler;

public class DefaultUrlHandler implements UrlHandler {

    // 모든 URL: 웹뷰가 직접 읽도록 false를 돌려준다
    @Override
    public boolean matchesUrl(String url) {
        return true;
    }

    @Override
    public boolean handleUrl(WebViewClient client, WebView view, String url) {
        return false;
    }
}
