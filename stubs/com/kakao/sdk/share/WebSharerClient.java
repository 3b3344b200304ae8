// Stand-in for the Kakao SDK's web sharer (the SDK is not served here). It builds a link to
// a sharer page carrying the app key, the template as JSON and the server callback arguments.
package com.kakao.sdk.share;

import android.net.Uri;

import com.google.gson.Gson;
import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.template.model.FeedTemplate;

import java.util.Map;

public class WebSharerClient {

    /** The sharer page the built links open. */
    public static final String SHARER_URL = "https://sharer.example/share";

    private static final WebSharerClient instance = new WebSharerClient();

    public static WebSharerClient getInstance() {
        return instance;
    }

    /**
     * The sharer page url for the template. Needs KakaoSdk.init for the app key.
     */
    public Uri makeDefaultUrl(FeedTemplate template, Map<String, String> serverCallbackArgs) {
        // The .example host is a reserved test domain, so unlike the SDK's sharer links these lead
        // to no real sharer page.
        Uri.Builder builder = Uri.parse(SHARER_URL).buildUpon()
                .appendQueryParameter("app_key", KakaoSdk.getAppKey())
                .appendQueryParameter("template_object", template.toJson());
        if (serverCallbackArgs != null) {
            builder.appendQueryParameter("server_callback_args", new Gson().toJson(serverCallbackArgs));
        }
        return builder.build();
    }
}
