/*
 * Closes a popup WebView that MainChromeClient.onCreateWindow attached. It hides the popup and
 * detaches it from the main WebView.
 */
package app.web;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CloseWindowClient extends WebChromeClient {
    public final MainChromeClient mainChromeClient;

    public CloseWindowClient(MainChromeClient mainChromeClient) {
        this.mainChromeClient = mainChromeClient;
    }

    @Override
    public void onCloseWindow(WebView v) {
        // The view is hidden before removal, so it vanishes at once.
        v.setVisibility(View.GONE);
        mainChromeClient.activity.webView.removeView(v);
    }
}
