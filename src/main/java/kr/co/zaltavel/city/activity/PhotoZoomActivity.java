/*
 * Reads the static photo and title fields in onCreate and shows the photo in a WebView with pinch
 * zoom. A string that starts like JSON is walked by collectPhotoUrls, which keeps strings that
 * look like photo URLs. slideHtml turns them into an inline page loaded against Constant.URL as
 * base, so relative paths resolve there. Any other string is loaded directly as a URL, and a
 * missing or blank photo closes the screen.
 */
package kr.co.zaltavel.city.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.renew.util.OrientationUtil;

/**
 * A zoomable photo viewer. The caller sets photo and title before starting it. photo is a URL
 * (loaded as it is; a relative one below Constant.URL), or JSON holding photo URLs, which are
 * shown side by side as a slide.
 */
public class PhotoZoomActivity extends AppCompatActivity {

    /** The photo URL, or JSON with the photo URLs. Read when the screen starts. */
    public static String photo;
    /** The title over the photo. */
    public static String title;

    private WebView webPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Rotation follows the sensor only when OrientationUtil.isRotateOn says so; otherwise the
        // screen keeps its default orientation.
        if (OrientationUtil.isRotateOn(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_zoom);

        ((TextView) findViewById(R.id.text_title)).setText(title != null ? title : "");
        findViewById(R.id.linear_back).setOnClickListener(v -> finish());

        webPhoto = findViewById(R.id.web_photo);
        WebSettings settings = webPhoto.getSettings();
        settings.setJavaScriptEnabled(true);
        // A wide viewport with overview mode starts a large image zoomed out to the screen width;
        // built-in zoom gives pinch zoom with the on-screen buttons hidden.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webPhoto.setWebViewClient(new WebViewClient());

        if (photo == null || photo.trim().isEmpty()) {
            finish();
            return;
        }
        String data = photo.trim();
        if (data.startsWith("[") || data.startsWith("{")) {
            List<String> urls = new ArrayList<>();
            try {
                collectPhotoUrls(new JSONTokener(data).nextValue(), urls);
            } catch (JSONException e) {
                // Malformed JSON is not shown as an error: the list is emptied and the page shows
                // its no-photos message instead of a slide.
                urls.clear();
            }
            webPhoto.loadDataWithBaseURL(Constant.URL, slideHtml(urls), "text/html", "UTF-8", null);
        } else {
            // Only the prefix "http" is tested, so https URLs pass too; anything else, such as
            // "/upload/a.jpg", is appended to Constant.URL.
            webPhoto.loadUrl(data.startsWith("http") ? data : Constant.URL + data);
        }
    }

    @Override
    protected void onDestroy() {
        if (webPhoto != null) {
            webPhoto.destroy();
        }
        super.onDestroy();
    }

    /**
     * Every string in the JSON that is an http(s) URL or names an image file.
     */
    private static void collectPhotoUrls(Object value, List<String> urls) throws JSONException {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                // get, rather than a string getter, so nested arrays and objects are walked in
                // turn.
                collectPhotoUrls(array.get(i), urls);
            }
        } else if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                collectPhotoUrls(object.get(keys.next()), urls);
            }
        } else if (value instanceof String) {
            String text = ((String) value).trim();
            String path = text.toLowerCase(Locale.ROOT);
            // The query is cut only from the lower-case copy used for the extension test; the URL
            // that is added keeps its case and query. For example, "IMG.JPG?w=100" passes as
            // ".jpg" and is added unchanged.
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
            // A string starting with "http" is taken even without an image extension, so any link
            // in the JSON becomes a slide.
            if (text.startsWith("http") || path.endsWith(".jpg") || path.endsWith(".jpeg")
                    || path.endsWith(".png") || path.endsWith(".gif") || path.endsWith(".webp")) {
                urls.add(text);
            }
        }
    }

    /**
     * A page with the photos in a row, one screen wide each, that snaps from photo to photo.
     */
    private static String slideHtml(List<String> urls) {
        StringBuilder html = new StringBuilder();
        html.append("<html><head><meta name='viewport' content='width=device-width, initial-scale=1'>")
                .append("<style>body{margin:0;background:#000;}")
                .append(".slide{display:flex;overflow-x:auto;scroll-snap-type:x mandatory;height:100vh;}")
                .append(".slide img{flex:0 0 100%;width:100%;height:100vh;object-fit:contain;scroll-snap-align:center;}")
                .append("p{color:#fff;text-align:center;margin-top:40vh;}</style></head><body>");
        if (urls.isEmpty()) {
            html.append("<p>사진이 없습니다.</p>");
        } else {
            html.append("<div class='slide'>");
            for (String url : urls) {
                // htmlEncode escapes quotes and angle brackets, so a URL can't end the
                // single-quoted src attribute early.
                html.append("<img src='").append(TextUtils.htmlEncode(url)).append("'>");
            }
            html.append("</div>");
        }
        html.append("</body></html>");
        return html.toString();
    }
}
