/*
 * Writes debug output to the Android log under a shared tag, as a block framed by title banners
 * and numbered by a running counter; nothing is written once isRelease is set.
 */
package app.update;

import android.util.Log;

public class LogUtil {
    public static String tag = "LogUtil";
    public static boolean isRelease = false;

    public static int logIndex = 0;
    public static void log(String title, String msg) {
        if(!isRelease) {
            Log.d(tag, "LogIndex :: " + logIndex + "");
            Log.d(tag,"=================" + title + "=================");
            Log.d(tag, msg);
            Log.d(tag,"=================" + title + "-END=============");
            logIndex++;
        }
    }
}
