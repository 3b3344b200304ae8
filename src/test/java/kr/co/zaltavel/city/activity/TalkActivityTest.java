/*
 * Robolectric tests for TalkActivity, the screen that composes or edits a community post on the
 * region, apartment, pre-sale and redevelopment boards. Each test starts the activity from a
 * TalkParam and a board URL. It drives the activity through its views and its public handlers
 * (commitTalk, getPhotoFromCamera, getPhotoFromAlbum, attachPhoto), then checks the toasts, the
 * result intent and what the server recorded, read back through state and lastPost. The
 * package-level static helpers are shared with OfferActivityTest: device prepares permissions and
 * a camera app, shoot plays the camera app's part, album fills the media store, tap clicks list
 * cells and call invokes JavaScript bridge methods by name. setUp fixes the author as user 1001
 * and turns on real spinner selection; tearDown clears it again.
 */
package kr.co.zaltavel.city.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;

import kr.co.zaltavel.bunyang.adapter.PhotoAdapter;
import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.TestSupport;
import kr.co.zaltavel.city.data.RetrofitManager;
import kr.co.zaltavel.city.data.bean.TalkParam;
import kr.co.zaltavel.city.dialog.NicknameDialog;
import kr.co.zaltavel.city.utils.MultipartUtility;

@RunWith(RobolectricTestRunner.class)
public class TalkActivityTest {
    @Rule
    public final TestRule host = TestSupport.HOST;

    /**
     * Passed in as PARAM_URL; after a new post is saved, the same string must come back in the
     * result intent.
     */
    private static final String BOARD = "https://community.example/bunyang/by_talk.jsp";
    private Application app;

    @Before
    public void setUp() {
        app = device();
        // The author whose posts lastPost reads; firstTimeWriterGivesNickname switches to a user
        // with no nickname instead.
        Constant.setUserId(1001);
        // The spinner hands onItemSelected its row view, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        // A system property outlives the test, so it is cleared to keep the real-selection mode
        // out of later tests in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Image loader, camera app and granted permissions (shared with OfferActivityTest). */
    static Application device() {
        // Also called from OfferActivityTest's setUp, so any change here affects both classes.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric's package manager resolves no activities by default. Registering one for
        // ACTION_IMAGE_CAPTURE lets the capture intent find a handler, and shoot can then pick it
        // up as a started activity.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Shot";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        return app;
    }

    private ActivityController<TalkActivity> start(int type, String name, String seq, int chatSeq) {
        // Only the redevelopment board passes the name a second time. The last argument is true
        // exactly when chatSeq is above zero, which is how the edit tests open a stored post
        // instead of a blank one.
        TalkParam param = new TalkParam(type, name, type == TalkActivity.TYPE_REDEVELOP ? name : "", "", chatSeq, seq, chatSeq > 0);
        Intent intent = new Intent(app, TalkActivity.class).putExtra(TalkActivity.PARAM_TALK, param)
                .putExtra(TalkActivity.PARAM_URL, BOARD);
        return Robolectric.buildActivity(TalkActivity.class, intent).setup();
    }

    static void jpeg(File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            // A 40×30 bitmap written as JPEG at quality 90: small, but a real decodable picture
            // for the photo strip and the upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The camera app writes a picture into the file it was handed and returns OK. */
    static void shoot(Activity activity, Runnable getPhotoFromCamera) throws Exception {
        getPhotoFromCamera.run();
        // Reads back the capture intent the activity started for result and the output Uri it put
        // in EXTRA_OUTPUT.
        Intent shot = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri target = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Assumes the activity's output file lives in its external Pictures/cache directory under
        // the Uri's last path segment. RESULT_OK is delivered only after the file exists, so the
        // activity finds a picture when it handles the result.
        jpeg(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/cache"), target.getLastPathSegment()));
        shadowOf(activity).receiveResult(shot, Activity.RESULT_OK, null);
    }

    /** Puts count pictures into the device's media store. */
    static void album(int count) throws Exception {
        // Each pass inserts a new row into the external images table and then writes JPEG bytes
        // through the returned Uri, so the album grid lists count readable pictures.
        for (int i = 0; i < count; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "album" + i + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    /** Taps the cells of a list (album grid or photo strip) at the positions, or a view in them. */
    static void tap(Activity activity, int listId, int viewId, int... positions) {
        RecyclerView list = activity.findViewById(listId);
        for (int position : positions) {
            // Scroll, then idle the main looper for 100 ms so the RecyclerView lays out the cell.
            // findViewHolderForAdapterPosition returns null for a position that is not laid out,
            // and the next line would then throw.
            list.scrollToPosition(position);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            // A viewId of 0 clicks the whole cell; any other id clicks that child, such as the
            // remove button. Repeated positions make separate clicks.
            View cell = list.findViewHolderForAdapterPosition(position).itemView;
            (viewId == 0 ? cell : cell.findViewById(viewId)).performClick();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void call(Object bridge, String name, String... args) throws Exception {
        // Every public method with the given name is invoked with the strings as its arguments; a
        // method whose arity differs would throw from invoke.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(bridge, (Object[]) args);
            }
        }
        // Runs whatever the bridge method posted to the main thread before the caller asserts on
        // views.
        shadowOf(getMainLooper()).idle();
    }

    static JsonObject state(String user) throws Exception {
        // The server's recorded state for one user, as JSON holding posts, offers and nickname.
        return JsonParser.parseString(TestSupport.fetch("stub/state?user=" + user)).getAsJsonObject();
    }

    private static JsonObject lastPost(String user) throws Exception {
        JsonArray posts = state(user).getAsJsonArray("posts");
        // The last element is the most recent save; an empty posts array makes get(-1) throw.
        return posts.get(posts.size() - 1).getAsJsonObject();
    }

    /** Agrees, types the body and taps submit once the double-tap guard has passed. */
    private static void submit(TalkActivity activity, String body) {
        ((CheckBox) activity.findViewById(R.id.agreeCheckBox)).setChecked(true);
        if (body != null) {
            ((EditText) activity.findViewById(R.id.content_edittext)).setText(body);
        }
        // Three seconds on the shadow clock gets past the activity's double-tap guard. Without it,
        // a second commitTalk right after the first is ignored, as submitChecksInOrder shows.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        activity.commitTalk(null);
    }

    /** Sends the app's requests to a host that cannot be found, until the returned step is run. */
    private static Runnable offline() {
        // Keeps the current server address, points the app at a host under the .invalid domain,
        // which is reserved never to resolve, and drops RetrofitManager's cached instance so the
        // next getInstance picks up the new address.
        String server = System.getProperty("kr.co.zaltavel.city.server");
        System.setProperty("kr.co.zaltavel.city.server", "http://nohost.invalid/");
        ReflectionHelpers.setStaticField(RetrofitManager.class, "instance", null);
        // The caller must run this to restore the address and drop the cached instance again, or
        // every later request stays offline.
        return () -> {
            System.setProperty("kr.co.zaltavel.city.server", server);
            ReflectionHelpers.setStaticField(RetrofitManager.class, "instance", null);
        };
    }

    /** A post of user 1001 stored on the server with two photos, as the edit screen finds it. */
    private String storedPost(boolean redevelop) throws Exception {
        // Saves the post synchronously through the data service, with zone RD101 or region code
        // 26. The response body is the new post's sequence number, which the edit tests pass as
        // chatSeq.
        String seq = (redevelop
                ? RetrofitManager.getInstance().getDataService().leaveMessageRedevelop("RD101", "이주 일정", "이주 일정 문의드립니다.", "1001", "0", "0")
                : RetrofitManager.getInstance().getDataService().leaveMessage("26", "바다뷰", "해운대 바다뷰 단지 문의", "1001", "1", "0", "0"))
                .execute().body();
        // Uploads two JPEGs as a euc-kr multipart form to the board's upload page, keyed by user,
        // board field and sequence number. finish() sends the form, so the edit screen later shows
        // "2/10".
        MultipartUtility upload = new MultipartUtility("https://community.example/photo/"
                + (redevelop ? "upload_redevelop_image.jsp?" : "upload_multy_image.jsp?"), "euc-kr");
        upload.addFormField("user", "1001");
        upload.addFormField(redevelop ? "redevelop" : "sido", redevelop ? "RD101" : "26");
        upload.addFormField(redevelop ? "chatSeq" : "seq", seq);
        for (int i = 1; i <= 2; i++) {
            File file = new File(app.getFilesDir(), "stored" + i + ".jpg");
            jpeg(file);
            upload.addFilePart("photo" + i, file);
        }
        upload.finish();
        return seq;
    }

    @Test
    public void composeScreenForEachBoard() throws Exception {
        // Region board: the title and the spinner take the given region, the hint names it, and
        // the title has no end drawable (index 2 of the relative drawables).
        TalkActivity sido = start(TalkActivity.TYPE_SIDO, "부산", "", 0).get();
        assertEquals("부산", text(sido, R.id.text_title));
        assertEquals("부산", ((Spinner) sido.findViewById(R.id.area_spinner)).getSelectedItem());
        assertEquals("부산 지역 이야기를 남겨주세요.", ((EditText) sido.findViewById(R.id.content_edittext)).getHint().toString());
        assertNull(((TextView) sido.findViewById(R.id.text_title)).getCompoundDrawablesRelative()[2]);

        // Apartment board: the title is suffixed and the separate title input row is hidden.
        TalkActivity apt = start(TalkActivity.TYPE_APT, "대치 호수 2단지", "100011", 0).get();
        assertEquals("대치 호수 2단지 톡", text(apt, R.id.text_title));
        assertEquals(View.GONE, apt.findViewById(R.id.title_constraint).getVisibility());
        assertEquals("대치 호수 2단지에 대한 이야기를 남겨주세요. 대치 호수 2단지 이웃과 정보를 나눠보세요.",
                ((EditText) apt.findViewById(R.id.content_edittext)).getHint().toString());

        TalkActivity bunyang = start(TalkActivity.TYPE_BUNYANG, "반포 강변숲", "7002", 0).get();
        assertEquals("반포 강변숲 분양에 대한 이야기를 남겨주세요.", ((EditText) bunyang.findViewById(R.id.content_edittext)).getHint().toString());

        // Redevelopment board: its own title row shows, the title carries an end drawable, and a
        // tap on it opens the zone list WebView with area=11.
        TalkActivity zone = start(TalkActivity.TYPE_REDEVELOP, "개포 새봄 재건축", "RD101", 0).get();
        assertEquals(View.VISIBLE, zone.findViewById(R.id.redevelop_title_constraint).getVisibility());
        assertEquals(View.GONE, zone.findViewById(R.id.title_constraint).getVisibility());
        assertNotNull(((TextView) zone.findViewById(R.id.text_title)).getCompoundDrawablesRelative()[2]);
        zone.findViewById(R.id.text_title).performClick();
        WebView list = zone.findViewById(R.id.redevelop_list_webview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("https://community.example/redevelop/menu_redevelop.jsp?area=11&os=android", shadowOf(list).getLastLoadedUrl());
        Object bridge = shadowOf(list).getJavascriptInterface("HybridApp");
        // The height is 200 times the density, cast to int before multiplying: 200 px at density
        // 1.0, and also 200 at 1.5, because the cast truncates first.
        call(bridge, "setWebHeight", "200");
        assertEquals(200 * (int) zone.getResources().getDisplayMetrics().density, list.getLayoutParams().height);
        // Choosing a zone through the bridge hides the list and switches the title and hint to the
        // chosen zone's name.
        call(bridge, "selectRedevelop", "RD102", "대치 은행나무 재건축");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("대치 은행나무 재건축 톡", text(zone, R.id.text_title));
        assertEquals("대치 은행나무 재건축 재개발·재건축 이야기를 남겨주세요.", ((EditText) zone.findViewById(R.id.content_edittext)).getHint().toString());
    }

    @Test
    public void bodyCounterNoticeAndAgreement() {
        TalkActivity activity = start(TalkActivity.TYPE_SIDO, "서울", "", 0).get();
        // The counter counts characters, spaces included: the five-character body gives 5.
        assertEquals("0자", text(activity, R.id.count_text_textview));
        ((EditText) activity.findViewById(R.id.content_edittext)).setText("동네 소식");
        assertEquals("5자", text(activity, R.id.count_text_textview));

        CharSequence notice = ((TextView) activity.findViewById(R.id.warningTextView)).getText();
        assertEquals(activity.getString(R.string.board_notice_warning), notice.toString());
        // The notice text carries a LeadingMarginSpan with a hanging indent: 0 on the first line
        // and 24 px on the rest.
        LeadingMarginSpan span = ((Spanned) notice).getSpans(0, notice.length(), LeadingMarginSpan.class)[0];
        assertEquals(0, span.getLeadingMargin(true));
        assertEquals(24, span.getLeadingMargin(false));

        // Even with the guard passed, an unchecked agreement box stops the save with a toast and
        // never shows the upload spinner.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        activity.commitTalk(null);
        assertEquals("게시판 이용 규칙에 동의해 주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.upload_progress).getVisibility());
    }

    @Test
    public void photosFromCameraAndAlbumUpToTen() throws Exception {
        TalkActivity activity = start(TalkActivity.TYPE_APT, "대치 호수 2단지", "100011", 0).get();
        // The photo strip stays GONE until the first photo is added.
        assertEquals(View.GONE, activity.findViewById(R.id.photo_recycler_view).getVisibility());
        shoot(activity, () -> activity.getPhotoFromCamera(null));
        assertEquals("사진 1/10", text(activity, R.id.count_photo_textview));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photo_recycler_view).getVisibility());

        album(10);
        // attachPhoto opens the camera/album chooser; getPhotoFromAlbum then opens the album
        // picker.
        activity.attachPhoto(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_photo_relative).getVisibility());
        activity.getPhotoFromAlbum(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photo_select_layout).getVisibility());
        // Ten selections plus the camera shot exceed ten, so the add is refused with the limit
        // toast.
        tap(activity, R.id.recycler_view, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        activity.findViewById(R.id.add_album_photo_button).performClick();
        assertEquals("사진은 최대 10장까지 첨부할 수 있습니다.", ShadowToast.getTextOfLatestToast());
        // After these two taps the add succeeds and lands on exactly 10/10.
        tap(activity, R.id.recycler_view, 0, 9);
        activity.findViewById(R.id.add_album_photo_button).performClick();
        assertEquals("사진 10/10", text(activity, R.id.count_photo_textview));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.photo_select_layout).getVisibility());

        ShadowToast.reset();
        activity.attachPhoto(null);
        assertEquals("사진은 최대 10장까지 첨부할 수 있습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitChecksInOrderThenSavesRegionPostWithPhoto() throws Exception {
        TalkActivity activity = start(TalkActivity.TYPE_SIDO, "전국", "", 0).get();
        // The checks run in order: agreement first, then region, then title, then body length.
        activity.commitTalk(null);
        assertEquals("게시판 이용 규칙에 동의해 주세요.", ShadowToast.getTextOfLatestToast());
        submit(activity, null);
        assertEquals("지역을 선택해 주세요.", ShadowToast.getTextOfLatestToast());
        // Called with no clock advance, so the double-tap guard swallows it and the toast count
        // stays at two.
        activity.commitTalk(null);
        assertEquals(2, ShadowToast.shownToastCount());
        ((Spinner) activity.findViewById(R.id.area_spinner)).setSelection(1);
        submit(activity, null);
        assertEquals("제목을 2자 이상 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.talk_title_edittext)).setText("전세");
        // The title "전세" meets the two-character minimum, but the four-character body is under ten
        // and is refused.
        submit(activity, "짧은 글");
        assertEquals("내용을 10자 이상 입력해 주세요.", ShadowToast.getTextOfLatestToast());

        shoot(activity, () -> activity.getPhotoFromCamera(null));
        // A valid post with a photo finishes with RESULT_OK and BOARD echoed back. It is stored on
        // the region board with target 11, the title, the body and one image.
        submit(activity, "역삼동 전세 시세가 궁금합니다.");
        TestSupport.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(BOARD, shadowOf(activity).getResultIntent().getStringExtra(TalkActivity.PARAM_URL));
        assertEquals("등록되었습니다.", ShadowToast.getTextOfLatestToast());
        JsonObject post = lastPost("1001");
        assertEquals("sido/11/전세/역삼동 전세 시세가 궁금합니다.", post.get("board").getAsString() + "/" + post.get("target").getAsString()
                + "/" + post.get("title").getAsString() + "/" + post.get("desc").getAsString());
        assertEquals(1, post.getAsJsonArray("images").size());
    }

    @Test
    public void submitSavesEachBoardAndReturnsRedevelopKey() throws Exception {
        TalkActivity apt = start(TalkActivity.TYPE_APT, "대치 호수 2단지", "100011", 0).get();
        // The apartment board stores the complex id as the target; no photo is needed.
        submit(apt, "주차 공간이 넉넉한 편인가요?");
        TestSupport.await(apt::isFinishing);
        assertEquals("apt/100011", lastPost("1001").get("board").getAsString() + "/" + lastPost("1001").get("target").getAsString());

        TalkActivity bunyang = start(TalkActivity.TYPE_BUNYANG, "반포 강변숲", "7002", 0).get();
        shoot(bunyang, () -> bunyang.getPhotoFromCamera(null));
        submit(bunyang, "청약 가점이 얼마나 필요할까요?");
        TestSupport.await(bunyang::isFinishing);
        JsonObject post = lastPost("1001");
        assertEquals("bunyang/7002/1", post.get("board").getAsString() + "/" + post.get("target").getAsString()
                + "/" + post.getAsJsonArray("images").size());

        TalkActivity zone = start(TalkActivity.TYPE_REDEVELOP, "개포 새봄 재건축", "RD101", 0).get();
        // The post goes to the zone picked from the list (RD102), not the one the screen opened
        // with.
        zone.findViewById(R.id.text_title).performClick();
        call(shadowOf((WebView) zone.findViewById(R.id.redevelop_list_webview)).getJavascriptInterface("HybridApp"),
                "selectRedevelop", "RD102", "대치 은행나무 재건축");
        ((EditText) zone.findViewById(R.id.title_edittext)).setText("추진위 소식");
        shoot(zone, () -> zone.getPhotoFromCamera(null));
        submit(zone, "추진위원회 승인 이후 소식 공유합니다.");
        TestSupport.await(zone::isFinishing);
        post = lastPost("1001");
        assertEquals("redevelop/RD102/추진위 소식/1", post.get("board").getAsString() + "/" + post.get("target").getAsString()
                + "/" + post.get("title").getAsString() + "/" + post.getAsJsonArray("images").size());
        Intent result = shadowOf(zone).getResultIntent();
        assertEquals(TalkActivity.TYPE_REDEVELOP, result.getIntExtra(TalkActivity.PARAM_TYPE, 0));
        assertEquals("RD102", result.getStringExtra(TalkActivity.PARAM_REDEVELOP_KEY));
        // A new post reports chat 0 in the result, while an edit reports its sequence number.
        assertEquals(0, result.getIntExtra(TalkActivity.PARAM_REDEVELOP_CHAT, -1));
        assertEquals(BOARD, result.getStringExtra(TalkActivity.PARAM_URL));
    }

    @Test
    public void failedSaveIsNotReportedAsDone() {
        // The complex 999999 is unknown to the server. The save fails, the screen stays open and
        // no toast at all is shown.
        TalkActivity activity = start(TalkActivity.TYPE_APT, "없는 단지", "999999", 0).get();
        submit(activity, "없는 단지에 남기는 글입니다.");
        TestSupport.settle();
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editRedevelopPostLoadsItAndSavesWithRemovedImage() throws Exception {
        String seq = storedPost(true);
        // The stored image entries are kept, so the edit can be checked to keep exactly the second
        // one.
        JsonArray stored = lastPost("1001").getAsJsonArray("images");
        TalkActivity activity = start(TalkActivity.TYPE_REDEVELOP, "개포 새봄 재건축", "RD101", Integer.parseInt(seq)).get();
        // The post loads asynchronously; the wait ends once the body field has text.
        TestSupport.await(() -> text(activity, R.id.content_edittext).length() > 0);
        assertEquals("이주 일정 문의드립니다.", text(activity, R.id.content_edittext));
        assertEquals("이주 일정", text(activity, R.id.title_edittext));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.redevelop_title_constraint).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.title_constraint).getVisibility());
        assertEquals("수정", text(activity, R.id.talk_commit_button));
        assertEquals("사진 2/10", text(activity, R.id.count_photo_textview));

        // Removes the first photo with its remove button. After the save, the server holds only
        // the second stored image, written in its JSON form inside brackets.
        tap(activity, R.id.photo_recycler_view, R.id.button_photo_remove, 0);
        submit(activity, "이주 일정이 나왔습니다.");
        TestSupport.await(activity::isFinishing);
        JsonObject post = lastPost("1001");
        assertEquals(seq + "/이주 일정이 나왔습니다./[" + stored.get(1) + "]",
                post.get("chatSeq").getAsString() + "/" + post.get("desc").getAsString() + "/" + post.getAsJsonArray("images"));
        assertEquals("수정되었습니다.", ShadowToast.getTextOfLatestToast());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("RD101", result.getStringExtra(TalkActivity.PARAM_REDEVELOP_KEY));
        // An edit reports the zone it opened with (RD101) and the edited post's sequence number.
        assertEquals(Integer.parseInt(seq), result.getIntExtra(TalkActivity.PARAM_REDEVELOP_CHAT, 0));
    }

    @Test
    public void editRegionPostSelectsItsRegionAndReturnsItsPage() throws Exception {
        String seq = storedPost(false);
        ActivityController<TalkActivity> controller = start(TalkActivity.TYPE_SIDO, "부산", "", Integer.parseInt(seq));
        TestSupport.await(() -> text(controller.get(), R.id.talk_title_edittext).length() > 0);
        // Recreated after the load, so the checks below see state restored from the saved instance
        // rather than a second load.
        TalkActivity activity = controller.recreate().get(); // the loaded post is kept once
        TestSupport.settle();
        assertEquals("사진 2/10", text(activity, R.id.count_photo_textview));
        assertEquals("수정", text(activity, R.id.talk_commit_button));
        assertEquals("바다뷰", text(activity, R.id.talk_title_edittext));
        assertEquals("부산", ((Spinner) activity.findViewById(R.id.area_spinner)).getSelectedItem());
        assertEquals("부산", text(activity, R.id.text_title));

        // Index 1 is removed before index 0, so index 0 still points at the remaining cell; both
        // photos are gone, giving 0/10.
        tap(activity, R.id.photo_recycler_view, R.id.button_photo_remove, 1, 0);
        assertEquals("사진 0/10", text(activity, R.id.count_photo_textview));
        submit(activity, "해운대 바다뷰 단지 추천 부탁드립니다.");
        TestSupport.await(activity::isFinishing);
        assertEquals(0, lastPost("1001").getAsJsonArray("images").size());
        Intent result = shadowOf(activity).getResultIntent();
        // A region edit returns the post's view page with its seq, the region code 26 and the user
        // in the "url" extra, and the region code in the int "title" extra.
        assertEquals("https://community.example/bunyang/by_talk_view.jsp?reload=true&os=android&gate=1&seq=" + seq
                + "&sido=26&u=1001", result.getStringExtra("url"));
        assertEquals(26, result.getIntExtra("title", 0));
    }

    @Test
    public void failedSaveOrImageDeleteOfAnEditHidesTheSpinnerAndCanBeRetried() throws Exception {
        // Both edit paths, region and redevelopment, go through the same two failures and the
        // recovery.
        for (boolean redevelop : new boolean[] {false, true}) {
            String seq = storedPost(redevelop);
            TalkActivity activity = redevelop
                    ? start(TalkActivity.TYPE_REDEVELOP, "개포 새봄 재건축", "RD101", Integer.parseInt(seq)).get()
                    : start(TalkActivity.TYPE_SIDO, "부산", "", Integer.parseInt(seq)).get();
            TestSupport.await(() -> text(activity, R.id.count_photo_textview).equals("사진 2/10"));
            tap(activity, R.id.photo_recycler_view, R.id.button_photo_remove, 0);
            View spinner = activity.findViewById(R.id.upload_progress);

            // Offline before submitting, so the save itself fails. The spinner must end up GONE
            // and the failure toast must show.
            Runnable online = offline(); // the save itself fails
            submit(activity, "수정한 본문을 저장합니다.");
            TestSupport.await(() -> spinner.getVisibility() == View.GONE);
            online.run();
            assertEquals("등록에 실패했습니다. 다시 시도해 주세요.", ShadowToast.getTextOfLatestToast());

            ShadowToast.reset();
            submit(activity, "다시 수정한 본문을 저장합니다.");
            // Polls for up to 500 × 20 ms = 10 s until the retried body reaches the server. Going
            // offline then makes the later delete of the removed photo fail.
            for (int i = 0; i < 500 && !lastPost("1001").get("desc").getAsString().startsWith("다시"); i++) {
                Thread.sleep(20);
            }
            online = offline(); // saved; then the removed photo's delete fails
            TestSupport.await(() -> spinner.getVisibility() == View.GONE);
            online.run();
            assertEquals("등록에 실패했습니다. 다시 시도해 주세요.", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            // The body was saved but the delete failed, so both stored images remain and the
            // screen stays open.
            assertEquals(2, lastPost("1001").getAsJsonArray("images").size());

            // The null body keeps the typed text; the retry completes the delete, leaving one
            // image.
            submit(activity, null);
            TestSupport.await(activity::isFinishing);
            assertEquals(1, lastPost("1001").getAsJsonArray("images").size());
        }
    }

    @Test
    public void firstTimeWriterGivesNickname() throws Exception {
        // User 7001 has no nickname. Submitting opens NicknameDialog instead of finishing, and
        // confirming it stores the nickname and then finishes with RESULT_OK.
        Constant.setUserId(7001);
        TalkActivity activity = start(TalkActivity.TYPE_APT, "대치 호수 2단지", "100011", 0).get();
        TestSupport.settle();
        submit(activity, "처음 남기는 글입니다. 반갑습니다.");
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof NicknameDialog);
        NicknameDialog dialog = (NicknameDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        ((EditText) dialog.findViewById(R.id.edit_nickname)).setText("새이웃");
        dialog.findViewById(R.id.button_nickname_confirm).performClick();
        TestSupport.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("새이웃", state("7001").get("nickname").getAsString());
    }

    @Test
    public void attachmentsSurviveRecreationAndBackClosesAlbumFirst() throws Exception {
        ActivityController<TalkActivity> controller = start(TalkActivity.TYPE_SIDO, "서울", "", 0);
        shoot(controller.get(), () -> controller.get().getPhotoFromCamera(null));
        // The camera shot survives recreation: the photo count, the file on disk and the adapter
        // size are all kept.
        TalkActivity activity = controller.recreate().get();
        assertEquals("사진 1/10", text(activity, R.id.count_photo_textview));
        PhotoAdapter photos = (PhotoAdapter) ((RecyclerView) activity.findViewById(R.id.photo_recycler_view)).getAdapter();
        assertTrue(new File(photos.getItems().get(0)).exists()); // the rotation keeps the shot
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.photo_recycler_view)).getAdapter().getItemCount());

        activity.getPhotoFromAlbum(null);
        // With the album picker open, back only hides the picker; a second back finishes the
        // screen.
        activity.findViewById(R.id.linear_back).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.photo_select_layout).getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.linear_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
