/*
 * Holds the state that the version-check flow shares: the context, the package name to open in the
 * store, and a Handler whose callback compares versions. VersionCheckTask posts the server version
 * to handler, VersionCheckHandler may then call showUpdateDialog, and the dialog's button calls
 * openMarket.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import app.web.ServerPath;

public class UpdateChecker {
    public Context context;
    public final String versionPath = ServerPath.VERSION_CHECK.path;
    public String packageName;
    public Handler handler;

    public UpdateChecker (Context context) {
        this.context = context;
        // A Handler built this way is bound to the looper of the constructing thread, so the
        // UpdateChecker must be built on the UI thread for the dialog to be shown there.
        this.handler = new Handler(new VersionCheckHandler(this));
    }

    public static String getAppVersion(Context context){
        String appVer = null;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVer = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // 버전을 알 수 없으면 null 반환
        }
        return appVer;
    }

    public final void openMarket() {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        // packageName must be set before this runs, and the caller sets it right after
        // construction.
        marketIntent.setData(Uri.parse("market://details?id=" + packageName));
        // context is cast to Activity to finish it after the store opens, so the UpdateChecker
        // must be built with an Activity.
        context.startActivity(marketIntent);
        ((Activity) context).finish();
    }

    public final void showUpdateDialog() {
        AlertDialog.Builder alertBox = new AlertDialog.Builder(context);
        alertBox.setMessage("새로운 버전이 존재합니다.\n마켓으로 이동합니다.");
        // Because the dialog cannot be cancelled, the store button is the only way out, and it
        // also finishes the activity.
        alertBox.setCancelable(false);
        alertBox.setPositiveButton("이동", new MarketClickListener(this));
        alertBox.create().show();
    }
}
