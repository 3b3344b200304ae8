/*
 * Runs a search screen that pairs an area-browsing web page with a typed apartment-name search.
 * The page, loaded into a WebView, calls back through a JavaScript bridge. Typed keywords go to a
 * Retrofit service, and its pages of results fill a RecyclerView, with the next page fetched when
 * the last row scrolls into view. Shared fields keep the keyword, page number and loading flags
 * consistent between the text watcher, the scroll listener and the async callbacks. Picking an
 * area, or a result of a type not handled elsewhere, ends the screen with a RESULT_OK intent
 * carrying isDong, area, lat, lng and zoom; apartments, buildings and pre-sale items open other
 * screens instead.
 */
package kr.co.zaltavel.city.renew.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.activity.ApplicationClass;
import kr.co.zaltavel.city.adapter.SearchAdapter;
import kr.co.zaltavel.city.data.RetrofitManager;
import kr.co.zaltavel.city.data.bean.Apartment;
import kr.co.zaltavel.city.renew.data.MapZoom;
import kr.co.zaltavel.city.renew.ui.apt.AptActivity;
import kr.co.zaltavel.city.renew.ui.base.DetailWebActivity;
import kr.co.zaltavel.city.renew.util.OrientationUtil;
import kr.co.zaltavel.city.renew.util.SearchTextWatcher;
import kr.co.zaltavel.city.utils.WebSimpleProcess;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity {

    /**
     * Default page when no area seq arrives; onCreate appends a seq of 5 or fewer characters to it
     * as the area query parameter.
     */
    private final String AREA_SEARCH_URL = "https://asil.kr/app/area_list.jsp";
    /**
     * Used instead of the area page when the seq is longer than 5 characters, with the seq passed
     * as the dong query parameter.
     */
    private final String AREA_SEARCHED_APT_URL = "https://asil.kr/app/apt_list.jsp";
    /**
     * Name under which the bridge object is exposed to the page's JavaScript.
     */
    private final String BRIDGE_NAME = "HybridApp";

    private static final String PARAM_IS_FROM_MAP = "kr.co.zaltavel.city.renew.ui.search.is_from_map";
    private static final String PARAM_AREA_SEQ = "kr.co.zaltavel.city.renew.ui.search.area_seq";
    private static final String PARAM_SHOW_HISTORY = "kr.co.zaltavel.city.renew.ui.search.show_history";

    /**
     * Filled in onCreate before bindUI loads it, so it is never empty when the WebView starts.
     */
    private String url = "";
    private ApplicationClass app;
    private boolean isFromMap;
    private boolean showHistory;
    private WebView searchWebview;
    private ImageView imageLoading;
    private String appVersion;
    private LinearLayout main;
    private InputMethodManager imm;
    private EditText editTextAptName;
    public RecyclerView aptnameList;
    private SearchAdapter searchAdapter;
    /**
     * True once the layout listener has seen the keyboard open, so focus is cleared only on the
     * change from open to closed and not on every layout pass.
     */
    boolean isChecked = false;
    /**
     * Holds every result row of the current keyword across pages; the scroll listener compares its
     * last index with the last fully visible position to decide when to fetch more.
     */
    List<Apartment> searchList = new ArrayList<>();
    private String searchKeyword = "";
    /**
     * Starts true and is cleared only in the search callbacks, so scroll paging stays off until
     * the first answer arrives.
     */
    private boolean isLoading = true;
    /**
     * Cleared when a page comes back with fewer than 20 rows or empty, which stops further scroll
     * requests for that keyword.
     */
    private boolean hasMoreData = true;
    private int page = 0;

    private Bridge bridge;

    /**
     * Receives calls from the page's JavaScript; each method posts its work to a Handler instead
     * of running it directly.
     */
    private class Bridge {
        @JavascriptInterface
        public void openMap(final String areaCode, String lat, String lng) {
            new Handler().post(() -> {
                if (!lat.isEmpty() && !lng.isEmpty() && !areaCode.isEmpty()) {
                    double zoom = convertZoom(areaCode);
                    double latitude = Double.parseDouble(lat);
                    double longitude = Double.parseDouble(lng);

                    Intent i = new Intent();
                    i.putExtra("isDong", false);
                    i.putExtra("area", areaCode);
                    i.putExtra("lat", latitude);
                    i.putExtra("lng", longitude);
                    i.putExtra("zoom", zoom);
                    returnResultToCaller(i);
                }
            });
        }

        @JavascriptInterface
        public void openMap(final String areaCode, String lat, String lng, String zoom) {
            new Handler().post(() -> {
                if (!lat.isEmpty() && !lng.isEmpty() && !areaCode.isEmpty()) {
                    double latitude = Double.parseDouble(lat);
                    double longitude = Double.parseDouble(lng);
                    double zoomLevel = Double.parseDouble(zoom);

                    Intent i = new Intent();
                    i.putExtra("isDong", areaCode.length() == 10);
                    i.putExtra("area", areaCode);
                    i.putExtra("lat", latitude);
                    i.putExtra("lng", longitude);
                    i.putExtra("zoom", zoomLevel);
                    returnResultToCaller(i);
                }
            });
        }

        @JavascriptInterface
        public void openApt(final String aptSeq, final String name) {
            new Handler().post(() -> {
                Intent intent = AptActivity.getIntent(getApplicationContext(), aptSeq, name);
                startActivity(intent);
            });
        }
    }

    /**
     * The seq is stored only when non-empty; without it onCreate falls back to the default area
     * page. Show-history is not set and reads as false.
     */
    public static Intent getIntent (@NonNull final Context context, final boolean isFromMap, @NonNull final String seq) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(PARAM_IS_FROM_MAP, isFromMap);

        if (!seq.isEmpty()) {
            bundle.putString(PARAM_AREA_SEQ, seq);
        }

        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtras(bundle);

        return intent;
    }

    /**
     * Leaves isFromMap unset, so onCreate ignores any seq and loads the default area page.
     */
    public static Intent getIntent (@NonNull final Context context, final boolean showHistory) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(PARAM_SHOW_HISTORY, showHistory);

        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtras(bundle);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Rotation follows the sensor only when OrientationUtil reports rotation as on; otherwise
        // the manifest or default orientation applies.
        if (OrientationUtil.isRotateOn(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        app = (ApplicationClass) getApplication();

        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            showHistory = bundle.getBoolean(PARAM_SHOW_HISTORY);
            isFromMap = bundle.getBoolean(PARAM_IS_FROM_MAP);
            if (isFromMap) {
                final String seq = bundle.getString(PARAM_AREA_SEQ);
                if (seq != null) {
                    // Codes longer than 5 characters go to the apartment list, others to the area
                    // list; a 2-character seq gives the area page with area=seq, a 10-character
                    // one the apartment page with dong=seq.
                    url = seq.length() > 5 ? AREA_SEARCHED_APT_URL + "?dong=" + seq : AREA_SEARCH_URL + "?area=" + seq;
                }
            }
        }

        // Covers both a missing seq and a launch that did not come from the map.
        url = url.equals("") ? AREA_SEARCH_URL : url;
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        appVersion = ((ApplicationClass)getApplication()).getAppVersion();
        // The bridge must exist before bindUI, because setWebviewConfig registers it with the
        // WebView.
        bridge = new Bridge();
        
        bindUI();
    }

    private void bindUI() {
        aptnameList = findViewById(R.id.aptList);
        aptnameList.setLayoutManager(new LinearLayoutManager(this));
        aptnameList.setHasFixedSize(true);
        aptnameList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The next page is requested only when no request is in flight, the last page was
                // full, and the final row of searchList is fully visible.
                if (!isLoading && hasMoreData && null != layoutManager && layoutManager.findLastCompletelyVisibleItemPosition() == searchList.size() - 1) {
                    // page is advanced before the request, and a failed request rolls it back.
                    page++;
                    isLoading = true;
                    searchAptName(searchKeyword, page);
                }
            }
        });

        searchAdapter = new SearchAdapter(this, new SearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Apartment item) {
                if (item.getType() == 1) { // apartment
                    Intent intent = AptActivity.getIntent(getApplicationContext(), item.getSeq(), item.getName());
                    startActivity(intent);
                } else if (item.getType() == 5) { // building info
                    // Building rows are addressed by pnu type and pnu rather than seq, with the
                    // user id added to the query.
                    String url = "https://asil.kr/asil/building_info.jsp?os=android&type="+item.getPnutype() + "&pnu=" + item.getPnu() + "&user=" + Constant.getUserId();
                    Intent intent = DetailWebActivity.getIntent(getApplicationContext(), item.getName(), url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (item.getType() == 2) { // bunyang (pre-sale)
                    String url = "https://asil.kr/app/bunyang_detail.jsp?bun=" + item.getSeq() + "&gate=1&user=" + Constant.getUserId();
                    Intent intent = DetailWebActivity.getIntent(SearchActivity.this, "분양상세", url, true);
                    startActivity(intent);
                } else {
                    // Any other type goes back to the caller as a dong location; lat and lng
                    // arrive as strings and are parsed here, while zoom is passed as the item
                    // gives it.
                    double lati = Double.parseDouble(item.getLat());
                    double longi = Double.parseDouble(item.getLng());

                    Intent i = new Intent();
                    i.putExtra("isDong", true);
                    i.putExtra("area", item.getSeq());
                    i.putExtra("lat", lati);
                    i.putExtra("lng", longi);
                    i.putExtra("zoom", item.getZoom());
                    returnResultToCaller(i);
                }
            }

            @Override
            public void onRemoveItemClick(String seq) {
                // Only the server request is sent; the adapter's rows are not changed here.
                WebSimpleProcess web = new WebSimpleProcess();
                web.requestRemoveAptRecent("apt", seq);
            }
        });

        aptnameList.setAdapter(searchAdapter);

        main = findViewById(R.id.main);
        // Runs on each layout pass and infers the keyboard state from how far the visible frame
        // has shrunk below the root view height.
        main.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();

            main.getWindowVisibleDisplayFrame(r);

            int screenHeight = getWindow().getDecorView().getRootView().getHeight();

            // r.bottom is the position above soft keypad or device button.
            // if keypad is shown, the r.bottom is smaller than that before.
            int keypadHeight = screenHeight - (r.bottom - r.top);

            // Example: a 2000-pixel root with a visible frame from 0 to 1200 gives 800, which
            // counts as open; heights of 500 pixels or less count as closed.
            if (keypadHeight > 500) {
                // keyboard is opened
                isChecked = true;
                editTextAptName.requestFocus();
            } else {
                // keyboard is closed
                if (isChecked) {
                    editTextAptName.clearFocus();
                }
                isChecked = false;
            }
        });

        findViewById(R.id.linear_back).setOnClickListener(v -> finish());
        findViewById(R.id.button_back).setOnClickListener(v -> finish());

        editTextAptName = findViewById(R.id.editText_aptName);
        editTextAptName.addTextChangedListener(new SearchTextWatcher(new SearchTextWatcher.OnTextChangedListener() {
            @Override
            public void search(String keyword) {
                // A new keyword restarts at page 0 with an empty list, and searchKeyword is
                // updated before the request so answers for older keywords are dropped.
                searchList.clear();
                page = 0;
                searchKeyword = keyword;
                searchAptName(keyword, page);
            }

            @Override
            public void searchHistory() {
                getSearchHistory();
            }
        }));

        // The search key only closes the keyboard; the request itself comes from the text watcher.
        editTextAptName.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideSoftKeyboard();
                return true;
            }

            return false;
        });

        editTextAptName.setOnFocusChangeListener((v, hasFocus) -> {
            // Focus hides the area page. An empty box loads history, two or more characters reshow
            // the existing results, and a single character leaves the list as it is.
            if (!hasFocus)
                return;
            searchWebview.setVisibility(View.GONE);
            showSoftKeyboard(v);
            if (editTextAptName.getText().toString().length() == 0)
                getSearchHistory();
            else if (editTextAptName.getText().toString().length() > 1) {
                aptnameList.setVisibility(View.VISIBLE);
            }

        });

        imageLoading = findViewById(R.id.image_loading);

        searchWebview = findViewById(R.id.webview_area_search);
        setWebviewConfig(searchWebview);

        // Loaded after setWebviewConfig, so the bridge is registered before the page's scripts
        // run.
        searchWebview.loadUrl(url);

        // requestFocus inside showSoftKeyboard fires the focus listener, which loads history while
        // the box is empty.
        if (showHistory) {
            showSoftKeyboard(editTextAptName);
        }
    }

    public void showSoftKeyboard(View view) {
        // Acts only if the view takes focus; when showSoftInput reports the keyboard was not
        // shown, the window's soft input mode is set to visible instead.
        if(view.requestFocus()) {
            boolean isShown = imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            if (!isShown) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }
    }

    public void hideSoftKeyboard() {
        imm.hideSoftInputFromWindow(editTextAptName.getWindowToken(), 0);
    }

    private void setWebviewConfig(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // javaScript enable
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setTextZoom(100); // webview font size rate default 100
        webSettings.setMinimumFontSize(1);
        webSettings.setMinimumLogicalFontSize(1);
        webSettings.setSupportZoom(true); // zoom enabled ( manufacturer dependent )
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(bridge, BRIDGE_NAME);
    }

    // map zoom level by area code length
    private double convertZoom(String areaCode) {
        // For example, a 2-character code gives SIDO, a 5-character code GUGUN, and any other
        // length, including 10, gives DONG.
        double zoom;
        if (areaCode.length() == 2)
            zoom = MapZoom.SIDO.getZoom();
        else if (areaCode.length() == 5)
            zoom = MapZoom.GUGUN.getZoom();
        else
            zoom = MapZoom.DONG.getZoom();

        return zoom;
    }

    private void returnResultToCaller(final Intent i) {
        // The caller receives the intent built by the bridge or the item click, then this screen
        // closes.
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the application object holds an apartment location when this screen resumes, it
        // closes at once.
        if (app != null && app.getAptLocation() != null)
            finish();
    }

    private void searchAptName(final String keyword, final int page) {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // expected to run.
            String word = URLEncoder.encode(keyword, "UTF-8");

            RetrofitManager.getInstance().getDataService().searchAptName(
                    Constant.getUserId() + "", word, String.valueOf(page), app.getAppVersion()
            ).enqueue(new Callback<List<Apartment>>() {
                @Override
                public void onResponse(Call<List<Apartment>> call, Response<List<Apartment>> response) {
                    // A late answer for an earlier keyword is dropped.
                    if (!keyword.equals(searchKeyword))
                        return;
                    List<Apartment> list = response.body();

                    if (list != null && list.size() >= 1) {
                        // a full page of 20 means more may follow
                        hasMoreData = list.size() == 20;
                        searchList.addAll(list);

                        // Page 0 replaces the adapter's rows and jumps to the top; later pages are
                        // appended after the rows already shown.
                        if (page == 0) {
                            searchAdapter.setAptList(list, keyword);
                            aptnameList.scrollToPosition(0);
                        } else {
                            searchAdapter.addAptList(list);
                        }

                        isLoading = false;
                    } else {
                        hasMoreData = false;
                        isLoading = false;

                        // An empty first page clears the adapter by passing null; an empty later
                        // page leaves the shown rows alone and only stops paging.
                        if (page == 0)
                            searchAdapter.setAptList(null, keyword);
                    }
                }

                @Override
                public void onFailure(Call<List<Apartment>> call, Throwable t) {
                    call.cancel();
                    t.printStackTrace();
                    // The stale-keyword check comes after logging, so failures for old keywords
                    // are still printed but leave page and isLoading alone.
                    if (!keyword.equals(searchKeyword))
                        return;
                    // Clearing isLoading and rolling the page back let the next scroll to the last
                    // row ask for the failed page again.
                    SearchActivity.this.page = page - 1;
                    isLoading = false;
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void getSearchHistory() {
        RetrofitManager.getInstance().getDataService().getAptSearchHistory(
                "android", Constant.getUserId() + "", appVersion
        ).enqueue(new Callback<List<Apartment>>() {
            @Override
            public void onResponse(Call<List<Apartment>> call, Response<List<Apartment>> response) {
                List<Apartment> list = response.body();

                // A null body leaves the current list and its visibility untouched.
                if (list == null)
                    return;

                // The history rows replace the results, so scrolling them must not page the last word.
                searchList.clear();
                searchAdapter.setAptList(list, "");
                aptnameList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<List<Apartment>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back works in three steps: first it drops focus and hides the keyboard, then it hides
        // the result list and brings back the area page, and only then closes the screen.
        if (editTextAptName.hasFocus()) {
            editTextAptName.clearFocus();
            hideSoftKeyboard();
        } else if (aptnameList.getVisibility() == View.VISIBLE) {
            aptnameList.setVisibility(View.GONE);
            searchWebview.setVisibility(View.VISIBLE);
        } else
            super.onBackPressed();
    }
}
