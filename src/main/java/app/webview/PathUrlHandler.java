/*
 * Reloads pages on the configured paths in the same WebView with the app's device query string
 * appended, so the server receives the device details on those pages.
 */
package app.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvatia.lcaremembers.MainActivity;

import app.webview.intercept.UrlHandler;

public class PathUrlHandler implements UrlHandler {
    /**
     * Each entry is matched as a substring anywhere in the URL, not only in its path. The array
     * must be set before matchesUrl runs.
     */
    public String[] paths;

    // 지정된 경로이면서 아직 기기 정보(udid=)가 붙지 않은 URL
    @Override
    public boolean matchesUrl(String url) {
        // URLs that already carry udid= are declined, so the reloaded URL is not rewritten a
        // second time and no load loop forms.
        if (url.contains("udid=")) return false;
        for (String path : paths) {
            if (url.contains(path)) return true;
        }
        return false;
    }

    // 앱/기기 정보를 붙여 같은 뷰에서 다시 연다
    @Override
    public boolean handleUrl(WebViewClient client, WebView view, String url) {
        // The separator depends on whether a query exists: /a.jsp?tab=2 becomes
        // /a.jsp?tab=2&<device query>, and /a.jsp becomes /a.jsp?<device query>.
        view.loadUrl(url + (url.contains("?") ? "&" : "?") + MainActivity.buildQueryString());
        return true;
    }
}
