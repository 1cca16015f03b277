package app.update;

import android.os.Handler;
import android.os.Message;

public class VersionCheckHandler implements Handler.Callback {
    public final UpdateChecker owner;

    public VersionCheckHandler(UpdateChecker owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message message) {
        String appVer = UpdateChecker.getAppVersion(owner.context).substring(UpdateChecker.getAppVersion(owner.context).indexOf(".") + 1);
        String newVer = (String) message.obj;

        if (!appVer.equals("") && !newVer.equals("")) {
            Integer appVerInteger = Integer.parseInt(appVer);
            Integer newVerInteger = Integer.parseInt(newVer);
            if (appVerInteger < newVerInteger) {
                owner.showUpdateDialog();
            }
        }
        return false;
    }
}
