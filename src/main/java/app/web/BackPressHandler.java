/*
 * Handles a back press in the main activity. Inside the web history, the login/index page needs a
 * second press within MainActivity.FINISH_INTERVAL_TIME to exit; any other page goes back one
 * step. With no history, the index page is opened.
 */
package app.web;

import android.widget.Toast;

import com.zenvatia.lcaremembers.MainActivity;

public class BackPressHandler implements Runnable {

    public final MainActivity activity;

    @Override
    public void run() {

        long now = System.currentTimeMillis();
        // This is the time since the last recorded press. For example, a last press at 1000 ms and
        // now at 2500 ms gives 1500. A negative value, from a clock that moved backwards, falls
        // into the else branch and resets the timer.
        long intervalTime = (now - MainActivity.getLastBackPressTime(activity));
        String url = activity.webView.getUrl();

        // The exit check runs only while history exists. With no history, even the login page is
        // sent to INDEX.
        if (activity.webView.canGoBack()) {

            // url이 INDEX와 LOGIN 경로를 모두 포함할 경우
            if (url.contains(ServerPath.INDEX.path) && url.contains(ServerPath.LOGIN.path)) {
                // 현재 시간 - 마지막 시간이 2초 이내이면 종료
                if (0 <= intervalTime && MainActivity.FINISH_INTERVAL_TIME >= intervalTime) {
                    // The activity's base back behavior is used for the exit.
                    MainActivity.callSuperOnBackPressed(activity);
                } else {
                    // 2초 이상일때는 시간값을 저장
                    MainActivity.setLastBackPressTime(activity, now);
                    Toast.makeText(activity.getApplicationContext(), "'뒤로'버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();
                }
            } else {
                // This navigates the WebView back instead of closing the activity.
                activity.webView.goBack();
            }
        } else {
            MainActivity.openUrlFor(activity, ServerPath.INDEX.path);
        }
    }

    public BackPressHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
