/*
 * Sends every link whose scheme is not http or https to the system as an ACTION_VIEW intent, and
 * claims it so the WebView never tries to load it.
 */
package app.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.webview.intercept.UrlHandler;

public class LinkUrlHandler implements UrlHandler {

    // http(s)가 아닌 링크 (tel:, mailto:, sms:, market:, 다른 앱의 스킴)
    @Override
    public boolean matchesUrl(String url) {
        return !url.startsWith("http://") && !url.startsWith("https://");
    }

    // 외부 앱으로 연다
    @Override
    public boolean handleUrl(WebViewClient client, WebView view, String url) {
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }
}
