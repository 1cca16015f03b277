/*
 * Boots the activity once under Robolectric and prints the WebView's last requested URL and
 * whether the activity is finishing. It asserts nothing, so it passes unless startup throws.
 */
package com.zenvatia.lcaremembers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 실행기: 폰 대신 Robolectric 위에서 MainActivity를 띄우고, WebView가 읽은 URL과 종료 여부를 출력한다.
 * mvn -q test -Dtest=AppLauncher [-Ddeeplink='lcaremembers://open?url=/kr/mobile/event.jsp&id=7']
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        // Without the deeplink system property the intent stays null, and the activity is built
        // with Robolectric's default launch intent.
        String deepLink = System.getProperty("deeplink");
        Intent intent = deepLink == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        // setup() drives the activity through create, start, resume and visible, so anything
        // loaded during startup shows up in the output below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        System.out.println("loaded: " + shadowOf(activity.webView).getLastLoadedUrl());
        System.out.println("finishing: " + activity.isFinishing());
    }
}
