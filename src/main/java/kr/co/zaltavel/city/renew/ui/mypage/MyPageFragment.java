/*
 * Hosts one WebView for the my-page screen and steers it only by loading URLs. Every entry point
 * builds the main URL with user id and key, adds tab parameters and goes through load(), which
 * parks the URL in pendingUrl until onCreateView creates the WebView. A flag on ApplicationClass,
 * checked on resume and when the fragment is shown, triggers a single reload. The bridge posts
 * sub-page and album requests to the main thread, and their results return through
 * onActivityResult.
 */
package kr.co.zaltavel.city.renew.ui.mypage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.activity.ApplicationClass;
import kr.co.zaltavel.city.renew.ui.base.BaseFragment;
import kr.co.zaltavel.city.renew.ui.base.DetailWebActivity;
import kr.co.zaltavel.city.renew.ui.photo.AlbumActivity;
import kr.co.zaltavel.city.renew.util.RequestCode;
import kr.co.zaltavel.city.renew.util.WebUrl;
import kr.co.zaltavel.city.utils.BaseBridge;
import kr.co.zaltavel.city.utils.WebViewConfigUtil;

/**
 * The my-page tab: the user's page (WebUrl.APP_MYPAGE) with the HybridApp bridge. HomeActivity
 * moves it to a view by loading the page with a "tab" parameter ("find", "recent", "alarm", "apt"
 * or a tab number) and the view's values. A call made before the page exists is loaded when it is
 * made. The page reloads when another screen has changed the user's data (needReloadMyPage).
 * <p>
 * The sub-pages and the album open from the activity, so their results (JOIN, ALBUM) reach
 * HomeActivity, which hands them to onActivityResult here.
 */
public class MyPageFragment extends BaseFragment {

    private static final String TAB_FIND = "find";
    private static final String TAB_RECENT = "recent";
    private static final String TAB_ALARM = "alarm";
    private static final String TAB_APT = "apt";

    /**
     * Extra key under which the album screen returns the upload result.
     */
    private static final String PARAM_ALBUM_UPLOAD_RESULT = "asil.param_album_upload_result";

    private WebView webMyPage;
    /** A URL asked for before the page existed; loaded when it is made. */
    private String pendingUrl;

    public static MyPageFragment newInstance() {
        return new MyPageFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_page, container, false);
        webMyPage = view.findViewById(R.id.web_my_page);
        WebViewConfigUtil.baseSetting(requireContext(), webMyPage);
        webMyPage.setWebViewClient(new WebViewClient());
        webMyPage.setWebChromeClient(new WebChromeClient());
        // Exposed to the page's scripts as window.HybridApp.
        webMyPage.addJavascriptInterface(new Bridge(requireContext()), "HybridApp");
        // A tab request made while no view existed wins over the main page. It is then cleared, so
        // a recreated view starts at the main page.
        webMyPage.loadUrl(pendingUrl != null ? pendingUrl : getMainUrl());
        pendingUrl = null;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both onResume and onHiddenChanged(false) check the flag. One covers returning from
        // another activity, the other being shown again within this one.
        reloadIfNeeded();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            reloadIfNeeded();
        }
    }

    @Override
    public void onDestroyView() {
        if (webMyPage != null) {
            // The WebView is destroyed with the view and the field is cleared, so load() parks
            // URLs and reloadIfNeeded does nothing until a new view exists.
            webMyPage.destroy();
            webMyPage = null;
        }
        super.onDestroyView();
    }

    private void reloadIfNeeded() {
        Activity activity = getActivity();
        if (activity == null || webMyPage == null) {
            return;
        }
        ApplicationClass app = (ApplicationClass) activity.getApplication();
        if (app.needReloadMyPage()) {
            // The flag is cleared before reloading, so the page reloads once per change even when
            // resume and show both fire.
            app.setNeedReloadMyPage(false);
            webMyPage.reload();
        }
    }

    private String getMainUrl() {
        // Every tab URL starts from this one, so each load carries os, user id and key; the view
        // parameters follow as more '&' pairs.
        return WebUrl.APP_MYPAGE.getUrl() + "&os=android&u=" + Constant.getUserId()
                + "&key=" + Constant.getUserKey();
    }

    /**
     * Single route for all tab requests. It loads now when the WebView exists, otherwise it keeps
     * only the latest URL for onCreateView.
     */
    private void load(String url) {
        if (webMyPage == null) {
            pendingUrl = url;
        } else {
            webMyPage.loadUrl(url);
        }
    }

    private static String encode(String value) {
        try {
            // Null becomes an empty value; "a b" goes out as "a+b".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * The "find" view, asked for by a page through ApplicationClass.setFindStatus.
     */
    public void moveTab() {
        load(getMainUrl() + "&tab=" + TAB_FIND);
    }

    /**
     * The page's tab number tab.
     */
    public void moveTab(int tab) {
        // The number is appended as is, without encoding.
        load(getMainUrl() + "&tab=" + tab);
    }

    /**
     * The recently viewed list.
     */
    public void moveRecentTab() {
        load(getMainUrl() + "&tab=" + TAB_RECENT);
    }

    /**
     * A favourite complex's price news for one size (a price push).
     */
    public void loadAptPrice(String seq, String m2) {
        // Seq "12" and m2 "84" give ...&tab=apt&apt=12&m2=84.
        load(getMainUrl() + "&tab=" + TAB_APT + "&apt=" + encode(seq) + "&m2=" + encode(m2));
    }

    /**
     * A favourite complex's news (a complex push).
     */
    public void loadApt(String title, String seq) {
        load(getMainUrl() + "&tab=" + TAB_APT + "&apt=" + encode(seq) + "&title=" + encode(title));
    }

    /**
     * The alarm list for a push of the given type, at item seq.
     */
    public void setAlarmTab(String type, String seq) {
        load(getMainUrl() + "&tab=" + TAB_ALARM + "&type=" + encode(type) + "&seq=" + encode(seq));
    }

    /**
     * Results that HomeActivity hands over: the album's upload result goes to the page's
     * loadImage; any other (a sub-page such as sign-up reporting a change) reloads the page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results arriving after the view is gone, are dropped.
        if (resultCode != Activity.RESULT_OK || webMyPage == null) {
            return;
        }
        if (requestCode == RequestCode.ALBUM.getCode()) {
            // An album result without the extra falls through to the reload below.
            String uploadResult = data == null ? null : data.getStringExtra(PARAM_ALBUM_UPLOAD_RESULT);
            if (uploadResult != null) {
                // Calls the page's loadImage with the result as a single-quoted string argument.
                webMyPage.loadUrl("javascript:loadImage('" + uploadResult + "')");
                return;
            }
        }
        webMyPage.reload();
    }

    /**
     * Back goes back in the page's history first; on the first page it ends the app.
     */
    @Override
    public boolean onBackClick() {
        // Returns false when this tab is not the one on screen.
        if (isHidden() || !isAdded()) {
            return false;
        }
        if (webMyPage != null && webMyPage.canGoBack()) {
            webMyPage.goBack();
        } else {
            exitApp();
        }
        // Returns false in both branches, after going back in history or calling exitApp.
        return false;
    }

    private class Bridge extends BaseBridge {

        /**
         * JavascriptInterface methods run on a WebView background thread, so work that touches
         * activities is posted to the main looper.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        Bridge(Context context) {
            super(context);
        }

        /**
         * Opens a sub-page of my page (settings, sign-up, ...) in a detail web screen. It answers
         * RESULT_OK when it changed the account, and the page is then reloaded. Browser and photo
         * links go the shared way.
         */
        @Override
        @JavascriptInterface
        public void setLink(final String title, final String url) {
            if (url == null || !url.startsWith("http")) {
                return;
            }
            // Links flagged blank=t or zoom=t go to BaseBridge's own handling.
            if (url.contains("blank=t") || url.contains("zoom=t")) {
                super.setLink(title, url);
                return;
            }
            // getActivity() is read when the post runs on the main thread, since the fragment may
            // have been detached by then.
            mainHandler.post(() -> {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.startActivityForResult(DetailWebActivity.getIntent(activity, title, url),
                            RequestCode.JOIN.getCode());
                }
            });
        }

        /**
         * Picks up to imageLimit photos (for the profile, say) and uploads them to uploadPath; the
         * server's answer goes to the page's loadImage.
         */
        @JavascriptInterface
        public void loadAlbum(final int imageLimit, final String uploadPath) {
            mainHandler.post(() -> {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // The limit and upload path are passed unchanged to AlbumActivity.
                    activity.startActivityForResult(AlbumActivity.getIntent(activity, imageLimit, uploadPath),
                            RequestCode.ALBUM.getCode());
                }
            });
        }
    }
}
