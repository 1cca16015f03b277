/*
 * Holds the methods that page JavaScript can call. Each method marked @JavascriptInterface lets
 * the page close the activity, read the device id and app version, trigger back handling, and open
 * the image picker. It can also store a string in default SharedPreferences. The picker is gated
 * by the read-storage permission.
 */
package app.web;

import android.Manifest;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.zenvatia.lcaremembers.MainActivity;
import com.zenvatia.lcaremembers.R;

public class NativeBridge {

    public final MainActivity activity;

    public NativeBridge(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @JavascriptInterface
    public void appFinish() {
        // The toast uses the application context, so it stays visible after the activity finishes.
        Toast.makeText(activity.getApplicationContext(), "잘못된 접근으로 앱을 종료시킵니다.", Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @JavascriptInterface
    public String getDeviceId() {
        // The static MainActivity.udid is returned as is.
        return MainActivity.udid;
    }

    @JavascriptInterface
    public String getVersion() {
        try {
            // The versionName is read from this app's own package info with no flags.
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the page gets an empty string instead of an exception.
            return "";
        }
    }

    @JavascriptInterface
    public void goBack() {
        // The "WEB" tag goes to the activity's shared back handling.
        activity.handleBack("WEB");
    }

    @JavascriptInterface
    public void openFileChooseWithCallBack() {

        // On API 23+ without permission, this method returns before opening the picker. The dialog
        // or the permission request is the only outcome then.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                if (activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    dialog.setMessage(activity.getString(R.string.app_name) + "앱의 저장공간 권한을 허용해야 이용가능합니다.\n'앱 정보 > 권한'에서 허용 여부를 확인해 주세요.")
                            .setCancelable(false)
                            .setPositiveButton("설정", new ReadPermissionSettingsListener(this))
                            .setNegativeButton("닫기", new RationaleCancelListener(this));
                    AlertDialog alert = dialog.create();
                    alert.show();
                } else {
                    // The request uses MainActivity.REQUEST_OPEN_PICKER as its code.
                    activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MainActivity.REQUEST_OPEN_PICKER);
                }
                return;
            }
        }

        // This is reached below API 23, or when read permission is already granted.
        MainActivity.openImagePickerFor(activity);
    }

    @JavascriptInterface
    public void setDeviceInfo(String name, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(name, value);
        // commit writes synchronously before returning. A repeated name overwrites the earlier
        // value.
        ed.commit();
    }

}
