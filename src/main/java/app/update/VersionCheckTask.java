/*
 * Background Runnable that fetches the latest version string from the server chosen by the build
 * type. It joins the response lines, strips spaces and dots, and posts the result to the
 * UpdateChecker's handler. On any exception it posts "0" instead. It does network I/O, so it is
 * started on its own thread.
 */
package app.update;

import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import app.web.ServerPath;

public class VersionCheckTask implements Runnable {
    public final UpdateChecker owner;

    public VersionCheckTask(UpdateChecker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        StringBuilder receiveMsg = new StringBuilder();
        Message message = new Message();

        // This reads the same release flag as MainActivity, so isRelease must be set before the
        // task starts.
        ServerPath serverPath = LogUtil.isRelease
                ? ServerPath.APP_DOMAIN
                : ServerPath.DEV_DOMAIN;

        String url = serverPath.path + owner.versionPath;

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();

            if (connection != null) {
                // Only the connect step is limited to one second, because no read timeout is set.
                connection.setConnectTimeout(1000);
                connection.setUseCaches(false);
                // A non-200 response leaves the buffer empty, so an empty string is posted and the
                // handler skips the comparison.
                if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    while(true){
                        String streamReadLine = reader.readLine();
                        if(streamReadLine == null){
                            break;
                        }
                        else{
                            // Lines are joined without separators, so a body that spans several
                            // lines becomes a single string.
                            receiveMsg.append(streamReadLine);
                        }
                    }
                    reader.close();
                }
            }

            // Message.obj carries the normalized version; for example, "1.3.0" is posted as "130".
            message.obj = receiveMsg.toString().replace(" ", "").replace(".", "");
            owner.handler.sendMessage(message);
            LogUtil.log("마켓 버전 : ", receiveMsg.toString().replace(" ", "").replace(".", ""));
        }
        catch (Exception e) {
            message.obj = "0";
            owner.handler.sendMessage(message);
            LogUtil.log("버전 체크 실패", e.toString());
        }
        finally {
            connection.disconnect();
        }
    }
}
