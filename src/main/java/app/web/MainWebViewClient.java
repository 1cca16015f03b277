/*
 * Drives the loading indicator and routes navigations to plugin handlers. A page start shows
 * progressImage and starts its animation, and a page finish hides it and stops it. Each requested
 * URL is offered to the handlers in list order, and the first whose matchesUrl accepts it decides
 * the result.
 */
package app.web;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.update.LogUtil;
import app.webview.intercept.UrlHandler;
import com.zenvatia.lcaremembers.MainActivity;

import java.util.List;

public class MainWebViewClient extends WebViewClient {

    public final MainActivity activity;

    public List<UrlHandler> urlHandlers;

    public MainWebViewClient(MainActivity activity) {
        this.activity = activity;
        // The handler list is read once, at construction, so its order fixes the matching
        // priority.
        this.urlHandlers = MainActivity.getPlugins(activity);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressImage.setVisibility(View.INVISIBLE);
        // progressImage's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) activity.progressImage.getBackground();
        animationDrawable.stop();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.progressImage.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) activity.progressImage.getBackground();
        animationDrawable.start();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        LogUtil.log("시작요청", url);

        // 첫 번째로 일치하는 핸들러가 처리
        for (UrlHandler eachHandler : urlHandlers) {
            if (eachHandler.matchesUrl(url)) {
                // Later handlers are never consulted once one matches.
                return eachHandler.handleUrl(this, view, url);
            }
        }

        // With no match, the WebView's default handling applies.
        return super.shouldOverrideUrlLoading(view, url);
    }

}
