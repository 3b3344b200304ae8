/*
 * A lazily built singleton. The first getInstance call builds the Retrofit client and the
 * DataService proxy, and every later call returns the same object. All requests therefore share
 * one client, base URL and converter chain.
 */
package kr.co.zaltavel.city.data;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import io.reactivex.rxjava3.core.Single;
import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.data.map.AptResponse;
import kr.co.zaltavel.city.utils.Utils;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the one Retrofit client of the app and hands out its DataService.
 * <p>
 * The base URL is Constant.URL, or the server named by the system property
 * kr.co.zaltavel.city.server when it is set (see Utils.toServer); the property is read when the
 * instance is first built. Plain-text replies (a new chat seq, "true") are read by the scalars
 * converter, which is registered before Gson so that String and Integer results are not parsed as
 * JSON; every other reply is JSON read by Gson.
 */
public class RetrofitManager {

    /**
     * Built on first use under getInstance's class lock and never reset, so a change to the server
     * property after that has no effect.
     */
    private static RetrofitManager instance;

    private final DataService dataService;

    private RetrofitManager() {
        // Callbacks update views, so they run on the main thread (stated here rather than left to
        // Retrofit's platform detection, which does not see a host-side Android runtime).
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.toServer(Constant.URL))
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
        // retrofit.create builds a proxy that turns each DataService method into a request. It is
        // made once here and reused by every caller.
        dataService = retrofit.create(DataService.class);
    }

    /**
     * Synchronized, so two threads calling for the first time at once cannot each build a client.
     */
    public static synchronized RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    public DataService getDataService() {
        return dataService;
    }

    /**
     * The apartment pins of the visible area as a Single; the same request as
     * DataService.requestPinApt(location, zoom, dealType, filter). The request runs on the thread
     * that subscribes.
     */
    public Single<AptResponse> getAptMarkers(String location, double zoom, String dealType, Map<String, String> filter) {
        // A cold Single: nothing is sent until subscribe, and each subscription sends the request
        // again.
        return dataService.getAptMarkers(location, zoom, dealType, filter);
    }
}
