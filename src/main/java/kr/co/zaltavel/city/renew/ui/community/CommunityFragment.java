/*
 * Shows the community page in a WebView that belongs to this fragment's view and routes the page's
 * JavaScript calls into native post writing. The bridge posts each call to the main thread and
 * starts TalkActivity for a result through the host activity. The host later calls reloadWeb with
 * the URL to show. That call can arrive while no view exists, so the URL is parked in pendingUrl
 * and used by the next onCreateView. Back walks the page history before falling through to the
 * double-press exit.
 */
package kr.co.zaltavel.city.renew.ui.community;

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

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.activity.TalkActivity;
import kr.co.zaltavel.city.data.bean.TalkParam;
import kr.co.zaltavel.city.renew.ui.base.BaseFragment;
import kr.co.zaltavel.city.renew.util.RequestCode;
import kr.co.zaltavel.city.renew.util.WebUrl;
import kr.co.zaltavel.city.utils.BaseBridge;
import kr.co.zaltavel.city.utils.WebViewConfigUtil;

/**
 * The community tab: the regional talk board page (WebUrl.APP_COMMUNITY) with the HybridApp
 * bridge. Writing a post opens TalkActivity from the activity, so its result
 * (LEAVE_MESSAGE_COMMUNITY) reaches HomeActivity, which hands the page URL back to reloadWeb.
 */
public class CommunityFragment extends BaseFragment {

    /**
     * This is null between onDestroyView and the next onCreateView, and reloadWeb and onBackClick
     * both check for that.
     */
    private WebView webCommunity;
    /** A URL asked for before the page existed; loaded when it is made. */
    private String pendingUrl;

    public static CommunityFragment newInstance() {
        return new CommunityFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community, container, false);
        webCommunity = view.findViewById(R.id.web_community);
        // Settings, clients and a new Bridge are applied to every new WebView, because the
        // previous one is destroyed along with its view.
        WebViewConfigUtil.baseSetting(requireContext(), webCommunity);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webCommunity.setWebViewClient(new WebViewClient());
        webCommunity.setWebChromeClient(new WebChromeClient());
        webCommunity.addJavascriptInterface(new Bridge(requireContext()), "HybridApp");
        // A parked URL takes the place of the main page once and is then cleared. Because no
        // WebView state is saved, any later recreation starts from the main page.
        webCommunity.loadUrl(pendingUrl != null ? pendingUrl : getMainUrl());
        pendingUrl = null;
        return view;
    }

    @Override
    public void onDestroyView() {
        if (webCommunity != null) {
            webCommunity.destroy();
            webCommunity = null;
        }
        super.onDestroyView();
    }

    private String getMainUrl() {
        // Parameters are appended starting with '&', so this URL must already carry a query. The
        // id and key are inserted unencoded.
        return WebUrl.APP_COMMUNITY.getUrl() + "&os=android&u=" + Constant.getUserId()
                + "&key=" + Constant.getUserKey();
    }

    /**
     * Loads url (the page a new post belongs to), or reloads the current page when url is null or
     * empty.
     */
    public void reloadWeb(String url) {
        // Without a view, only a non-empty URL is parked, and a later one overwrites an earlier
        // one. A plain reload request is dropped, because the next onCreateView loads a page
        // anyway.
        if (webCommunity == null) {
            if (url != null && !url.isEmpty()) {
                pendingUrl = url;
            }
            return;
        }
        if (url == null || url.isEmpty()) {
            webCommunity.reload();
        } else {
            webCommunity.loadUrl(url);
        }
    }

    /**
     * Back goes back in the page's history first; on the first page it ends the app.
     */
    @Override
    public boolean onBackClick() {
        if (isHidden() || !isAdded()) {
            return false;
        }
        // Only on the first page of the history does back reach the exit logic. The method returns
        // false in both cases, as the base class does.
        if (webCommunity != null && webCommunity.canGoBack()) {
            webCommunity.goBack();
        } else {
            exitApp();
        }
        return false;
    }

    /**
     * Opens the talk composer for a region board. url is the board page to show after posting.
     */
    private void startTalk(TalkParam talkParam, String url) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TalkActivity.class);
        intent.putExtra(TalkActivity.PARAM_TALK, talkParam);
        intent.putExtra(TalkActivity.PARAM_URL, url);
        // Starting from the activity rather than from the fragment sends the result to the
        // activity's onActivityResult under LEAVE_MESSAGE_COMMUNITY.
        activity.startActivityForResult(intent, RequestCode.LEAVE_MESSAGE_COMMUNITY.getCode());
    }

    private class Bridge extends BaseBridge {

        /**
         * JavaScript interface methods are called on a WebView background thread. Activity starts
         * are therefore posted to the main looper.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        Bridge(Context context) {
            super(context);
        }

        /**
         * Writes a new post on the region board name (a region label such as "서울").
         */
        @JavascriptInterface
        public void addChat(final String url, final String name) {
            // Unlike editChat, this passes 0 and false in the positions where editChat passes the
            // parsed sequence and true.
            mainHandler.post(() -> startTalk(
                    new TalkParam(TalkActivity.TYPE_SIDO, name, "", "", 0, "", false), url));
        }

        /**
         * Edits the user's post chatSeq on the region board name.
         */
        @JavascriptInterface
        public void editChat(final String url, final String name, final String chatSeq) {
            mainHandler.post(() -> {
                int seq;
                try {
                    // A chatSeq that is not a whole number, such as "12a" or null, throws
                    // NumberFormatException, and then nothing is opened.
                    seq = Integer.parseInt(chatSeq);
                } catch (NumberFormatException e) {
                    return;
                }
                startTalk(new TalkParam(TalkActivity.TYPE_SIDO, name, "", "", seq, "", true), url);
            });
        }
    }
}
