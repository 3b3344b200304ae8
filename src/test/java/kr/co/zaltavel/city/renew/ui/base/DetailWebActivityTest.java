/*
 * Robolectric tests drive DetailWebActivity, the shared web screen, through the pages it is opened
 * with, its title and reply bars, and its "HybridApp" JavaScript bridge. They check the loaded
 * URLs, the started intents, dialogs, toasts, preferences, Room rows and what the stub server
 * recorded. open builds the screen, resumes it and idles the main looper. js finds a bridge method
 * and runs what that method posts, next takes the next started intent, and receiveResult feeds
 * back what another screen would return. Many assertions rest on the shadow WebView recording
 * javascript: calls into the page as its last loaded URL.
 */
package kr.co.zaltavel.city.renew.ui.base;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.naver.maps.geometry.LatLng;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.TestSupport;
import kr.co.zaltavel.city.activity.ApplicationClass;
import kr.co.zaltavel.city.activity.OfferActivity;
import kr.co.zaltavel.city.activity.PdfViewActivity;
import kr.co.zaltavel.city.activity.PhotoZoomActivity;
import kr.co.zaltavel.city.activity.TalkActivity;
import kr.co.zaltavel.city.data.bean.TalkParam;
import kr.co.zaltavel.city.dialog.SidoGugunDongAptDialog;
import kr.co.zaltavel.city.renew.ui.HomeActivity;
import kr.co.zaltavel.city.renew.ui.apt.AptActivity;
import kr.co.zaltavel.city.renew.ui.photo.AlbumActivity;
import kr.co.zaltavel.city.room.AppDatabase;
import kr.co.zaltavel.city.utils.MultipartUtility;

@RunWith(RobolectricTestRunner.class)
public class DetailWebActivityTest {

    @Rule
    public final TestRule host = TestSupport.HOST;

    private Application app;

    @Before
    public void setUp() {
        // A fresh Application reference is taken before every test.
        app = RuntimeEnvironment.getApplication();
    }

    // ---- helpers ----

    private DetailWebActivity open(String title, String url) {
        return open(DetailWebActivity.getIntent(app, title, url));
    }

    private static DetailWebActivity open(Intent intent) {
        DetailWebActivity activity = Robolectric.buildActivity(DetailWebActivity.class, intent).setup().get();
        // Idling runs the load work that setup posts, so page() already returns the opened URL.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_detail));
    }

    private static String page(Activity activity) {
        return web(activity).getLastLoadedUrl();
    }

    /** Calls a HybridApp method by name, as the page's script does, and runs what it posts. */
    private static void js(Activity activity, String name, Object... args) throws Exception {
        Object bridge = web(activity).getJavascriptInterface("HybridApp");
        // Matching on name and argument count, not on types, lets tests pass an int (loadAlbum 3,
        // setAlarmType 2) or null. Only methods carrying @JavascriptInterface are eligible, so the
        // test can call only what the page's script could call.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length
                    && method.isAnnotationPresent(JavascriptInterface.class)) {
                method.setAccessible(true);
                try {
                    method.invoke(bridge, args);
                } catch (InvocationTargetException e) {
                    // Unwrapping the cause lets the bridge's own exception reach the test; the
                    // withdrawal case relies on this to see the SecurityException directly.
                    throw (Exception) e.getCause();
                }
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        // Reached when no public annotated method has that name and argument count.
        throw new NoSuchMethodException(name);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What the stub server holds for the user. */
    private static JsonObject state(int user) throws Exception {
        return JsonParser.parseString(TestSupport.fetch("stub/state?user=" + user)).getAsJsonObject();
    }

    private static File jpeg(File file) throws Exception {
        jpeg(new FileOutputStream(file));
        return file;
    }

    /**
     * The stream is closed by try-with-resources, so callers can pass a content-resolver stream;
     * the content is a blank 40×30 image compressed as JPEG at quality 90.
     */
    private static void jpeg(OutputStream stream) throws Exception {
        try (OutputStream out = stream) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so successive calls walk the
        // started activities in order and give null when none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    // ---- 1. the web screen ----

    @Test
    public void showsPageOfEachKindAndTheErrorPage() throws Exception {
        String ranking = "https://realty.example/app/ranking_etc.jsp?type=1";
        DetailWebActivity activity = open("랭킹", ranking);
        // A URL that already has a query gets &ver=1.0 appended.
        assertEquals(ranking + "&ver=1.0", page(activity));
        assertEquals("랭킹", text(activity, R.id.text_title));
        assertEquals(View.GONE, activity.findViewById(R.id.group_bunyang_top_icon).getVisibility());

        WebView view = activity.findViewById(R.id.web_detail);
        // Reporting error -2 "offline" to the screen's WebViewClient loads the bundled error page
        // with that code, description and failing URL as parameters; the asset itself is then
        // checked to read errorCode.
        web(activity).getWebViewClient().onReceivedError(view, -2, "offline", ranking);
        assertTrue(page(activity).startsWith("file:///android_asset/www/error.html?errorCode=-2&errorDescription=offline&url="));
        try (InputStream in = app.getAssets().open("www/error.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("errorCode"));
        }

        // a redevelopment post: no title bar, the reply bar instead
        activity = open("상세보기", "https://community.example/redevelop/detail.jsp?gate=1&key=RD101&chat=5");
        assertEquals(View.GONE, activity.findViewById(R.id.group_top).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reply_layout).getVisibility());

        // the redevelopment list: the title opens the page's region menu
        activity = open("재개발", "https://community.example/redevelop/index.jsp?gate=1");
        activity.findViewById(R.id.text_title).performClick();
        assertEquals("javascript:setRedevelop()", page(activity));

        // a listing form steps back inside the page first
        activity = open("매물 등록", "https://realty.example/app/memul_reg.jsp?apt=100001");
        // When the WebView can go back, the back key steps back once inside the page instead of
        // finishing the screen.
        web(activity).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    // ---- 2. the title bar ----

    @Test
    public void titleBarLikesAndCountsThePreSale() throws Exception {
        Constant.setUserId(7302);
        // The trailing true in the four-argument getIntent is what shows the pre-sale icons
        // asserted next.
        DetailWebActivity activity = open(DetailWebActivity.getIntent(app, "분양상세",
                "https://service.example/app/bunyang_detail.jsp?bun=7003&gate=1&user=7302", true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group_bunyang_top_icon).getVisibility());

        View like = activity.findViewById(R.id.button_like);
        like.performClick();
        assertTrue(like.isSelected());
        // The like request finishes asynchronously; once the application flags the My page for
        // reload, the server holds bun 7003 taken from the page URL.
        TestSupport.await(((ApplicationClass) app)::needReloadMyPage);
        assertEquals("7003", state(7302).getAsJsonArray("bunyangFavourites").get(0).getAsString());

        // The page can clear the selection the click made.
        js(activity, "setFav", "F");
        assertFalse(like.isSelected());
        js(activity, "setTalkCount", "12");
        assertEquals("12", text(activity, R.id.text_comment_count));
        activity.findViewById(R.id.text_comment_count).performClick();
        assertEquals("javascript:moveTalk()", page(activity));

        activity.findViewById(R.id.linear_back).performClick();
        assertTrue(activity.isFinishing());
    }

    // ---- 3. the bridge's plain methods ----

    @Test
    public void bridgeMethodsDoWhatTheyName() throws Exception {
        DetailWebActivity activity = open("단지", "https://realty.example/app/apt_detail.jsp?apt=100001");
        js(activity, "setTitle", "역삼 별빛");
        assertEquals("역삼 별빛", text(activity, R.id.text_title));
        // The callback receives -1 for a package that is not installed and 1 for the app's own
        // package, through javascript:fetchVersion(name, value).
        js(activity, "fetchVersion", "onVersion", "org.example.none");
        assertEquals("javascript:fetchVersion('onVersion', -1)", page(activity));
        js(activity, "fetchVersion", "onVersion", "kr.co.zaltavel.city");
        assertEquals("javascript:fetchVersion('onVersion', 1)", page(activity));
        js(activity, "showToast", "저장되었습니다");
        assertEquals("저장되었습니다", ShadowToast.getTextOfLatestToast());

        // Unlike the AptActivity test, this dial is requested with "1" as the first argument.
        js(activity, "sendTel", "1", "0212345678");
        Intent dial = next(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());
        // A missing package sends the user to its market details page.
        js(activity, "launchApp", "org.example.none", "k", "v");
        assertEquals("market://details?id=org.example.none", next(activity).getDataString());
        js(activity, "navigatePhotoSlide", "[\"https://realty.example/photo/1.jpg\"]");
        assertEquals(PhotoZoomActivity.class.getName(), next(activity).getComponent().getClassName());
        // The JSON array string is stored unchanged in PhotoZoomActivity's static photo field.
        assertEquals("[\"https://realty.example/photo/1.jpg\"]", PhotoZoomActivity.photo);

        js(activity, "deleteChat", "31", "0");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.message_ask_to_delete),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("javascript:delMemo1(31,0)", page(activity));

        // Passing null works only because js matches methods by argument count alone.
        js(activity, "onPlayerStateChange", (Object) null);
        assertEquals("javascript:playYoutubeVideo()", page(activity));
        js(activity, "reload", "https://realty.example/app/apt_detail.jsp?apt=100002");
        assertEquals("https://realty.example/app/apt_detail.jsp?apt=100002", page(activity));
        // The zero-argument deleteChat overload ends the screen with RESULT_OK instead of asking
        // for confirmation.
        js(activity, "deleteChat");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    // ---- 6. the redevelopment reply ----

    @Test
    public void replyWithPhotoIsPostedAndShown() throws Exception {
        Constant.setUserId(7306);
        String url = "https://community.example/redevelop/detail.jsp?gate=1&key=RD101&chat=5";
        DetailWebActivity activity = open("상세보기", url);

        activity.findViewById(R.id.album_layout).performClick();
        Intent album = next(activity);
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        File photo = jpeg(new File(app.getFilesDir(), "reply.jpg"));
        // The album returns paths under imagePaths, and a non-empty list makes the photo strip
        // visible.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("imagePaths", new ArrayList<>(Arrays.asList(photo.getPath()))));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photo_recycler_view).getVisibility());

        ((EditText) activity.findViewById(R.id.replay_edittext)).setText("이주 일정 공지됐어요");
        activity.findViewById(R.id.image_search).performClick();
        // Sending posts the reply, then reloads the page with &mode=reply appended, and clears the
        // edit text.
        TestSupport.await(() -> (url + "&mode=reply").equals(page(activity)));
        assertEquals("", text(activity, R.id.replay_edittext));

        JsonObject post = state(7306).getAsJsonArray("posts").get(0).getAsJsonObject();
        // The server post takes its target from key, its parent from chat (5) and one image from
        // the photo attached above.
        assertEquals("RD101", post.get("target").getAsString());
        assertEquals(5, post.get("parent").getAsInt());
        assertEquals("이주 일정 공지됐어요", post.get("desc").getAsString());
        assertEquals(1, post.getAsJsonArray("images").size());
    }

    // ---- 7. photos for the page ----

    @Test
    public void albumPhotoIsUploadedAndHandedToThePage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        DetailWebActivity activity = open("매물 등록", "https://realty.example/app/memul_reg.jsp?user=7307");
        // 3 and the upload path go to AlbumActivity; the ?type=asil in the path is the bucket the
        // server stores the photo under.
        js(activity, "loadAlbum", 3, "photo/upload_chat_user.jsp?type=asil&gate=1&user=7307");
        Intent toAlbum = next(activity);

        // The real AlbumActivity runs from the captured intent, answers its own chooser with a
        // file URI and finishes once the upload completes.
        ActivityController<AlbumActivity> album = Robolectric.buildActivity(AlbumActivity.class, toAlbum).setup();
        Intent chooser = next(album.get());
        File picked = jpeg(new File(app.getFilesDir(), "picked.jpg"));
        shadowOf(album.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TestSupport.await(album.get()::isFinishing);

        ShadowActivity result = shadowOf(album.get());
        // Relaying the album's result hands the stored URL, under the stub server's photo/user/
        // path, to the page's loadImage.
        shadowOf(activity).receiveResult(toAlbum, result.getResultCode(), result.getResultIntent());
        assertEquals(1, state(7307).getAsJsonObject("photos").getAsJsonArray("asil").size());
        assertTrue(page(activity).startsWith("javascript:loadImage('" + TestSupport.server().getUrl() + "photo/user/"));
    }

    // ---- 8. the blog or Kakao confirmation photo ----

    /** Grants the photo permissions and installs a crop app; returns its component. */
    private ComponentName cropper() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ComponentName cropper = new ComponentName("com.android.camera", "com.android.camera.CropImage");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cropper);
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cropper, filter);
        return cropper;
    }

    @Test
    public void confirmationPhotoIsTakenCroppedAndUploaded() throws Exception {
        ComponentName cropper = cropper();
        Constant.setUserId(7308);
        DetailWebActivity activity = open("카카오 인증", "https://realty.example/app/kakao_confirm.jsp?user=7308");

        js(activity, "sendConfirmPhoto", "k");
        // sendConfirmPhoto opens a source dialog: button1 starts the camera and button3 the album
        // chooser.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(getMainLooper()).idle();
        Intent capture = next(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri taken = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // After the camera returns, the file at EXTRA_OUTPUT is passed to the media scanner; its
        // path is the external storage directory plus the URI path. That same URI is then sent to
        // the crop app.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(
                Environment.getExternalStorageDirectory() + taken.getPath()));
        assertEquals(taken, next(activity).getData());

        // the album instead, two photos picked: the first is cropped
        js(activity, "sendConfirmPhoto", "k");
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button3).performClick();
        shadowOf(getMainLooper()).idle();
        Intent chooser = next(activity);
        Uri first = Uri.fromFile(jpeg(new File(app.getFilesDir(), "a.jpg")));
        // When several photos come back in ClipData, only the first is cropped.
        ClipData picked = ClipData.newRawUri("", first);
        picked.addItem(new ClipData.Item(Uri.fromFile(jpeg(new File(app.getFilesDir(), "b.jpg")))));
        Intent album = new Intent();
        album.setClipData(picked);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, album);
        Intent crop = next(activity);
        assertEquals(cropper, crop.getComponent());
        assertEquals(first, crop.getData());

        // No real crop app runs, so the test writes the output file where the crop intent asked.
        // The result then leads to one upload to the kakao bucket and one page reload.
        jpeg(app.getContentResolver().openOutputStream(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("crop", "true"));
        TestSupport.await(() -> web(activity).getReloadInvocations() == 1);
        assertEquals(1, state(7308).getAsJsonObject("photos").getAsJsonArray("kakao").size());
    }

    @Test
    public void cropWithoutResultIntentIsUploadedAndAFailedCropFileIsToldNotCrashed() throws Exception {
        cropper();
        Constant.setUserId(7315);
        DetailWebActivity activity = open("카카오 인증", "https://realty.example/app/kakao_confirm.jsp?user=7315");
        Uri picked = Uri.fromFile(jpeg(new File(app.getFilesDir(), "c.jpg")));

        // the crop folder cannot be made: the user is told, and no crop starts
        File folder = new File(Environment.getExternalStorageDirectory(), "images/asil");
        File[] old = folder.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        folder.delete();
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        js(activity, "sendConfirmPhoto", "k");
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button3).performClick();
        shadowOf(getMainLooper()).idle();
        shadowOf(activity).receiveResult(next(activity), Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("이미지 처리 오류! 다시 시도해주세요.", ShadowToast.getTextOfLatestToast());
        // On that failure a toast is shown and no crop activity starts; the file is removed
        // afterwards so the second part can create the folder.
        assertEquals(null, next(activity));
        assertTrue(folder.delete());

        // the crop app answers OK with no intent, its output written where it was asked
        js(activity, "sendConfirmPhoto", "k");
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button3).performClick();
        shadowOf(getMainLooper()).idle();
        shadowOf(activity).receiveResult(next(activity), Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = next(activity);
        jpeg(app.getContentResolver().openOutputStream(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // A null result intent still uploads, because the cropped image is read from the
        // EXTRA_OUTPUT location rather than from the result.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        TestSupport.await(() -> web(activity).getReloadInvocations() == 1);
        assertEquals(1, state(7315).getAsJsonObject("photos").getAsJsonArray("kakao").size());
    }

    // ---- 9. PDF download ----

    @Test
    public void pdfIsDownloadedWithProgressAndOpened() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 3 KiB body starting with the "%PDF-1.4" header, padded with spaces, is uploaded to the
        // stub server. The returned URL's server prefix is then swapped for Constant.URL so the
        // link has the form a page would pass.
        byte[] pdf = new byte[3 * 1024];
        Arrays.fill(pdf, (byte) ' ');
        System.arraycopy("%PDF-1.4".getBytes(StandardCharsets.US_ASCII), 0, pdf, 0, 8);
        File file = new File(app.getFilesDir(), "notice.pdf");
        Files.write(file.toPath(), pdf);
        MultipartUtility upload = new MultipartUtility("https://realty.example/photo/upload_chat_user.jsp?type=pdf&user=7309", "euc-kr");
        upload.addFilePart("photo1", file);
        String stored = upload.finish().get(0).replace(TestSupport.server().getUrl(), Constant.URL);

        DetailWebActivity activity = open("분양공고", "https://realty.example/app/bunyang_notice.jsp?bun=7003");
        // With blank=t&type=b the PDF link is downloaded instead of opened as a page. The viewer
        // then starts asynchronously with the link's last path segment as its file name.
        js(activity, "setLink", "입주자 모집공고", stored + "?blank=t&type=b");
        Intent[] viewer = new Intent[1];
        TestSupport.await(() -> (viewer[0] = next(activity)) != null);
        assertEquals(PdfViewActivity.class.getName(), viewer[0].getComponent().getClassName());
        String name = stored.substring(stored.lastIndexOf('/') + 1);
        assertEquals(name, viewer[0].getStringExtra("asil.pdf.file_name"));
        assertEquals("입주자 모집공고", viewer[0].getStringExtra("asil.pdf.title"));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        // The copy in public Downloads must match the uploaded bytes exactly, and the progress
        // dialog ends at 3KB / 3KB (100%).
        assertTrue(Arrays.equals(pdf, Files.readAllBytes(saved.toPath())));
        assertEquals("Downloaded 3KB / 3KB (100%)",
                shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    // ---- 10. URL routing ----

    @Test
    public void linksAreRoutedByKind() throws Exception {
        Constant.setUserId(7310);
        DetailWebActivity activity = open("단지", "https://realty.example/app/apt_detail.jsp?apt=100001");
        // setLink chooses by kind. A market: link opens the store, a link with blank=t goes to an
        // outside viewer, and another same-site URL opens a new DetailWebActivity with the URL and
        // title as extras. sale_step2 opens OfferActivity and also finishes this screen.
        js(activity, "setLink", "앱", "market://details?id=org.example.none");
        assertEquals("market://details?id=org.example.none", next(activity).getDataString());
        js(activity, "setLink", "뉴스", "https://news.example/a.jsp?blank=t");
        assertEquals(Intent.ACTION_VIEW, next(activity).getAction());
        js(activity, "setLink", "시세", "https://realty.example/app/price.jsp?apt=100001");
        Intent detail = next(activity);
        assertEquals("https://realty.example/app/price.jsp?apt=100001", detail.getStringExtra(DetailWebActivity.PARAM_DETAIL_URL));
        assertEquals("시세", detail.getStringExtra(DetailWebActivity.PARAM_DETAIL_TITLE));
        js(activity, "setLink", "매물 등록", "https://realty.example/app/sale/sale_step2.jsp?apt=100001");
        assertEquals(OfferActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());

        activity = open("단지", "https://realty.example/app/apt_detail.jsp?apt=100001");
        Constant.openWebView(activity, "공지", "app/notice.jsp?seq=1");
        assertEquals("https://realty.example/app/notice.jsp?seq=1", next(activity).getStringExtra(DetailWebActivity.PARAM_DETAIL_URL));
        // An empty banner title becomes 광고, and the click is reported to the server
        // asynchronously.
        Constant.clickBanner(activity, "", "https://realty.example/app/event.jsp?e=1", Constant.BANNER_KIND_MAIN_LINE);
        assertEquals("광고", next(activity).getStringExtra(DetailWebActivity.PARAM_DETAIL_TITLE));
        TestSupport.await(() -> {
            try {
                return state(7310).getAsJsonArray("bannerClicks").size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    // ---- 11. talk screens ----

    @Test
    public void talkScreensOpenAndTheirResultsReachThePage() throws Exception {
        String url = "https://community.example/redevelop/detail.jsp?gate=1&key=RD101&chat=5";
        DetailWebActivity activity = open("상세보기", url);
        js(activity, "addRedevelopChat", "개포 새봄 재건축", "RD101");
        Intent talk = next(activity);
        TalkParam param = talk.getParcelableExtra(TalkActivity.PARAM_TALK);
        assertEquals(TalkActivity.TYPE_REDEVELOP, param.getType());
        assertEquals("RD101", param.getSeq());
        // An OK result carrying the key reloads the detail page rebuilt as gate, os=android and
        // key; the chat parameter is dropped.
        shadowOf(activity).receiveResult(talk, Activity.RESULT_OK, new Intent().putExtra(TalkActivity.PARAM_REDEVELOP_KEY, "RD101"));
        assertEquals("https://community.example/redevelop/detail.jsp?gate=1&os=android&key=RD101", page(activity));

        js(activity, "rewrite", "개포 새봄 재건축", "RD101", "5");
        talk = next(activity);
        param = talk.getParcelableExtra(TalkActivity.PARAM_TALK);
        // rewrite opens the talk screen in edit mode with the chat seq "5" parsed to the int 5.
        assertTrue(param.isEdit());
        assertEquals(5, param.getChatSeq());
        Intent edited = new Intent().putExtra(TalkActivity.PARAM_REDEVELOP_KEY, "RD101");
        shadowOf(activity).receiveResult(talk, Activity.RESULT_OK, edited);
        // After an edit, back ends the screen with RESULT_OK and passes the redevelopment key back
        // to the caller.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("RD101", shadowOf(activity).getResultIntent().getStringExtra(TalkActivity.PARAM_REDEVELOP_KEY));

        activity = open(DetailWebActivity.getIntent(app, "분양상세",
                "https://service.example/app/bunyang_detail.jsp?bun=7002&gate=1&user=-1", true));
        js(activity, "addChatBunyandDetail", "", "반포 강변숲", "7002");
        talk = next(activity);
        assertEquals(TalkActivity.TYPE_BUNYANG, ((TalkParam) talk.getParcelableExtra(TalkActivity.PARAM_TALK)).getType());
        shadowOf(activity).receiveResult(talk, Activity.RESULT_OK, new Intent());
        // The pre-sale talk result, even with an empty intent, only asks the page to reload its
        // memos.
        assertEquals("javascript:reloadMemo()", page(activity));
    }

    // ---- 12. comparison ----

    @Test
    public void comparisonPickRewritesThePageUrl() throws Exception {
        DetailWebActivity activity = open("단지 비교",
                "https://charts.example/rts_m/chart/chart_compare_d.jsp?apt1=100001&apt2=100002");
        js(activity, "choiceDongApt", "2", "11680");
        Intent pick = next(activity);
        ActivityController<SidoGugunDongAptDialog> dialog = Robolectric.buildActivity(SidoGugunDongAptDialog.class, pick).setup();
        dialog.get().findViewById(R.id.okBtn).performClick();
        ShadowActivity result = shadowOf(dialog.get());
        // The picker returns its choice as the query fragment area2=11680.
        assertEquals("area2=11680", result.getResultIntent().getStringExtra(SidoGugunDongAptDialog.PARAM_SIDO));

        shadowOf(activity).receiveResult(pick, result.getResultCode(), result.getResultIntent());
        // The returned fragment replaces the page's second parameter: apt2=100002 becomes
        // area2=11680.
        assertEquals("https://charts.example/rts_m/chart/chart_compare_d.jsp?apt1=100001&area2=11680", page(activity));
    }

    // ---- 13. push topics, alarm type, location notification ----

    @Test
    public void pushTopicsAlarmTypeAndLocationNotification() throws Exception {
        Constant.setUserId(7313);
        DetailWebActivity activity = open("알림 설정", "https://realty.example/app/push_setting.jsp?user=7313");
        // Clearing the log first means topics() sees only the subscriptions made by this call.
        ShadowLog.clear();
        js(activity, "setPush", "11680", "13");
        // With value "13", kinds 1 and 3 are subscribed and kind 2 unsubscribed for topics
        // <area>_<kind>_13, and the noti row stores n1..n3 as 1, 0, 1.
        assertEquals(Arrays.asList("subscribe: 11680_1_13", "unsubscribe: 11680_2_13", "subscribe: 11680_3_13"), topics());
        try (Cursor row = noti(11680)) {
            assertTrue(row.moveToFirst());
            assertEquals(Arrays.asList(1, 0, 1), Arrays.asList(row.getInt(0), row.getInt(1), row.getInt(2)));
        }
        ShadowLog.clear();
        js(activity, "setPush", "11680", "");
        // An empty value unsubscribes all three kinds, still with the _13 suffix, and deletes the
        // area's row.
        assertEquals(Arrays.asList("unsubscribe: 11680_1_13", "unsubscribe: 11680_2_13", "unsubscribe: 11680_3_13"), topics());
        try (Cursor row = noti(11680)) {
            assertFalse(row.moveToFirst());
        }

        js(activity, "setAlarmType", 2);
        assertEquals(2, Constant.getPushAction());
        app.getSharedPreferences("LOCATION_PREFERENCE", Context.MODE_PRIVATE).edit().putString("last", "37.5,127.0").commit();
        // Turning location notification on clears the saved last location and marks location
        // updates as requested.
        js(activity, "setLocationNotification", "t");
        assertFalse(app.getSharedPreferences("LOCATION_PREFERENCE", Context.MODE_PRIVATE).contains("last"));
        assertTrue(app.getSharedPreferences("LOCATION_REQUEST", Context.MODE_PRIVATE).getBoolean("location-updates-requested", false));
    }

    private static java.util.List<String> topics() {
        java.util.List<String> list = new ArrayList<>();
        // Only log lines under the FirebaseMessaging tag are collected, in the order they were
        // written.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseMessaging")) {
            list.add(item.msg);
        }
        return list;
    }

    private Cursor noti(int area) {
        // The noti table is read through Room's raw SQLite helper, so the test sees exactly what
        // the bridge stored.
        return AppDatabase.getInstance(app).getOpenHelper().getReadableDatabase()
                .query("SELECT n1, n2, n3 FROM noti WHERE area = ?", new Object[]{area});
    }

    // ---- 14. account lifecycle and hand-offs to the map ----

    @Test
    public void accountLifecycleAndMapHandOffs() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("APTPRICE", Context.MODE_PRIVATE);
        DetailWebActivity activity = open("회원가입", "https://realty.example/app/join.jsp?user=7314");
        js(activity, "joinComplete", "token");
        // Joining sets IS_REGISTER, shows a toast and finishes the screen with RESULT_OK.
        assertTrue(prefs.getBoolean("IS_REGISTER", false));
        assertEquals("회원가입이 완료되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        activity = open("상가", "https://realty.example/app/property.jsp?pnu=1168010100107360012");
        // The lat and pnu values reach HomeActivity as the same strings.
        js(activity, "scrollAndZoom", "37.5008", "127.033", "4", "1168010100107360012");
        Intent home = next(activity);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1168010100107360012", home.getStringExtra("pnu"));
        assertEquals("37.5008", home.getStringExtra("lat"));

        activity = open("동", "https://realty.example/app/building.jsp?apt=100001");
        // The second argument becomes AptActivity's building extra, and this screen finishes.
        js(activity, "loadBuildingDetail", "100001", "101", "역삼 별빛 2단지");
        Intent apt = next(activity);
        assertEquals(AptActivity.class.getName(), apt.getComponent().getClassName());
        assertEquals("101", apt.getStringExtra("building"));
        assertTrue(activity.isFinishing());

        ActivityController<DetailWebActivity> controller = Robolectric.buildActivity(DetailWebActivity.class,
                DetailWebActivity.getIntent(app, "단지", "https://realty.example/app/apt_detail.jsp?apt=100001")).setup();
        ((ApplicationClass) app).setAptLocation(new LatLng(37.4992, 127.0405));
        // Once the application holds a complex location, the next resume finishes the screen.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());

        activity = open("회원탈퇴", "https://realty.example/app/withdrawal.jsp?user=7314");
        DetailWebActivity leaving = activity;
        SecurityManager previous = System.getSecurityManager();
        // withdrawal ends the process with exit status 0. This manager turns that exit into an
        // exception so the test JVM survives, while checkPermission allows everything else,
        // including the restore in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertEquals("exit 0", assertThrows(SecurityException.class, () -> js(leaving, "withdrawal", "K")).getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Before exiting, withdrawal clears IS_REGISTER and schedules an alarm whose PendingIntent
        // relaunches HomeActivity.
        assertFalse(prefs.getBoolean("IS_REGISTER", true));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
    }
}
