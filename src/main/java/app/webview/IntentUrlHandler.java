package app.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

import app.webview.intercept.UrlHandler;

public class IntentUrlHandler implements UrlHandler {
    public static final String keyword = "intent://";

    // url 안의 intent:// 부분을 ACTION_VIEW로 열 URI로 바꾼다
    // 예) intent://pay?x=1#Intent;scheme=ispmobile;package=...;end → ispmobile://pay?x=1
    public static String toIntentUri(String url) {
        String intentUrl = url.substring(url.indexOf(keyword));
        try {
            return Intent.parseUri(intentUrl, Intent.URI_INTENT_SCHEME).getDataString();
        } catch (URISyntaxException e) {
            return intentUrl;
        }
    }

    @Override
    public boolean matchesUrl(String url) {
        return url.startsWith(keyword);
    }

    @Override
    public boolean handleUrl(WebViewClient client, WebView view, String url) {
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(toIntentUri(url))));
        // Returning true tells the caller this handler consumed the URL.
        return true;
    }
}
