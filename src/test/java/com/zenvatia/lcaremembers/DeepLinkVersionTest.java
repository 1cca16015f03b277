/*
 * Checks how the activity handles app-scheme deep links, which signing hash the gate URL carries,
 * and what it does with the version server's answer. Deep links arrive both at launch and through
 * onNewIntent. The version tests stand up a local HTTP server, point the shared static ServerPath
 * domains at it, wait for the background check to finish and drain the main looper so any dialog
 * appears. The domains are always restored afterwards.
 */
package com.zenvatia.lcaremembers;

import static com.zenvatia.lcaremembers.MainActivityTest.loaded;
import static com.zenvatia.lcaremembers.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Set;

import app.web.ServerPath;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkVersionTest {

    /**
     * Builds the same ACTION_VIEW intent the system would deliver for a tapped link.
     */
    static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void deepLinkOpensItsPageWithAllParameters() {
        MainActivity activity = start(link("lcaremembers://open?url=/kr/mobile/event.jsp&id=7&type=a"));
        // The url parameter becomes the path and the other parameters follow as its query in
        // order: url=/kr/mobile/event.jsp&id=7&type=a gives
        // baseUrl/kr/mobile/event.jsp?id=7&type=a.
        assertEquals(activity.baseUrl + "/kr/mobile/event.jsp?id=7&type=a", loaded(activity));

        // A second link delivered to the running activity replaces the page in the same way.
        activity.onNewIntent(link("lcaremembers://open?url=/kr/mobile/notice.jsp&no=12&page=3"));
        assertEquals(activity.baseUrl + "/kr/mobile/notice.jsp?no=12&page=3", loaded(activity));
    }

    @Test
    public void deepLinkOffTheAppHostOpensNothing() {
        MainActivity activity = start(null);
        String gate = loaded(activity);
        activity.onNewIntent(link("lcaremembers://open?url=https://www.other.example/x.jsp&id=1"));
        activity.onNewIntent(link("lcaremembers://open?url=javascript:alert(1)"));
        // A full address on another host and a javascript: URL must both leave the page loaded at
        // startup unchanged.
        assertEquals(gate, loaded(activity));
    }

    @Test
    public void gateCarriesTheSigningKeyHash() throws Exception {
        byte[] certificate = "test-certificate".getBytes(StandardCharsets.UTF_8);
        // Replaces the signatures Robolectric reports for the app package, so the hash is computed
        // from known bytes.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.zenvatia.lcaremembers").signatures =
                new Signature[] { new Signature(certificate) };
        // The expected key is computed the way HashKeyProvider computes it: SHA-1 over the
        // certificate bytes, then single-line Base64.
        String expected = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(certificate), Base64.NO_WRAP);

        // The hash key must be the last parameter of the gate URL.
        assertTrue(loaded(start(null)).endsWith("&hashKey=" + expected));
    }

    // 버전 서버 주소를 domain으로 돌려 앱을 시작한다
    static MainActivity startAgainst(String domain) throws Exception {
        // Both domains are overwritten because debuggable and release builds use different ones.
        // The originals are saved so the finally block can restore them for later tests.
        String app = ServerPath.APP_DOMAIN.path, dev = ServerPath.DEV_DOMAIN.path;
        ServerPath.APP_DOMAIN.path = domain;
        ServerPath.DEV_DOMAIN.path = domain;
        try {
            // A snapshot of the live threads, so only threads created during startup are waited
            // for.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            MainActivity activity = start(null);
            // 시작하며 띄운 버전 확인 스레드가 끝나면 그 결과 메시지를 처리한다
            for (Thread each : Thread.getAllStackTraces().keySet()) {
                // Unnamed threads get the default Thread-N name. Waiting at most 5 seconds for
                // each keeps a silent server from hanging the test.
                if (!before.contains(each) && each.getName().startsWith("Thread-")) each.join(5000);
            }
            // Runs what the finished thread posted to the main looper, such as showing the update
            // dialog.
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } finally {
            ServerPath.APP_DOMAIN.path = app;
            ServerPath.DEV_DOMAIN.path = dev;
        }
    }

    static MainActivity startWithLatestVersion(final String answer) throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request to the version-check path gets status 200 and the given body, whatever its
        // query.
        server.createContext(ServerPath.VERSION_CHECK.path, exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            return startAgainst("http://127.0.0.1:" + server.getAddress().getPort());
        } finally {
            // The server can stop as soon as startAgainst returns, because that method already
            // waited for the check to finish.
            server.stop(0);
        }
    }

    @Test
    public void newerVersionOpensTheMarket() throws Exception {
        // The answer contains a space, and it must still count as newer than the app's 1.0 and
        // bring up the update dialog.
        MainActivity activity = startWithLatestVersion("1. 3");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("새로운 버전이 존재합니다.\n마켓으로 이동합니다.", shadowOf(dialog).getMessage());

        // Confirming must open the store page for the app's package and finish the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.zenvatia.lcaremembers",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sameVersionErrorPageOrNoServerShowsNoDialog() throws Exception {
        // An equal version, a non-version HTML body and an unreachable server must all leave the
        // app running with no dialog.
        assertFalse(startWithLatestVersion("1.0").isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        assertFalse(startWithLatestVersion("<html>Error</html>").isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        int closedPort;
        // A port bound and released at once most likely has no listener, so the connection is
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        startAgainst("http://127.0.0.1:" + closedPort);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
