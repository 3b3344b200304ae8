/*
 * Exercises the "HybridApp" bridge of the map tab's common web panel through MapScreen. Each test
 * builds a fresh screen and calls bridge methods by name with string arguments. It then checks the
 * started intent, the camera, the map overlays, or the panel's size and visibility. next() takes
 * one intent per call, so each intent assertion pairs with the bridge call just before it.
 */
package kr.co.zaltavel.city.renew.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.naver.maps.map.CameraPosition;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.TestSupport;
import kr.co.zaltavel.city.activity.PhotoZoomActivity;
import kr.co.zaltavel.city.renew.ui.base.DetailWebActivity;
import kr.co.zaltavel.city.renew.util.WebUrl;

/** The "HybridApp" bridge the map tab's web panels call. */
@RunWith(RobolectricTestRunner.class)
public class NaverMapFragmentBridgeTest {

    @Rule
    public final TestRule host = TestSupport.HOST;

    @Test
    public void linksOpenTheBrowserThePhotoViewerOrADetailPage() {
        MapScreen s = new MapScreen();
        s.bridge("setLink", "블로그", "https://blog.example/post/1");
        // A plain web link goes to the browser as ACTION_VIEW, with the URL as its data.
        Intent browser = s.next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://blog.example/post/1", browser.getDataString());
        s.bridge("setLink", "사진", "https://realty.example/photo/1.jpg?zoom=t");
        // The photo URL is read back from the static PhotoZoomActivity.photo.
        assertEquals(PhotoZoomActivity.class.getName(), s.next().getComponent().getClassName());
        assertEquals("https://realty.example/photo/1.jpg?zoom=t", PhotoZoomActivity.photo);
        s.bridge("setLink", "공지", "https://realty.example/app/notice.jsp");
        assertEquals("https://realty.example/app/notice.jsp", s.next().getStringExtra(DetailWebActivity.PARAM_DETAIL_URL));
        s.bridge("setLink", "전화", "tel:0212345678");
        // A tel: link starts no screen, so the queue stays empty.
        assertNull(s.next());

        s.bridge("openBigdata", "가구수", "1", "11680");
        // The detail URL is the household analysis page with "&area=" and the third argument
        // appended, so 11680 ends it with "&area=11680".
        assertEquals(WebUrl.APP_ANALYSIS_HOUSEHOLD.getUrl() + "&area=11680",
                s.next().getStringExtra(DetailWebActivity.PARAM_DETAIL_URL));
        s.bridge("openBigdata", "없음", "99", "11680");
        // An unknown second argument opens nothing and shows a toast instead.
        assertNull(s.next());
        assertEquals("URL 정보 없음", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagesMoveTheMapToAComplexOrAnArea() {
        MapScreen s = new MapScreen();
        s.bridge("openApt", "100001", "37.499182", "127.040535");
        // openApt zooms to 16.5 and marks the complex's pin as selected, which shows in its
        // background color.
        assertEquals(16.5, s.map.getCameraPosition().zoom, 0);
        View selected = s.marker("역삼 별빛 2단지").getIcon().getView();
        assertEquals(0xFF1A5DC8, ((ColorDrawable) selected.getBackground()).getColor());

        s.bridge("move", "37.51", "127.05", "14.5");
        assertEquals(37.51, s.map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(14.5, s.map.getCameraPosition().zoom, 0);
        s.bridge("openMap", "11680", "37.5052", "127.0487");
        // With three arguments openMap zooms to 12.5; a fourth argument sets the zoom itself, and
        // the area's outline is drawn.
        assertEquals(12.5, s.map.getCameraPosition().zoom, 0);
        s.bridge("openMap", "1168010100", "37.5", "127.036", "15");
        assertEquals(15, s.map.getCameraPosition().zoom, 0);
        assertTrue("the dong's outline", s.areaOutlined());

        s.bridge("moveToSelectedLocation", "11650");
        CameraPosition camera = s.map.getCameraPosition();
        // The expected latitude is written as a base minus 0.105 with a 1e-6 tolerance, so the
        // offset must come out exact.
        assertEquals(37.4912 - 0.105, camera.target.latitude, 1e-6);
        assertEquals(10, camera.zoom, 0);
    }

    @Test
    public void pagesSizeAndCloseTheirPanels() {
        MapScreen s = new MapScreen();
        s.bridge("openStation");
        assertEquals(WebUrl.APP_SUBWAY.getUrl(), s.url(R.id.web_common));
        // Heights are compared as raw LayoutParams values, just as "250" below reads back as 250.
        assertEquals(260, s.view(R.id.web_common).getLayoutParams().height);
        assertEquals(View.VISIBLE, s.view(R.id.web_common).getVisibility());
        s.bridge("openDistance");
        assertEquals(130, s.view(R.id.web_common).getLayoutParams().height);
        assertEquals(View.VISIBLE, s.view(R.id.web_common).getVisibility());
        s.bridge("setWindowHeight", "250");
        assertEquals(250, s.view(R.id.web_common).getLayoutParams().height);
        s.bridge("setAnalysisWebviewHeight", "300");
        // This call resizes web_analysis, not the common panel.
        assertEquals(300, s.view(R.id.web_analysis).getLayoutParams().height);
        s.bridge("closeWeb");
        // Closing sets GONE, so the panel takes no layout space.
        assertEquals(View.GONE, s.view(R.id.web_common).getVisibility());
    }
}
