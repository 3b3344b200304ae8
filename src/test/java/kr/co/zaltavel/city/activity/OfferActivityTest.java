/*
 * Robolectric tests for OfferActivity, the screen that shows a sale-step web page with a photo
 * strip under it. The tests cover the page load and its error-page fallback, the HybridApp
 * JavaScript bridge calls setLink and closeWindow, the ten-photo limit from camera and album,
 * survival across recreation, and the upload. The upload needs at least three photos and then
 * either runs the page's nextStep script or closes the screen. The shared helpers (device, shoot,
 * album, tap, text, call, state) come from TalkActivityTest, so both classes rely on the camera
 * app and permissions that device() sets up. Stored results are read back per user through state,
 * keyed by the u value in the URL.
 */
package kr.co.zaltavel.city.activity;

import static kr.co.zaltavel.city.activity.TalkActivityTest.call;
import static kr.co.zaltavel.city.activity.TalkActivityTest.shoot;
import static kr.co.zaltavel.city.activity.TalkActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import kr.co.zaltavel.bunyang.adapter.PhotoAdapter;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.TestSupport;
import kr.co.zaltavel.city.renew.ui.base.DetailWebActivity;

@RunWith(RobolectricTestRunner.class)
public class OfferActivityTest {

    @Rule
    public final TestRule host = TestSupport.HOST;

    /**
     * The u, apt and sale values here (1001, 100011, 501) are the ones the upload test expects to
     * find in user 1001's stored offer.
     */
    private static final String STEP = "https://realty.example/app/sale/sale_step2.jsp?u=1001&apt=100011&sale=501";
    private Application app;

    @Before
    public void setUp() {
        // Permissions and the registered camera app must exist before any activity starts, or the
        // camera path in these tests has nothing to start.
        app = TalkActivityTest.device();
    }

    /** Opened as DetailWebActivity opens it for a sale-step link. */
    private OfferActivity start(String url) {
        // setup() drives the activity through create, start and resume, so the WebView has already
        // been told to load the URL when this returns.
        OfferActivity activity = Robolectric.buildActivity(OfferActivity.class,
                OfferActivity.getIntent(app, "매물 사진 등록", url)).setup().get();
        TestSupport.settle();
        return activity;
    }

    private static WebView web(OfferActivity activity) {
        return activity.findViewById(R.id.webview);
    }

    @Test
    public void offerPageWithBridgeAndErrorPage() throws Exception {
        OfferActivity activity = start(STEP);
        assertEquals("매물 사진 등록", text(activity, R.id.text_title));
        assertEquals(STEP, shadowOf(web(activity)).getLastLoadedUrl());

        // Reports a failed load straight to the WebViewClient with code -2. The activity then
        // loads the bundled error page with the code, the description and the failed URL appended
        // as query values, left unencoded as the expected string shows.
        shadowOf(web(activity)).getWebViewClient().onReceivedError(web(activity), -2, "net::ERR_FAILED", STEP);
        String error = shadowOf(web(activity)).getLastLoadedUrl();
        assertEquals("file:///android_asset/www/error.html?errorCode=-2&errorDescription=net::ERR_FAILED&url=" + STEP, error);
        // The URL alone does not prove the page is packaged, so the asset is opened and must yield
        // at least one byte.
        try (InputStream page = activity.getAssets().open("www/error.html")) {
            assertTrue(page.read() > 0);
        }

        // setLink takes a title and a URL, opens DetailWebActivity with that URL in
        // PARAM_DETAIL_URL, and finishes this screen.
        call(shadowOf(web(activity)).getJavascriptInterface("HybridApp"), "setLink", "매물 상세",
                "https://realty.example/app/sale/view.jsp?sale=501");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://realty.example/app/sale/view.jsp?sale=501", next.getStringExtra(DetailWebActivity.PARAM_DETAIL_URL));
        assertTrue(activity.isFinishing());

        // A second screen is needed because the first is already finishing; closeWindow on its own
        // must finish it.
        OfferActivity other = start(STEP);
        call(shadowOf(web(other)).getJavascriptInterface("HybridApp"), "closeWindow");
        assertTrue(other.isFinishing());
    }

    @Test
    public void queryWithAnEmptyValueOpensThePage() {
        // The apt parameter has an empty value here, and the page must still be loaded with the
        // URL exactly as given.
        String url = "https://realty.example/app/sale/sale_etc_step2.jsp?u=1002&apt=&sale=502";
        assertEquals(url, shadowOf(web(start(url))).getLastLoadedUrl());
    }

    @Test
    public void rotationKeepsThePageAndThePhotos() throws Exception {
        ActivityController<OfferActivity> controller = Robolectric.buildActivity(OfferActivity.class,
                OfferActivity.getIntent(app, "매물 사진 등록", STEP)).setup();
        TestSupport.settle();
        shoot(controller.get(), () -> controller.get().getPhotoFromCamera(null));
        // Gives the restored WebView a history entry, so getUrl has the page to report after
        // recreate.
        shadowOf(web(controller.get())).pushEntryToHistory(STEP); // as a device's WebView keeps it
        OfferActivity activity = controller.recreate().get();
        TestSupport.settle();
        assertEquals("사진 1/10", text(activity, R.id.count_photo_textview));
        assertEquals(STEP, web(activity).getUrl());
        PhotoAdapter photos = (PhotoAdapter) ((RecyclerView) activity.findViewById(R.id.photo_recycler_view)).getAdapter();
        assertTrue(new File(photos.getItems().get(0)).exists());
    }

    @Test
    public void photosFromCameraAndAlbumUpToTen() throws Exception {
        OfferActivity activity = start(STEP);
        shoot(activity, () -> activity.getPhotoFromCamera(null));
        assertEquals("사진 1/10", text(activity, R.id.count_photo_textview));

        // Ten album pictures plus the one camera shot would make eleven, so adding all ten
        // selected cells must be refused with the limit toast.
        TalkActivityTest.album(10);
        activity.getPhotoFromAlbum(null);
        TalkActivityTest.tap(activity, R.id.recycler_view, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        activity.findViewById(R.id.add_album_photo_button).performClick();
        assertEquals("사진은 최대 10장까지 첨부할 수 있습니다.", ShadowToast.getTextOfLatestToast());
        // One more tap on cell 0 leaves a selection that fits: the count lands on exactly 10/10,
        // and the picker is hidden with INVISIBLE, not GONE.
        TalkActivityTest.tap(activity, R.id.recycler_view, 0, 0);
        activity.findViewById(R.id.add_album_photo_button).performClick();
        assertEquals("사진 10/10", text(activity, R.id.count_photo_textview));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.photo_select_layout).getVisibility());

        // Cleared so the next assertion cannot pass on the toast left from the refused add.
        ShadowToast.reset();
        // At ten photos, attachPhoto shows the limit toast again and does not open the source
        // chooser.
        activity.attachPhoto(null);
        assertEquals("사진은 최대 10장까지 첨부할 수 있습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.select_photo_relative).getVisibility());
    }

    @Test
    public void nextStepNeedsThreePhotosThenUploadsAndRunsPageStep() throws Exception {
        OfferActivity activity = start(STEP);
        for (int i = 0; i < 2; i++) {
            shoot(activity, () -> activity.getPhotoFromCamera(null));
        }
        // Two photos are one short of the minimum, so nextStep shows a toast and never shows the
        // upload spinner.
        activity.nextStep(null);
        assertEquals("사진을 3장 이상 첨부해 주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.upload_progress).getVisibility());

        shoot(activity, () -> activity.getPhotoFromCamera(null));
        // With three photos the upload runs in the background. On success the page's own script is
        // run by loading javascript:nextStep(), so the test polls for that URL.
        activity.nextStep(null);
        TestSupport.await(() -> "javascript:nextStep()".equals(shadowOf(web(activity)).getLastLoadedUrl()));
        assertEquals(View.GONE, activity.findViewById(R.id.upload_progress).getVisibility());
        // The first stored offer of user 1001 must carry the apt and sale from STEP and all three
        // images, joined as "100011/501/3".
        JsonObject offer = TalkActivityTest.state("1001").getAsJsonArray("offers").get(0).getAsJsonObject();
        assertEquals("100011/501/3", offer.get("apt").getAsString() + "/" + offer.get("sale").getAsString()
                + "/" + offer.getAsJsonArray("images").size());
    }

    @Test
    public void withoutApartmentTheScreenClosesAfterUpload() throws Exception {
        // This URL has no apt parameter. After the upload the screen finishes with the completion
        // toast instead of running the page script, and the stored apt is empty, giving "/502/3".
        OfferActivity activity = start("https://realty.example/app/sale/sale_etc_step2.jsp?u=1002&sale=502");
        TalkActivityTest.album(3);
        activity.getPhotoFromAlbum(null);
        TalkActivityTest.tap(activity, R.id.recycler_view, 0, 0, 1, 2);
        activity.findViewById(R.id.add_album_photo_button).performClick();
        activity.nextStep(null);
        TestSupport.await(activity::isFinishing);
        assertEquals("사진 등록이 완료되었습니다.", ShadowToast.getTextOfLatestToast());
        JsonObject offer = TalkActivityTest.state("1002").getAsJsonArray("offers").get(0).getAsJsonObject();
        assertEquals("/502/3", offer.get("apt").getAsString() + "/" + offer.get("sale").getAsString()
                + "/" + offer.getAsJsonArray("images").size());
    }
}
