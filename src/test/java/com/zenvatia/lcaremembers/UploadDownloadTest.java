/*
 * Covers picking an image from the page through the bridge and sending it back as PNG data, and
 * handing page downloads to the download manager. Each test gets a fresh activity and bridge. pick
 * grants read permission, opens the chooser and answers it with a result. sent decodes the
 * javascript:sendFileData call the activity loaded, to check which image arrived.
 */
package com.zenvatia.lcaremembers;

import static com.zenvatia.lcaremembers.MainActivityTest.loaded;
import static com.zenvatia.lcaremembers.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;
import android.webkit.DownloadListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.web.NativeBridge;

@RunWith(RobolectricTestRunner.class)
public class UploadDownloadTest {

    // 테스트가 등록하는 갤러리 제공자: 요청한 _data 컬럼에 파일 경로 한 행을 준다
    public static class GalleryProvider extends ContentProvider {
        /**
         * The path returned for every query. It must be set before the provider is registered.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uses the caller's projection as its columns, so a query for _data gets one _data
            // column with one row.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] { path });
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    MainActivity activity;
    NativeBridge bridge;

    @Before
    public void startApp() {
        activity = start(null);
        bridge = MainActivityTest.bridge(activity);
    }

    /**
     * Each call removes the oldest started-for-result intent from Robolectric's queue, so
     * successive calls return successive intents and then null.
     */
    ShadowActivity.IntentForResult picker() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    void pick(Uri image) {
        // Granting first makes openFileChooseWithCallBack open the picker directly instead of
        // requesting permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        bridge.openFileChooseWithCallBack();
        // Answers the picker intent with RESULT_OK and the image as the result data, as a gallery
        // would.
        shadowOf(activity).receiveResult(picker().intent, Activity.RESULT_OK, new Intent().setData(image));
    }

    File image(String name, int width, int height) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank JPEG of the given size. Only its dimensions are checked later.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    Bitmap sent(String name) {
        // The expected call is javascript:sendFileData('name', '<base64>'); and the payload lies
        // between this prefix and the closing "');", whose 3 characters are cut off.
        String prefix = "javascript:sendFileData('" + name + "', '";
        String url = loaded(activity);
        assertTrue(url, url.startsWith(prefix) && url.endsWith("');"));
        byte[] png = Base64.decode(url.substring(prefix.length(), url.length() - 3), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    @Test
    public void chooserAsksReadPermissionFirst() {
        bridge.openFileChooseWithCallBack();
        // The permission request comes first under code 101. The first picker() call takes the
        // permission screen Robolectric recorded, so the second finds nothing left.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        // 권한 요청 화면만 열리고 갤러리는 아직 열리지 않는다
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, picker().intent.getAction());
        assertNull(picker());

        // Only a grant delivered to the result callback opens the gallery with ACTION_PICK and
        // code 4501.
        activity.onRequestPermissionsResult(101, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_GRANTED });
        ShadowActivity.IntentForResult opened = picker();
        assertEquals(4501, opened.requestCode);
        assertEquals(Intent.ACTION_PICK, opened.intent.getAction());
    }

    @Test
    public void chooserAfterDenialShowsRationale() {
        // After an earlier denial, a dialog with settings and close buttons replaces both the
        // permission request and the picker.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.READ_EXTERNAL_STORAGE, true);
        bridge.openFileChooseWithCallBack();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("설정", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("닫기", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertNull(picker());
    }

    @Test
    public void pickedFileIsSentAsPng() throws Exception {
        pick(Uri.fromFile(image("pic.jpg", 40, 20)));
        Bitmap sent = sent("pic.jpg");
        // The JPEG is re-encoded as PNG but keeps its 40×20 size.
        assertEquals(40, sent.getWidth());
        assertEquals(20, sent.getHeight());
    }

    @Test
    public void exifRotationIsApplied() throws Exception {
        File file = image("turned.jpg", 40, 20);
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // Orientation 90 means the stored 40×20 pixels are shown rotated, so the sent image must
        // come out as 20×40.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        pick(Uri.fromFile(file));
        Bitmap sent = sent("turned.jpg");
        assertEquals(20, sent.getWidth());
        assertEquals(40, sent.getHeight());
    }

    @Test
    public void contentUriIsReadThroughItsDataColumn() throws Exception {
        // The provider will report this real file as the _data path of the content URI.
        GalleryProvider.path = image("gallery.jpg", 8, 8).getAbsolutePath();
        Robolectric.setupContentProvider(GalleryProvider.class, "gallery.test");
        pick(Uri.parse("content://gallery.test/images/7"));
        // The name comes from the last segment of the file path, gallery.jpg, not from the URI.
        sent("gallery.jpg");
    }

    @Test
    public void uriWithoutPathOrNoImageShowsToast() throws Exception {
        String before = loaded(activity);
        // No provider serves this authority, so no path is found. A toast is shown and nothing is
        // loaded.
        pick(Uri.parse("content://nobody.test/images/1"));
        assertEquals("파일 정보를 가져올 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, loaded(activity));

        ShadowToast.reset();
        // 폰에서처럼 그림이 아닌 파일은 null로 읽힌다
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File note = new File(activity.getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(note)) {
            out.write("memo".getBytes("UTF-8"));
        }
        // A readable file that is not an image must end the same way as a missing path.
        pick(Uri.fromFile(note));
        assertEquals("파일 정보를 가져올 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, loaded(activity));
    }

    @Test
    public void downloadsAreNamedFromDispositionOrUrl() {
        DownloadListener listener = shadowOf(activity.webView).getDownloadListener();
        // The name comes from filename= in the disposition, and the trailing "; size=10" is not
        // part of it.
        listener.onDownloadStart(activity.baseUrl + "/down.jsp?id=3", "ua", "attachment; filename=report.pdf; size=10", "application/pdf", 10);
        // With an empty disposition, the name is the last segment of the URL path.
        listener.onDownloadStart(activity.baseUrl + "/files/manual.pdf", "ua", "", "application/pdf", 10);
        // Quotes around the file name are removed.
        listener.onDownloadStart(activity.baseUrl + "/down.jsp?id=4", "ua", "attachment; filename=\"plan.xlsx\"", "application/octet-stream", 10);

        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(3, downloads.getRequestCount());
        assertEquals("report.pdf", shadowOf(downloads.getRequest(0)).getTitle());
        // The file is saved under the public Download directory with the chosen name.
        assertTrue(shadowOf(downloads.getRequest(0)).getDestination().getPath().endsWith("/Download/report.pdf"));
        assertEquals("manual.pdf", shadowOf(downloads.getRequest(1)).getTitle());
        assertEquals("plan.xlsx", shadowOf(downloads.getRequest(2)).getTitle());
    }

    @Test
    public void failedDownloadAsksWritePermission() {
        DownloadListener listener = shadowOf(activity.webView).getDownloadListener();
        // A blob: URL must end in a request for write permission with code 102.
        listener.onDownloadStart("blob:" + activity.baseUrl + "/x", "ua", "", "application/pdf", 10);
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void bridgeGivesTheDeviceId() {
        // Matches the ANDROID_ID that start() writes.
        assertEquals("a1b2c3", bridge.getDeviceId());
    }
}
