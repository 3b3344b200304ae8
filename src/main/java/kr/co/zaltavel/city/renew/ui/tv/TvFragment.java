/*
 * The TV tab, a WebView page with full-screen video support. onCreateView applies the shared
 * WebView settings, installs FullscreenableChromeClient and a plain WebViewClient, adds the bridge
 * and loads the page. onDestroyView leaves full screen and destroys the WebView. onBackClick
 * handles a back press in order: full screen first, then page history, then leaving the app.
 */
package kr.co.zaltavel.city.renew.ui.tv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.renew.ui.base.BaseFragment;
import kr.co.zaltavel.city.renew.util.WebUrl;
import kr.co.zaltavel.city.utils.BaseBridge;
import kr.co.zaltavel.city.utils.WebViewConfigUtil;

/**
 * The TV tab: the video page (WebUrl.APP_TV) with the HybridApp bridge. Its videos can go full
 * screen.
 */
public class TvFragment extends BaseFragment {

    /**
     * Both are set in onCreateView. webTv goes back to null in onDestroyView, which the back
     * handler checks.
     */
    private WebView webTv;
    private FullscreenableChromeClient chromeClient;

    public static TvFragment newInstance() {
        return new TvFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv, container, false);
        webTv = view.findViewById(R.id.web_tv);
        // Base settings come before the clients, the bridge and the URL.
        WebViewConfigUtil.baseSetting(requireContext(), webTv);
        chromeClient = new FullscreenableChromeClient(requireActivity());
        webTv.setWebChromeClient(chromeClient);
        webTv.setWebViewClient(new WebViewClient());
        // "HybridApp" is the name the page's scripts use to reach BaseBridge.
        webTv.addJavascriptInterface(new BaseBridge(requireContext()), "HybridApp");
        // The OS and the current user id are added as further query parameters after "&".
        webTv.loadUrl(WebUrl.APP_TV.getUrl() + "&os=android&u=" + Constant.getUserId());
        return view;
    }

    @Override
    public void onDestroyView() {
        if (webTv != null) {
            // The full-screen container hangs on the activity's decor view, which outlives this
            // view, so it is removed before the WebView is destroyed.
            chromeClient.exitFullscreen();
            webTv.destroy();
            webTv = null;
        }
        super.onDestroyView();
    }

    /**
     * Back leaves full screen first, then goes back in the page's history; on the first page it
     * ends the app.
     */
    @Override
    public boolean onBackClick() {
        // A hidden tab or a detached fragment does not handle back.
        if (isHidden() || !isAdded()) {
            return false;
        }
        // While a video is in full screen, back only leaves full screen.
        if (chromeClient != null && chromeClient.exitFullscreen()) {
            return false;
        }
        if (webTv != null && webTv.canGoBack()) {
            webTv.goBack();
        } else {
            exitApp();
        }
        return false;
    }
}
