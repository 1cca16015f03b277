/*
 * Handles the app's own custom-scheme links by loading a page under baseUrl in the same WebView.
 * Both fields must be set before the first call.
 */
package app.webview;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.webview.intercept.UrlHandler;

public class SchemeUrlHandler implements UrlHandler {
    public String baseUrl;
    public String scheme;

    @Override
    public boolean matchesUrl(String url) {
        return url.startsWith(scheme + "://");
    }

    // 앱 스킴 URL의 url 파라미터가 가리키는 경로를 같은 뷰에서 연다 (없으면 baseUrl)
    @Override
    public boolean handleUrl(WebViewClient client, WebView view, String url) {
        String path = Uri.parse(url).getQueryParameter("url");
        view.loadUrl(path == null ? baseUrl : baseUrl + path);
        return true;
    }
}
