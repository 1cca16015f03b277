/*
 * Defines a URL plugin. matchesUrl selects the handler, and handleUrl's return value becomes the
 * result of shouldOverrideUrlLoading.
 */
package app.webview.intercept;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public interface UrlHandler {
    boolean matchesUrl(String url);

    boolean handleUrl(WebViewClient client, WebView view, String url);
}
