/*
 * Reports whether the device looks rooted, first by trying to start an su process and then by
 * checking a fixed list of paths built under the external storage directory.
 */
package app.update;

import android.os.Environment;

import java.io.File;

public class RootChecker {
    public static final String sdCardPath = Environment.getExternalStorageDirectory() + "";

    public static String[] suPaths = {
            sdCardPath + "/system/bin/su", sdCardPath + "/system/xbin/su",
            sdCardPath + "/system/app/SuperUser.apk", sdCardPath + "/data/data/com.noshufou.android.su",
            sdCardPath + "/data/data/com.tegrak.lagfix", sdCardPath + "/data/data/eu.chainfire.supersu"
    };

    public static boolean isRooted () {
        boolean isRooted = false;
        try {
            // If su starts without an exception, the device counts as rooted, and the process is
            // destroyed at once because only the launch matters. Any failure falls through to the
            // file checks.
            Runtime.getRuntime().exec("su").destroy();
            return true;
        }
        catch (Exception e) {
        }

        if (!isRooted) {
            File curr;

            for (String suPath : suPaths) {
                curr = new File(suPath);
                // Only an existing regular file counts, so a directory at one of these paths does
                // not.
                if (curr.exists() && curr.isFile()) {
                    return true;
                }
            }
        }

        return isRooted;
    }
}
