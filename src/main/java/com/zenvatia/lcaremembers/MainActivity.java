/*
 * Hosts the app's single WebView screen. onCreate picks the release or development server from the
 * debuggable flag, configures the WebView and its clients, gathers device and app values into
 * static fields, exits on rooted devices, starts the version check thread, and loads the gate page
 * with those values as query parameters. Deep-link intents open in-app URLs, back presses walk
 * WebView history with a two-press exit, and picked images are decoded, downsampled, rotated by
 * EXIF, and sent to page JavaScript as base64 PNG. An intro video plays on a SurfaceView once its
 * surface exists.
 */
package com.zenvatia.lcaremembers;

import common.util.file.UriUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import app.update.HashKeyProvider;
import app.update.LogUtil;
import app.update.RootChecker;
import app.update.UpdateChecker;
import app.update.UrlParams;
import app.update.VersionCheckTask;
import app.web.BackPressHandler;
import app.web.FileDownloadListener;
import app.web.MainChromeClient;
import app.web.MainWebViewClient;
import app.web.MediaCompletionListener;
import app.web.NativeBridge;
import app.web.ServerPath;
import app.webview.DefaultUrlHandler;
import app.webview.IntentUrlHandler;
import app.webview.LinkUrlHandler;
import app.webview.PathUrlHandler;
import app.webview.SchemeUrlHandler;
import app.webview.intercept.UrlHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * These are static so that buildQueryString can read them without an instance; they are filled
     * in onCreate and stay empty until then.
     */
    public static String appVersion = "";
    public static String udid = "";
    public static String uuid = "";
    public static String pushYn = "";
    public WebView webView;
    public ImageView progressImage;
    /**
     * Holds the time of the last back press that showed the exit toast; zero means there has been
     * none yet.
     */
    public long lastBackPressTime = 0;
    /**
     * Server root chosen in onCreate, against which openUrl and isAppUrl resolve relative URLs.
     */
    public String baseUrl;
    public SurfaceView introView;
    public SurfaceHolder introHolder;
    public MediaPlayer mediaPlayer;

    public String hashKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tag is set first so that every later LogUtil line carries it.
        LogUtil.tag = "LCare";
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // 디버깅 설정
        Context context = getApplicationContext();
        boolean isDebuggable;
        PackageManager pm = context.getPackageManager();
        try{
            isDebuggable = (0 != (pm.getApplicationInfo(context.getPackageName(), 0).flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException e) {
            // 정보를 가져오지 못하면 디버그 빌드로 간주
            isDebuggable = true;
        }

        // Everything after this point reads isRelease, including the server choice, WebView
        // debugging and VersionCheckTask, so this line must come before them.
        LogUtil.isRelease = !isDebuggable;

        if(!LogUtil.isRelease) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ServerPath serverPath = LogUtil.isRelease
                ? ServerPath.APP_DOMAIN
                : ServerPath.DEV_DOMAIN;

        baseUrl = serverPath.path;

        // 웹 컨텐츠가 표시될 WebView 준비
        webView = findViewById(R.id.webView);
        progressImage = findViewById(R.id.progress);
        introView = findViewById(R.id.intro);

        introHolder = introView.getHolder();
        // Registering this callback lets surfaceCreated start the intro video once the surface
        // exists.
        introHolder.addCallback(this);

        webView.getSettings().setJavaScriptEnabled(true); // 웹뷰에서 자바스크립트가 동작하도록 설정
        // javascript 에서 window.open 사용할 때 처리
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Lets page JavaScript open new windows; those requests go to the WebChromeClient set
        // below.
        webView.getSettings().setSupportMultipleWindows(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // WebView remote debugging is turned on only for debug builds.
            webView.setWebContentsDebuggingEnabled(!LogUtil.isRelease);
        }

        // 웹뷰에서 mixed contents를 다룰 것인지 설정한다.
        // LOLLIPOP 이상은 mixed contents를 기본적으로 받지 않는다.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 웹뷰의 쿠키를 다룰 것인지 설정한다.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Third-party cookies are accepted for this WebView.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        // WebViewClient 지정
        webView.setWebViewClient(new MainWebViewClient(this));

        // WebChromeClient 지정
        webView.setWebChromeClient(new MainChromeClient(this));

        // 웹뷰에 자바스크립트 인터페이스로 사용될 객체 추가
        webView.addJavascriptInterface(new NativeBridge(this), "android");

        webView.setDownloadListener(new FileDownloadListener(this));

        // The default shared preferences supply the token, the push flag and the first-run flag
        // used in the gate URL.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // 해쉬 키 가져오기
        try {
            HashKeyProvider hashKeyProvider = new HashKeyProvider(this);
            // If the key cannot be read, hashKey stays null and string concatenation puts the text
            // "null" into the gate URL.
            hashKey = hashKeyProvider.getKey();
        }
        catch (Exception e) {
        }

        // 루팅 체크
        if(RootChecker.isRooted()) {
            // finish alone does not stop the rest of onCreate, so the process is also killed.
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        //앱 버전 가져오기
        try {
            // If package info is not found, appVersion stays empty, and the device ID and
            // preference reads below are skipped too because they share this try.
            appVersion = getApplicationContext().
                    getPackageManager()
                    .getPackageInfo(getApplicationContext()
                            .getPackageName(), 0)
                    .versionName;

            //디바이스 ID가져오기
            udid = Settings.Secure.getString(getApplicationContext()
                            .getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // The defaults are an empty token and a push flag of N when these preferences have
            // never been written.
            uuid = settings.getString("token", "");
            pushYn = settings.getString("push_yn", "N");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Built here on the main thread so its Handler delivers results to this thread and the
        // update dialog appears over this activity.
        UpdateChecker updateChecker = new UpdateChecker(this);
        updateChecker.packageName = getPackageName();
        // The network check runs on its own thread and reports back through updateChecker.handler.
        new Thread(new VersionCheckTask(updateChecker)).start();

        // For example, with udid a1, version 1.0, push N, token t and no stored first flag, the
        // gate path gets udid=a1&app_ver=1.0&push_yn=N&os=android&uuid=t&first=Y&hashKey= followed
        // by the key. openUrl prefixes baseUrl when the path is not absolute.
        openUrl(ServerPath.GATE.path + "?" + buildQueryString() + "&first=" +
                settings.getString("first", "Y") + "&hashKey=" + hashKey);

        // A deep link that launched the activity is handled after the gate load, so its loadUrl is
        // issued second.
        handleIntent(getIntent());
    }

    /**
     * Builds a new list of URL handlers on every call, so callers never share instances. Handlers
     * are added in a fixed order that ends with the default handler.
     */
    public final List<UrlHandler> createPlugins () {
        List<UrlHandler> plugins = new ArrayList<UrlHandler>();

        PathUrlHandler pathHandler = new PathUrlHandler();
        pathHandler.paths = new String[] { ServerPath.GATE.path, ServerPath.SETTING.path, ServerPath.LOGIN.path };
        SchemeUrlHandler schemeHandler = new SchemeUrlHandler();
        schemeHandler.baseUrl = baseUrl;
        schemeHandler.scheme = getString(R.string.app_scheme);

        plugins.add(pathHandler);
        plugins.add(schemeHandler);
        plugins.add(new IntentUrlHandler());
        plugins.add(new LinkUrlHandler());
        plugins.add(new DefaultUrlHandler());

        return plugins;
    }

    public static List<UrlHandler> getPlugins(MainActivity activity) { return activity.createPlugins(); }

    public final void handleIntent (Intent intent) {
        // execute_seq is only logged and does not change navigation.
        if (intent.hasExtra("execute_seq")) {
            String execSeq = intent.getStringExtra("execute_seq");
            LogUtil.log("GCM Confirm", execSeq);
        }

        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            // Only VIEW intents whose data carries a url query parameter are acted on; other
            // intents are ignored.
            String urlParam = uri.getQueryParameter("url");
            if (urlParam != null) {
                Map<String, String> params = UrlParams.parse(uri.toString());
                // The url parameter becomes the base and every other parameter is appended again.
                // For example, x?url=/a&b=1 gives /a?b=1, and with no other parameters the result
                // is /a? with a trailing question mark.
                String redirectUrl = params.get("url") + "?";
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (param.getKey().equals("url")) continue;
                    redirectUrl += (redirectUrl.endsWith("?") ? "" : "&") + param.getKey() + "=" + param.getValue();
                }
                LogUtil.log("redirect", redirectUrl);
                // Only redirects to the same host as baseUrl are loaded.
                if (isAppUrl(redirectUrl)) {
                    openUrl(redirectUrl);
                }
            }
        }
    }

    private boolean isAppUrl(String url) {
        if (url == null || url.startsWith("javascript:") || url.contains("\\")) return false;
        String target = (url.startsWith("http://") || url.startsWith("https://")) ? url : baseUrl + url;
        Uri base = Uri.parse(baseUrl);
        Uri targetUri = Uri.parse(target);
        String scheme = targetUri.getScheme();
        return scheme != null
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && targetUri.getHost() != null
                && targetUri.getHost().equalsIgnoreCase(base.getHost());
    }

    public final void openUrl (String url) {
        // Relative paths get baseUrl prepended, while javascript: URLs are left as they are.
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("javascript:")) {
            url = baseUrl + url;
        }
        // A URL that contains the intent keyword also launches an external activity from the
        // converted URI, and the WebView still loads the original URL afterwards.
        if(url.contains(IntentUrlHandler.keyword)) {
            String newIntUri = IntentUrlHandler.toIntentUri(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newIntUri));
            startActivity(intent);
        }
        LogUtil.log("requestLoadURL", url);
        webView.loadUrl(url);
    }

    /**
     * Static accessors that give other classes the activity's navigation, back-press time and
     * picker.
     */
    public static void openUrlFor(MainActivity activity, String url) { activity.openUrl(url); }

    public static long getLastBackPressTime(MainActivity activity) { return activity.lastBackPressTime; }

    public static void setLastBackPressTime(MainActivity activity, long time) { activity.lastBackPressTime = time; }

    // Activity 자체의 뒤로가기(재정의한 onBackPressed가 아닌 super의 것)를 부른다
    public static void callSuperOnBackPressed(MainActivity activity) { activity.superOnBackPressed(); }

    private void superOnBackPressed() { super.onBackPressed(); }

    /**
     * WEB posts the press to BackPressHandler on the WebView. Any other value steps back through
     * WebView history when possible. On a page whose URL contains both the index and the login
     * path, or at the start of history, the first press shows a toast and a second press within
     * FINISH_INTERVAL_TIME exits.
     */
    public void handleBack (String backPressType) {
        if (backPressType.equals("WEB")) {
            webView.post(new BackPressHandler(this));
        }
        else {
            long tempTime        = System.currentTimeMillis();
            long intervalTime    = tempTime - lastBackPressTime;
            String nowUrl = webView.getUrl();

            if (webView.canGoBack()) {
                if (nowUrl.contains(ServerPath.INDEX.path) && nowUrl.contains(ServerPath.LOGIN.path)) {
                    // For example, a press at 10,000 ms after one at 9,000 ms gives an interval of
                    // 1,000, which is within 2,000, so the activity backs out. A negative interval
                    // falls to the toast branch.
                    if (0 <= intervalTime && FINISH_INTERVAL_TIME >= intervalTime) {
                        // super is called directly because this class's onBackPressed would only
                        // call handleBack again.
                        super.onBackPressed();
                    }
                    else {
                        lastBackPressTime = tempTime;
                        Toast.makeText(getApplicationContext()
                                ,"'뒤로'버튼을 한번 더 누르시면 종료됩니다."
                                , Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    webView.goBack();
                }
            }
            else {
                if (0 <= intervalTime && FINISH_INTERVAL_TIME >= intervalTime) {
                    super.onBackPressed();
                }
                else {
                    lastBackPressTime = tempTime;
                    Toast.makeText(getApplicationContext()
                            ,"'뒤로'버튼을 한번 더 누르시면 종료됩니다."
                            , Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // System back presses always take the native path.
        handleBack("APP");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A deep link delivered to the running activity is routed the same way as a launch intent.
        handleIntent(intent);
    }

    // 생명주기 처리 관련 --------------------------------------------------------------------------------
    @Override
    public void onPause() {super.onPause();}
    @Override
    public void onResume() {super.onResume();}

    // 파일 업로드 관련 ----------------------------------------------------------------------------------
    //권한 확인 요청 응답
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode)
        {
            // Only READ_EXTERNAL_STORAGE is checked, and idx keeps its position so that
            // grantResults is read at the matching index. Other request codes are ignored.
            case REQUEST_OPEN_PICKER:
                Boolean isCheckReadStorage = false;
                int idx = 0;
                for(int i = 0; i < permissions.length; i++) {
                    if(permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        isCheckReadStorage = true;
                        idx = i;
                        break;
                    }
                }

                if(!isCheckReadStorage) return;

                if(grantResults[idx] == PackageManager.PERMISSION_GRANTED) openImagePicker();
                return;
        }
    }

    public final void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        // The chosen image comes back through onActivityResult under OPEN_PICKER.
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(intent, OPEN_PICKER);
    }

    public static void openImagePickerFor(MainActivity activity) { activity.openImagePicker(); }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled picks and empty results are dropped before the request code is checked.
        if(resultCode != RESULT_OK || intent == null) return;

        switch (requestCode) {
            case OPEN_PICKER:
                Uri currImageUri = intent.getData();
                LogUtil.log("파일 선택 완료", currImageUri + "");
                try {
                    // Read failures are only printed, so the page gets no callback.
                    loadImageFromUri(currImageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Turns the picked URI into a file path, decodes a downsampled bitmap, corrects its EXIF
     * rotation, and sends the file name and a base64 PNG to the page's sendFileData function. A
     * toast is shown instead when no path or bitmap can be obtained.
     */
    public final void loadImageFromUri(Uri currImageUri) throws IOException {
        String fileName;
        String filePath = null;
        Bitmap photoResult = null;

        ExifInterface exif = null;

        String selection = null;
        String[] selectionArgs = null;

        // Document URIs are resolved by provider authority, other content URIs are queried
        // directly, and file URIs give their own path.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(this, currImageUri)) {
            if ("com.android.externalstorage.documents".equals(currImageUri.getAuthority())) {
                String docId = DocumentsContract.getDocumentId(currImageUri);
                String[] split = docId.split(":");
                String type = split[0];

                if ("primary".equalsIgnoreCase(type)) {
                    // Only primary-volume IDs map to a path; for example, primary:DCIM/a.jpg
                    // becomes the external storage root plus /DCIM/a.jpg. IDs from other volumes
                    // leave filePath null.
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
            else if("com.android.providers.downloads.documents".equals(currImageUri.getAuthority())) {
                String docId = DocumentsContract.getDocumentId(currImageUri);
                try {
                    // A numeric document ID is looked up as a row in the public downloads table.
                    currImageUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    filePath = UriUtils.getDataColumn(this, currImageUri, selection, selectionArgs);
                } catch (NumberFormatException e) {
                    // 숫자가 아닌 문서 ID(raw:, msf: 등)는 경로를 알 수 없어 아래에서 안내한다
                }
            }
            else if("com.android.providers.media.documents".equals(currImageUri.getAuthority())) {
                String docId = DocumentsContract.getDocumentId(currImageUri);
                String[] split = docId.split(":");
                String type = split[0];

                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                // The ID after the colon selects a single row, so image:42 queries the image table
                // for _id 42. Any other type leaves contentUri null.
                selection = "_id=?";
                selectionArgs = new String[] { split[1] };
                filePath = UriUtils.getDataColumn(this, contentUri, selection, selectionArgs);
            }
        }
        else if("content".equalsIgnoreCase(currImageUri.getScheme())) { // google photo 등
            filePath = UriUtils.getDataColumn(this, currImageUri, selection, selectionArgs);
        }
        else if("file".equalsIgnoreCase(currImageUri.getScheme())) {
            filePath = currImageUri.getPath();
        }

        if(filePath == null) {
            Toast.makeText(this, "파일 정보를 가져올 수 없습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        else {
            File file = new File(filePath);
            fileName = file.getName();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile( file.getAbsolutePath(), options );
            // Sampling uses the longer side. A 4000x3000 image gives 4000/600 = 6, which the
            // decoder rounds down to a power of two, 4, giving about 1000x750. Images up to 600
            // pixels are decoded at full size.
            int pixelCnt = Math.max( options.outWidth, options.outHeight );
            int sample = 1;

            int COMPRESS_SIZE = 600;
            if( pixelCnt > COMPRESS_SIZE ) {
                sample = pixelCnt / COMPRESS_SIZE;
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            options.inPurgeable = true;
            options.inDither = false;

            Bitmap bitmap = BitmapFactory.decodeFile( file.getAbsolutePath(), options );
            if(bitmap == null) {
                Toast.makeText(this, "파일 정보를 가져올 수 없습니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            Matrix matrix = new Matrix();
            int orientation = -1;
            // Orientation is read from the file because BitmapFactory does not apply EXIF
            // rotation.
            exif = new ExifInterface(file.getAbsolutePath());
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

            if(orientation != -1){
                int rotateWhat = 0;
                if(orientation == ExifInterface.ORIENTATION_ROTATE_90){ rotateWhat = 90; }
                else if(orientation == ExifInterface.ORIENTATION_ROTATE_180){ rotateWhat = 180; }
                else if(orientation == ExifInterface.ORIENTATION_ROTATE_270){ rotateWhat = 270; }

                if(rotateWhat != 0 && bitmap != null) {
                    // Rotating about the centre with createBitmap swaps width and height for 90
                    // and 270 degrees. The old bitmap is recycled only when a new one was made.
                    matrix.setRotate(rotateWhat, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
                    Bitmap correctBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    if(bitmap != correctBmp) {
                        bitmap.recycle();
                        bitmap = correctBmp;
                    }
                }
            }

            photoResult = bitmap;
        }

        LogUtil.log("파일 이름, 정보", "파일 이름 : " + fileName + ", 파일 정보 : " + photoResult.toString());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value is ignored. NO_WRAP keeps the base64 text on one
        // line so it fits in a JavaScript string literal.
        photoResult.compress(Bitmap.CompressFormat.PNG, 70, baos);
        String imageBase64 = Base64.encodeToString(baos.toByteArray(),Base64.NO_WRAP);

        String url = "";
        if(!filePath.isEmpty()) {
            // 파일 이름을 자바스크립트 문자열 안에 안전하게 넣기 위해 이스케이프
            String safeFileName = fileName.replace("\\", "\\\\").replace("'", "\\'");
            // The base64 text holds only letters, digits, +, / and =, so it goes into the quotes
            // without escaping.
            url = "javascript:sendFileData('" + safeFileName + "', '" + imageBase64 + "');";
        }

        if(!url.isEmpty()){
            webView.loadUrl(url);
        }
    }

    // 앱/기기 정보로 쿼리 문자열을 이루는 부분
    public static String buildQueryString() {
        // Values are joined as they are, without URL encoding, so an empty field gives a pair such
        // as uuid= with nothing after it.
        return "udid=" + udid + "&" +
                "app_ver=" + appVersion + "&" +
                "push_yn=" + pushYn + "&" +
                "os=" +  "android" + "&" +
                "uuid=" + uuid;
    }


    /* 권한 및 상수값 */
    public static final int REQUEST_OPEN_PICKER = 101;
    /**
     * REQUEST_OPEN_PICKER is matched in onRequestPermissionsResult, and OPEN_PICKER is matched in
     * onActivityResult.
     */
    private static final int OPEN_PICKER = 4501;

    /**
     * Window in milliseconds during which a second back press exits.
     */
    public static final long FINISH_INTERVAL_TIME = 2000;


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Reusing the player after reset lets a recreated surface restart the intro from the
        // beginning.
        if ( mediaPlayer == null ) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        try {
            Uri uri = Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.intro);
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDisplay(surfaceHolder);
            // prepare is synchronous, so it blocks the UI thread until the video is ready to
            // start.
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }
}
