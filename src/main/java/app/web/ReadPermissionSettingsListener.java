/*
 * Opens the system's app-details settings screen, where the user can grant storage permission, and
 * then closes the rationale dialog.
 */
package app.web;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class ReadPermissionSettingsListener implements DialogInterface.OnClickListener {
    public final NativeBridge bridge;

    public ReadPermissionSettingsListener(NativeBridge nativeBridge) {
        this.bridge = nativeBridge;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent appIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.parse("package:" + bridge.activity.getApplicationContext().getPackageName()));
        bridge.activity.startActivity(appIntent);
        // The dialog is cancelled after the settings screen launches.
        dialog.cancel();
    }
}
