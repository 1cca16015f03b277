/*
 * Runs on the handler's thread when the version task posts its result. It strips spaces and dots
 * from the installed version name, parses both values as integers, and shows the update dialog
 * only when the installed number is smaller.
 */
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
        // 서버 버전과 같은 방식(공백과 점을 뺀 숫자)으로 맞춘다
        String appVer = UpdateChecker.getAppVersion(owner.context).replace(" ", "").replace(".", "");
        String newVer = (String) message.obj;

        if (!appVer.equals("") && !newVer.equals("")) {
            try {
                Integer appVerInteger = Integer.parseInt(appVer);
                Integer newVerInteger = Integer.parseInt(newVer);
                // For example, an installed "1.2.3" becomes 123 and a server "1.3.0" becomes 130,
                // so the dialog is shown. The failure value "0" is never larger, so it never
                // triggers the dialog.
                if (appVerInteger < newVerInteger) {
                    owner.showUpdateDialog();
                }
            } catch (NumberFormatException e) {
                // 숫자가 아닌 응답(오류 페이지 등)은 버전 확인 실패로 보고 넘어간다
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
