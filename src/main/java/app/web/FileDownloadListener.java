/*
 * Passes WebView downloads to the system DownloadManager. The file name comes from the
 * Content-Disposition header, or else from the URL's last path segment. If any step throws, the
 * download is not enqueued. The storage-permission flow runs instead: a rationale dialog or a
 * direct request.
 */
package app.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;

import com.zenvatia.lcaremembers.MainActivity;
import com.zenvatia.lcaremembers.R;

public class FileDownloadListener implements DownloadListener {

    public final MainActivity activity;

    public FileDownloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        try {
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            String fileName = uri.getLastPathSegment();
            // Lowercasing is only for the search. The index is then used on the original header,
            // so the name keeps its case. A null header skips header parsing.
            int cdIndex = contentDisposition == null ? -1 : contentDisposition.toLowerCase().lastIndexOf("filename=");
            if (cdIndex >= 0) {
                // 9 is the length of "filename=". For example, attachment; filename="a.pdf" leaves
                // "a.pdf" with its quotes.
                fileName = contentDisposition.substring(cdIndex + 9);
                // The name is cut before its last ';', which drops a trailing parameter. A ';' at
                // position 0 is not cut.
                int ctIndex = fileName.lastIndexOf(";");
                if (ctIndex > 0) {
                    fileName = fileName.substring(0, ctIndex);
                }
                // Drops the quotes of the usual form, e.g. filename="a.pdf" gives a.pdf.
                fileName = fileName.replace("\"", "");
            }
            // Directory parts are stripped so the file lands directly in Downloads.
            fileName = baseName(fileName);
            // The extension is the text after the last '.', lowercased. With no dot the whole name
            // is used, so "report" gives "report". A null name throws here and goes to the catch.
            String ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
            // The MIME type can be null for an unknown extension.
            String type = mimeTypeMap.getMimeTypeFromExtension(ext);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(fileName);
            request.setDescription(url);
            request.setMimeType(type);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            // The system notification stays visible during the download and after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            dm.enqueue(request);
        } catch (Exception e) {
            // Below API 23, or when permission is already granted, a failure ends silently.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    // When a rationale is due, a dialog explains the need and offers the settings
                    // screen. Otherwise the permission is requested directly.
                    if (activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                        dialog.setMessage(activity.getString(R.string.app_name) + "앱의 저장공간 권한을 허용해야 이용가능합니다.\n'앱 정보 > 권한'에서 허용 여부를 확인해 주세요.")
                                .setCancelable(false)
                                .setPositiveButton("설정", new StorageSettingsListener(this))
                                .setNegativeButton("닫기", new StorageCancelListener(this));
                        AlertDialog alert = dialog.create();
                        alert.show();
                    } else {
                        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                    }
                }
            }
        }
    }

    /**
     * A null name is returned unchanged. The later of '/' or '\\' marks the split, so "x/y\\z.pdf"
     * gives "z.pdf". With neither separator present the separator is -1, so the whole string is
     * kept.
     */
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        int separator = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(separator + 1);
    }
}
