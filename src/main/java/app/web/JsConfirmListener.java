/*
 * Completes a pending JavaScript alert when its dialog button is pressed. The client argument is
 * not stored.
 */
package app.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

public class JsConfirmListener implements DialogInterface.OnClickListener {
    public final JsResult result;

    public JsConfirmListener(MainChromeClient mainChromeClient, JsResult result) {
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Confirming releases the page's alert call, which waits for this result.
        result.confirm();
    }
}
