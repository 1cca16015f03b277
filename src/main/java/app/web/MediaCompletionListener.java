/*
 * When the intro media finishes, the player is released and the intro view is swapped for the web
 * view.
 */
package app.web;

import android.media.MediaPlayer;
import android.view.View;

import com.zenvatia.lcaremembers.MainActivity;

public class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MainActivity activity;

    public MediaCompletionListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.stop();
        // After release the MediaPlayer instance cannot be used again.
        mp.release();
        activity.webView.setVisibility(View.VISIBLE);
        activity.introView.setVisibility(View.GONE);
    }
}
