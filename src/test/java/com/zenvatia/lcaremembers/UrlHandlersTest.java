package com.zenvatia.lcaremembers;

import static com.zenvatia.lcaremembers.MainActivityTest.loaded;
import static com.zenvatia.lcaremembers.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.web.ServerPath;

@RunWith(RobolectricTestRunner.class)
public class UrlHandlersTest {
    static final String PAY = "intent://pay?x=1#Intent;scheme=ispmobile;package=kvp.jjy.MispAndroid320;end";

    MainActivity activity;
    WebViewClient client;

    @Before
    public void startApp() {
        activity = start(null);
        client = shadowOf(activity.webView).getWebViewClient();
    }

    boolean navigate(String url) {
        return client.shouldOverrideUrlLoading(activity.webView, url);
    }

    Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pathPagesGetTheDeviceQuery() {
        String login = activity.baseUrl + ServerPath.LOGIN.path;
        assertTrue(navigate(login));
        // A path page without a query gets '?' plus the device query, and one with ?tab=2 gets
        // '&'.
        assertEquals(login + "?" + MainActivity.buildQueryString(), loaded(activity));

        String setting = activity.baseUrl + ServerPath.SETTING.path + "?tab=2";
        assertTrue(navigate(setting));
        assertEquals(setting + "&" + MainActivity.buildQueryString(), loaded(activity));

        // 이미 기기 정보가 붙은 주소는 웹뷰가 직접 읽는다
        assertFalse(navigate(loaded(activity)));
    }

    @Test
    public void appSchemeOpensItsUrlParameter() {
        assertTrue(navigate("lcaremembers://open?url=/kr/mobile/event.jsp"));
        assertEquals(activity.baseUrl + "/kr/mobile/event.jsp", loaded(activity));

        // Without a url parameter, the base address itself is loaded.
        assertTrue(navigate("lcaremembers://open"));
        assertEquals(activity.baseUrl, loaded(activity));
    }

    @Test
    public void intentUrlStartsTheAppItNames() {
        assertTrue(navigate(PAY));
        Intent started = nextStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // Host, path and query are kept, and the scheme extra replaces intent as the scheme.
        assertEquals("ispmobile://pay?x=1", started.getDataString());
    }

    @Test
    public void otherSchemesOpenOutside() {
        assertTrue(navigate("tel:0212345678"));
        assertEquals("tel:0212345678", nextStarted().getDataString());
    }

    @Test
    public void ordinaryPageIsLeftToTheWebView() {
        String before = loaded(activity);
        // A plain https page on any host returns false, loads nothing and starts no activity.
        assertFalse(navigate("https://www.other.example/page.jsp"));
        assertEquals(before, loaded(activity));
        assertNull(nextStarted());
    }

    @Test
    public void openUrlWithIntentUrlStartsTheApp() {
        activity.openUrl(PAY);
        assertEquals("ispmobile://pay?x=1", nextStarted().getDataString());
    }
}
