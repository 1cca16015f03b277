/*
 * Exercises the main activity under Robolectric: the startup URL and WebView settings, the
 * hand-off from intro video to page, root detection, back-key and bridge goBack rules, device
 * info, page progress, pop-up windows and JavaScript alerts. The static helpers start, loaded,
 * bridge and idle are shared with the other test classes. start fixes ANDROID_ID, so every gate
 * URL carries udid=a1b2c3. The checks read shadows, so they see which URL was last requested, not
 * what was rendered.
 */
package com.zenvatia.lcaremembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import app.update.RootChecker;
import app.web.NativeBridge;
import app.web.ServerPath;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * ANDROID_ID is set before building because the gate query is built during setup.
     */
    static MainActivity start(Intent intent) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3");
        // A null intent makes Robolectric build the activity with its default launch intent.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static String loaded(MainActivity activity) {
        // The last URL passed to loadUrl on the main WebView, including javascript: URLs.
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    static NativeBridge bridge(MainActivity activity) {
        // The object the activity exposes to pages under the JavaScript name android.
        return (NativeBridge) shadowOf(activity.webView).getJavascriptInterface("android");
    }

    static void idle() {
        // Runs everything queued on the main looper. Bridge calls are followed by this because
        // their effects appear only after queued main-thread work runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // 원격 디버깅 설정값을 기억하는 WebView 그림자 (Robolectric의 것은 값을 버린다)
    @Implements(WebView.class)
    public static class DebuggingShadow extends ShadowWebView {
        /**
         * Boxed so that null means the setter was never called, which fails the equality check.
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) { debugging = enabled; }
    }

    @Test
    @Config(shadows = DebuggingShadow.class)
    public void startLoadsGateWithDeviceQuery() {
        MainActivity activity = start(null);

        // Debuggable builds must use the dev domain and enable remote debugging. Other builds use
        // the app domain with debugging off.
        boolean debuggable = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        assertEquals((debuggable ? ServerPath.DEV_DOMAIN : ServerPath.APP_DOMAIN).path, activity.baseUrl);
        // The device query has a fixed order: udid, app_ver, push_yn, os, uuid, first, hashKey.
        // With no stored token, uuid is empty and first is Y.
        assertTrue(loaded(activity), loaded(activity).startsWith(activity.baseUrl
                + "/m2/gate.jsp?udid=a1b2c3&app_ver=1.0&push_yn=N&os=android&uuid=&first=Y&hashKey="));
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        // 릴리스 빌드는 원격 디버깅을 끄고, 보안 페이지에 섞인 http 스크립트는 받지 않는다
        assertEquals(debuggable, DebuggingShadow.debugging);
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, activity.webView.getSettings().getMixedContentMode());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void introEndShowsWebView() {
        MainActivity activity = start(null);
        // The intro clip is registered with a 1000 ms length and no preparation delay, so it can
        // play to the end in looper time.
        Uri intro = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.intro);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, intro), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.introView).getFakeSurfaceHolder();
        // The WebView stays hidden while the intro plays.
        assertEquals(View.INVISIBLE, activity.webView.getVisibility());

        // Robolectric never creates the surface itself, so the callbacks are invoked directly to
        // start playback.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        // Advancing 2 seconds covers the 1000 ms clip and its completion handling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(View.GONE, activity.introView.getVisibility());
    }

    @Test
    public void suFileClosesTheApp() throws Exception {
        // Creates the first path the root checker looks at. Its parent directories are made in
        // case they do not exist in this environment.
        File su = new File(RootChecker.suPaths[0]);
        su.getParentFile().mkdirs();
        su.createNewFile();
        try {
            assertTrue(start(null).isFinishing());
        } finally {
            // Deleted in finally so later tests do not see a rooted device.
            su.delete();
        }
    }

    @Test
    public void backKeyRules() {
        MainActivity activity = start(null);
        activity.openUrl(ServerPath.SETTING.path);
        shadowOf(activity.webView).setCanGoBack(true);
        // On an ordinary page with history, back navigates the WebView instead of counting toward
        // exit.
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());

        // INDEX와 LOGIN 경로를 모두 가진 페이지: 첫 번째는 안내, 두 번째는 종료
        activity.openUrl(ServerPath.INDEX.path + "?next=" + ServerPath.LOGIN.path);
        activity.onBackPressed();
        assertEquals("'뒤로'버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // The second press exits without calling goBack, so the count stays at 1 from the first
        // page.
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());

        // 기록이 없을 때도 두 번 눌러야 종료
        MainActivity fresh = start(null);
        // Without history the same two-press rule applies, and the first press only warns.
        fresh.onBackPressed();
        assertFalse(fresh.isFinishing());
        fresh.onBackPressed();
        assertTrue(fresh.isFinishing());
    }

    @Test
    public void bridgeGoBackRules() {
        MainActivity activity = start(null);
        NativeBridge bridge = bridge(activity);
        // With no history, the bridge's goBack loads the index page instead of closing the app.
        bridge.goBack();
        idle();
        assertEquals(activity.baseUrl + ServerPath.INDEX.path, loaded(activity));
        assertFalse(activity.isFinishing());

        shadowOf(activity.webView).setCanGoBack(true);
        bridge.goBack();
        idle();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());

        // On a page matching both INDEX and LOGIN, the bridge follows the same warn-then-exit rule
        // as the back key.
        activity.openUrl(ServerPath.INDEX.path + "?next=" + ServerPath.LOGIN.path);
        bridge.goBack();
        idle();
        assertFalse(activity.isFinishing());
        bridge.goBack();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgeAppFinishVersionAndDeviceInfo() {
        MainActivity activity = start(null);
        NativeBridge bridge = bridge(activity);
        assertEquals("1.0", bridge.getVersion());

        // Stored values are read the next time a gate URL is built, so a second activity is
        // started to observe them. The token is sent as uuid, which gives uuid=tok9.
        bridge.setDeviceInfo("token", "tok9");
        bridge.setDeviceInfo("push_yn", "Y");
        bridge.setDeviceInfo("first", "N");
        String gate = loaded(start(null));
        assertTrue(gate, gate.contains("push_yn=Y&os=android&uuid=tok9&first=N&"));

        // appFinish must show a notice and close the activity.
        bridge.appFinish();
        assertEquals("잘못된 접근으로 앱을 종료시킵니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressRunsWhileAPageLoads() {
        MainActivity activity = start(null);
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        AnimationDrawable animation = (AnimationDrawable) activity.progressImage.getBackground();

        // The page callbacks are driven by hand. The spinner must be shown and animating after
        // start, then hidden and stopped after finish.
        client.onPageStarted(activity.webView, activity.baseUrl, null);
        assertEquals(View.VISIBLE, activity.progressImage.getVisibility());
        assertTrue(animation.isRunning());

        client.onPageFinished(activity.webView, activity.baseUrl);
        assertEquals(View.INVISIBLE, activity.progressImage.getVisibility());
        assertFalse(animation.isRunning());
    }

    @Test
    public void popupOpensKeepsItsLinksAndCloses() {
        MainActivity activity = start(null);
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        // The transport carries the new child WebView back, as the platform expects when a page
        // opens a window.
        WebView.WebViewTransport transport = activity.webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);

        // Returning true means the pop-up was accepted. It must sit as the first child of the main
        // WebView.
        assertTrue(chrome.onCreateWindow(activity.webView, false, true, message));
        WebView popup = transport.getWebView();
        assertEquals(popup, activity.webView.getChildAt(0));

        String link = activity.baseUrl + "/popup/next.jsp";
        // Links inside the pop-up load in the pop-up itself, not in the main view.
        assertTrue(shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, link));
        assertEquals(link, shadowOf(popup).getLastLoadedUrl());

        // Closing the window must remove the pop-up from the main WebView.
        shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
        assertEquals(0, activity.webView.getChildCount());
    }

    @Test
    public void jsAlertShowsDialogAndOkConfirms() {
        MainActivity activity = start(null);
        final boolean[] confirmed = {false};
        // The receiver records whether the JavaScript result was confirmed, so the effect of OK
        // can be checked.
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult jsResult) {
                confirmed[0] = jsResult.getResult();
            }
        });

        assertTrue(shadowOf(activity.webView).getWebChromeClient()
                .onJsAlert(activity.webView, activity.baseUrl, "안내", result));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("안내", shadowOf(dialog).getMessage());
        // OK must confirm the result. idle runs the click's queued work before the assertion.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(confirmed[0]);
    }
}
