/*
 * Closes the write-storage rationale dialog with no other action. The download listener argument
 * is not kept.
 */
package app.web;

import android.content.DialogInterface;

public class StorageCancelListener implements DialogInterface.OnClickListener {
    public StorageCancelListener(FileDownloadListener fileDownloadListener) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
