/*
 * Closes the read-storage rationale dialog without further action. The bridge argument is not
 * kept.
 */
package app.web;

import android.content.DialogInterface;

public class RationaleCancelListener implements DialogInterface.OnClickListener {
    public RationaleCancelListener(NativeBridge nativeBridge) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
