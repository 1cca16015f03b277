/*
 * Opens this app's system details settings screen from the download rationale dialog, so storage
 * permission can be granted there. The dialog is then closed.
 */
package app.web;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class StorageSettingsListener implements DialogInterface.OnClickListener {
    public final FileDownloadListener downloadListener;

    public StorageSettingsListener(FileDownloadListener fileDownloadListener) {
        this.downloadListener = fileDownloadListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent appIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.parse("package:" + downloadListener.activity.getApplicationContext().getPackageName()));
        downloadListener.activity.startActivity(appIntent);
        dialog.cancel();
    }
}
