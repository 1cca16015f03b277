/*
 * Serves as the main WebView's chrome client. Popup windows open as child WebViews placed inside
 * the main WebView, and JavaScript alerts show as native dialogs. Each popup gets
 * CloseWindowClient so it can be removed, and SameViewWebViewClient so its links stay inside it.
 */
package app.web;

import android.app.AlertDialog;
import android.os.Message;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenvatia.lcaremembers.MainActivity;

public class MainChromeClient extends WebChromeClient {

    public final MainActivity activity;

    public MainChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog,
                                  boolean isUserGesture, Message resultMsg) {

        // 새로운 webview 생성
        WebView newWebView = new WebView(activity);
        // The popup gets its own settings. These include multiple-window support, so it can open
        // further popups through this same flow.
        WebSettings webSettings = newWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // 확대 컨트롤 사용
        webSettings.setBuiltInZoomControls(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 멀티 윈도우 허용
        webSettings.setSupportMultipleWindows(true);

        // 기존 webview에 새로운 webview 붙이기
        activity.webView.addView(newWebView);

        // 뷰 종료시 조치 설정
        newWebView.setWebChromeClient(new CloseWindowClient(this));
        // webview transport 설정
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        // The new view must be placed in the transport before the message is sent. The WebView
        // then loads the popup's content into it.
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();

        // 새로운 창에서 링크 클릭시 처리
        newWebView.setWebViewClient(new SameViewWebViewClient(this));
        // Returning true reports that a window was created.
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The dialog cannot be cancelled, so the alert ends only through OK. There
        // JsConfirmListener confirms the result.
        new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new JsConfirmListener(this, result))
                .setCancelable(false)
                .create()
                .show();

        // True tells the WebView the alert is handled here, so its own dialog is not shown.
        return true;
    }

}
