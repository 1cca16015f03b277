/*
 * Dialog button listener that passes any click to its UpdateChecker, which opens the store page
 * and closes the activity.
 */
package app.update;

import android.content.DialogInterface;

public class MarketClickListener implements DialogInterface.OnClickListener {
    public final UpdateChecker owner;

    public MarketClickListener (UpdateChecker owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.openMarket();
    }
}
