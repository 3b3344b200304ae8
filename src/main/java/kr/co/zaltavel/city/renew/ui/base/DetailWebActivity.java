/*
 * Hosts a web page given by Intent extras and links it to native screens and services in both
 * directions. The page calls Java through the AndroidBridge object registered as "HybridApp", and
 * Java calls the page back by loading javascript: URLs into the same WebView. The url field is
 * shared state. onCreate fills it from the extras, activity results and bridge calls rewrite it,
 * and onBackPressed, onResume and the upload code branch on or parse its substrings. Redevelopment
 * detail pages also get a native reply bar. Its photos are compressed on a one-thread executor and
 * then posted as multipart by SendImageTask, after which the page reloads.
 */
package kr.co.zaltavel.city.renew.ui.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.kakao.sdk.auth.model.OAuthToken;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.co.zaltavel.bunyang.adapter.PhotoAdapter;
import kr.co.zaltavel.bunyang.listeners.IImageCompressTaskListener;
import kr.co.zaltavel.bunyang.util.ImageCompressTask;
import kr.co.zaltavel.bunyang.util.ItemOffsetDecoration;
import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.activity.ApplicationClass;
import kr.co.zaltavel.city.activity.OfferActivity;
import kr.co.zaltavel.city.activity.PdfViewActivity;
import kr.co.zaltavel.city.activity.PhotoZoomActivity;
import kr.co.zaltavel.city.activity.TalkActivity;
import kr.co.zaltavel.city.data.RetrofitManager;
import kr.co.zaltavel.city.data.bean.TalkParam;
import kr.co.zaltavel.city.dialog.SidoGugunDongAptDialog;
import kr.co.zaltavel.city.location.LocationPreferenceManager;
import kr.co.zaltavel.city.location.LocationRequestHelper;
import kr.co.zaltavel.city.renew.data.AptFilter;
import kr.co.zaltavel.city.renew.ui.HomeActivity;
import kr.co.zaltavel.city.renew.ui.apt.AptActivity;
import kr.co.zaltavel.city.renew.ui.photo.AlbumActivity;
import kr.co.zaltavel.city.renew.ui.photo.CameraActivity;
import kr.co.zaltavel.city.renew.ui.tv.FullscreenableChromeClient;
import kr.co.zaltavel.city.renew.util.LoginUtil;
import kr.co.zaltavel.city.renew.util.OnSingleClickListener;
import kr.co.zaltavel.city.renew.util.OrientationUtil;
import kr.co.zaltavel.city.renew.util.PhotoUploadHelper;
import kr.co.zaltavel.city.renew.util.RequestCode;
import kr.co.zaltavel.city.renew.util.SearchTextWatcher;
import kr.co.zaltavel.city.renew.util.StringUtils;
import kr.co.zaltavel.city.renew.util.WebUrl;
import kr.co.zaltavel.city.room.AppDatabase;
import kr.co.zaltavel.city.room.entity.Noti;
import kr.co.zaltavel.city.utils.BaseBridge;
import kr.co.zaltavel.city.utils.MultipartUtility;
import kr.co.zaltavel.city.utils.Utils;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements LoginUtil.LoginResult so that loginUtil, created in onCreate with this as listener,
 * reports Kakao login results back through onKakaoLoginResult.
 */
public class DetailWebActivity extends AppCompatActivity implements LoginUtil.LoginResult {
    /**
     * Extra keys written by the getIntent factories and read once in onCreate; the bunyang flag
     * defaults to false when absent.
     */
    public static final String PARAM_DETAIL_URL = "asil.detail.url";
    public static final String PARAM_DETAIL_TITLE = "asil.detail.title";
    public static final String PARAM_DETAIL_IS_BUNYANG = "asil.detail.is_bunyang";
    public static final int REQUEST_LEAVE_MESSAGE = 444;
    /**
     * Request code for the single storage permission asked before a PDF download;
     * onRequestPermissionsResult resumes executeOpenPDF with the saved pdfPath when it is granted.
     */
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1025;
    /**
     * Checked in order by checkPermissions; onRequestPermissionsResult compares returned names
     * against indices 0, 1 and 2 of this array, so reordering it changes nothing there but adding
     * an entry would go unchecked.
     */
    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Current page address; onCreate sets it, and the redevelop launcher, COMPARE_APT results and
     * setCompareAptSeq replace it, while back handling, onResume and reply uploads read it.
     */
    private String url = "";
    private ApplicationClass app;
    private ConstraintLayout replyLayout;
    private RelativeLayout photoSelectLayout;
    private EditText replyEdittext;
    private ImageView searchImage;

    private InputMethodManager imm;
    private LoginUtil loginUtil;
    ActivityResultLauncher<Intent> startCameraActivityResult;
    ActivityResultLauncher<Intent> startAlbumActivityResult;
    private PhotoAdapter photoAdapter;
    private WebView web;

    /**
     * Prefix that selects the temp file name, crop aspect ratio, upload endpoint and upload type;
     * the bridge sets it to "blog_" or "kakao_", and any value containing "asil" gives a square
     * crop.
     */
    private String photoDirPrefix = "asil_";
    /**
     * Number dialed when request code 1000 returns RESULT_OK; nothing in this class assigns it
     * beyond the empty default.
     */
    private String tellNum = "";
    /**
     * Image being worked on: set by takePhoto, by an ALBUM result and again by cropImage to the
     * crop output, then read when CAMERA and CROP_IMAGE results arrive.
     */
    private Uri photoUri;
    private Group groupTopMenu;
    private ProgressBar progressWeb;
    private Button buttonLike;
    private TextView textTitle;
    /**
     * Drives only the visibility of the bunyang top icon group in bindUI.
     */
    private boolean isBunyang;
    private boolean isFav;
    private TextView textCommentCount;

    /**
     * Builds the launch Intent without the bunyang flag; setLink uses it to open nested detail
     * pages.
     */
    public static Intent getIntent(Context context, String title, String url){
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_DETAIL_TITLE, title);
        bundle.putString(PARAM_DETAIL_URL, url);

        Intent intent = new Intent(context, DetailWebActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent getIntent(Context context, String title, String url, boolean isBunyang){
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_DETAIL_TITLE, title);
        bundle.putString(PARAM_DETAIL_URL, url);
        bundle.putBoolean(PARAM_DETAIL_IS_BUNYANG, isBunyang);

        Intent intent = new Intent(context, DetailWebActivity.class);
        intent.putExtras(bundle);
        return intent;
    }


    @SuppressLint("SetJavaScriptEnabled,AddJavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Requested before super.onCreate so the activity starts with sensor rotation when the
        // user setting allows it.
        if(OrientationUtil.isRotateOn(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_web);
        app = (ApplicationClass) getApplication();
        // Room database used by the setPush bridge call to store per-area notification choices.
        notiDb = AppDatabase.getInstance(this);
        loginUtil = new LoginUtil(this, this);


        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);




        // Stays empty when there are no extras, and url stays empty too, so no substring branch
        // below matches.
        String title = "";
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            url = extras.getString(PARAM_DETAIL_URL);
            title = extras.getString(PARAM_DETAIL_TITLE);

            // Marks a generic-titled redevelopment detail page with the "BLANK" sentinel, which
            // bindUI turns into a hidden top menu; for example, the title "상세보기" with a URL
            // containing redevelop/detail.jsp becomes "BLANK".
            if (title != null && title.equals("상세보기") && url.contains("redevelop/detail.jsp")) {
                title = "BLANK";
            }

            isBunyang = extras.getBoolean(PARAM_DETAIL_IS_BUNYANG, false);

        }

        // The WebView is configured before any load so that the client, the chrome client and the
        // bridge are attached when the first page starts.
        web = findViewById(R.id.web_detail);
        initWebView();

        // Appends the app version once to ranking pages; the "&ver=" check keeps a URL that
        // already carries it unchanged. The else-if means only redevelopment detail pages build
        // the reply bar.
        if(url.contains("app/ranking_etc.jsp") && !url.contains("&ver=")){
            url += "&ver=" + ((ApplicationClass) getApplication()).getAppVersion();
        } else if(url.contains("redevelop/detail.jsp")){
            initReplyView();
        }

        // On recreation the page is not reloaded, because onRestoreInstanceState restores the
        // WebView's saved state instead.
        if(savedInstanceState == null){
            // Posting queues the load behind the rest of onCreate, so bindUI has already assigned
            // progressWeb before onPageStarted can touch it.
            web.post(() -> web.loadUrl(url));
        }

        // bindUI receives a decorated copy ending in "&type=3&user=<id>", which guarantees an '&'
        // after the bun value for share and like parsing; for example, "x.jsp?bun=77" becomes
        // "x.jsp?bun=77&type=3&user=5". The url field itself keeps its undecorated value.
        bindUI(title, url + "&type=3&user=" + Constant.getUserId());
    }




    /**
     * Horizontal strip of selected reply photos; it exists only after initReplyView.
     */
    private RecyclerView photoRecyclerView;
    /**
     * The adapter reports its new size here. At size 0 the strip hides and the send icon is
     * recomputed from the text, and any other size shows both. The delete callback does nothing.
     */
    private PhotoAdapter.OnItemChangeListener onItemDeleteListener = new PhotoAdapter.OnItemChangeListener() {
        @Override
        public void notifyDataSetChanged(int size) {
            if(size == 0) {
                toggleSearchImage();
                photoRecyclerView.setVisibility(View.GONE);
            } else {
                searchImage.setVisibility(View.VISIBLE);
                photoRecyclerView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void delete(String path) {

        }
    };

    /**
     * Result Intent from a chat edit, handed back to the caller on back press when isModified is
     * set; it stays null until editRedevelopChatResult fires.
     */
    Intent intentFromTalk = null;
    /**
     * Called only for redevelop/detail.jsp pages. photoAdapter, searchImage, replyEdittext and
     * photoRecyclerView are assigned only here, so the reply helpers assume this has run.
     */
    private void initReplyView(){
        replyLayout = findViewById(R.id.reply_layout);
        replyLayout.setVisibility(View.VISIBLE);

        findViewById(R.id.photo_layout).setOnClickListener(view -> {
            Intent intent = CameraActivity.getIntent(this, "");

            // Caps camera additions at five photos: with five already in the adapter the toast
            // shows and the camera is not started.
            if(photoAdapter.getItemCount() >= 5) {
                Toast.makeText(this, "5장까지 업로드 할 수 있습니다.", Toast.LENGTH_SHORT).show();
            } else {
                startCameraActivityResult.launch(intent);
            }
        });

        findViewById(R.id.album_layout).setOnClickListener(view -> {
            // Opens the in-app album with a limit of five; its result replaces the adapter's
            // contents rather than appending.
            Intent intent = AlbumActivity.getIntent(this, 5, "");
            startAlbumActivityResult.launch(intent);
        });

        photoSelectLayout = findViewById(R.id.photo_select_layout);

        replyEdittext = findViewById(R.id.replay_edittext);
        // Both watcher callbacks just recompute whether the send icon is shown, so it tracks every
        // text change.
        replyEdittext.addTextChangedListener(new SearchTextWatcher(new SearchTextWatcher.OnTextChangedListener() {
            @Override
            public void search(String keyword) {
                toggleSearchImage();
            }

            @Override
            public void searchHistory() {
                toggleSearchImage();
            }
        }));

        searchImage = findViewById(R.id.image_search);
        // Send has three paths. With photos attached, they are compressed first and the listener
        // then uploads them. With no photos and no text, a toast is shown. With text only, the
        // upload starts directly with zero files.
        searchImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                List<String> photoUrls = photoAdapter.getItems();
                String memo =  replyEdittext.getText().toString();

                if(photoUrls.size() > 0) {
                    imageCompressTask = new ImageCompressTask(DetailWebActivity.this,
                            photoUrls,
                            imageCompressTaskListener);
                    // The single-thread executor runs compressions one after another;
                    // imageCompressTaskListener.onComplete then starts the upload.
                    executorService.execute(imageCompressTask);
                } else if(memo.isEmpty()) {
                    Toast.makeText(app, "내용을 입력해주세요.", Toast.LENGTH_SHORT).show();
                } else {
                    // An empty File array makes SendImageTask send photoCnt "0" with no file
                    // parts.
                    new SendImageTask().execute(new File[0]);
                }
            }
        });

        photoRecyclerView = findViewById(R.id.photo_recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        photoRecyclerView.setLayoutManager(linearLayoutManager);

        photoRecyclerView.setItemAnimator(new DefaultItemAnimator());
        photoRecyclerView.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.item_offset));

        photoAdapter = new PhotoAdapter(this, new ArrayList<>(), onItemDeleteListener);
        photoRecyclerView.setAdapter(photoAdapter);
        // Starts hidden; onItemDeleteListener shows it once the adapter reports items.
        photoRecyclerView.setVisibility(View.GONE);
    }

    /**
     * The send icon is hidden only when both the text is empty and no photo is attached; either
     * one alone shows it.
     */
    private void toggleSearchImage(){
        if(replyEdittext.getText().toString().isEmpty() && photoAdapter.getItemCount() == 0) {
            searchImage.setVisibility(View.GONE);
        } else {
            searchImage.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled,AddJavascriptInterface")
    private void initWebView() {
        web.getSettings().setPluginState(WebSettings.PluginState.ON);
        web.getSettings().setJavaScriptEnabled(true);
        // Lets page script open windows without a user gesture; FullscreenableChromeClient
        // receives those requests.
        web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        web.getSettings().setBuiltInZoomControls(false);
        web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Overview mode plus a wide viewport fit the page width to the screen, and initial scale 0
        // leaves the starting zoom to the WebView.
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setUseWideViewPort(true);
        // Fixes text zoom at 100 so the system font size does not rescale page text.
        web.getSettings().setTextZoom(100);
        web.setWebChromeClient(new FullscreenableChromeClient(this));
        web.setHorizontalScrollBarEnabled(false);
        web.setVerticalScrollBarEnabled(false);
        web.setInitialScale(0);


        web.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                //웹뷰 로딩 시작
                progressWeb.setVisibility(View.VISIBLE);

            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //웹뷰 로딩 끝
                progressWeb.setVisibility(View.GONE);

            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Error
                try {
                    view.loadUrl("file:///android_asset/www/error.html?errorCode=" + errorCode + "&errorDescription=" + description + "&url=" + failingUrl);
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
            }
        });

        // Exposes the bridge to page script as window.HybridApp; every @JavascriptInterface method
        // below is callable from the page.
        web.addJavascriptInterface(new AndroidBridge(getBaseContext()), "HybridApp");
    }

    /**
     * The url parameter shadows the field and is the decorated copy from onCreate, so share and
     * like parse that string, not the live field.
     */
    private void bindUI(String title, String url) {

        findViewById(R.id.button_share).setOnClickListener(view -> {
            // The share handler takes the bun value between "bun=" and the first '&'. For
            // "x.jsp?bun=77&type=3", bunStart is 6+4=10 and the first '&' is at 12, which yields
            // "77". With no "bun=", indexOf gives -1, so bunStart is 3, the check fails, and the
            // activity shows a toast and finishes.
            int slashIndex = url.indexOf("&");
            int bunStart = url.indexOf("bun=") + 4;
            if (bunStart > 3 && bunStart < slashIndex && bunStart < url.length()) {
                String newurl = "https://realty.example/app/asil_bunyang.jsp?bun=" + url.substring(url.indexOf("bun=") + 4, url.indexOf("&"));
                Constant.shareUrlWithKakao(DetailWebActivity.this, title, "", newurl);
            } else {
                Toast.makeText(app, "해당 분양에서 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        textCommentCount = findViewById(R.id.text_comment_count);
        // Tapping the comment count hands navigation to the page's moveTalk function.
        textCommentCount.setOnClickListener(view -> {
            web.loadUrl("javascript:moveTalk()");
        });

        groupTopMenu = findViewById(R.id.group_top);

        // The sentinel from onCreate hides the whole top menu group.
        if (title.equals("BLANK")) {
            groupTopMenu.setVisibility(View.GONE);
        }

        findViewById(R.id.group_bunyang_top_icon).setVisibility(isBunyang ? View.VISIBLE : View.GONE);

        progressWeb = findViewById(R.id.progress_web);

        buttonLike = findViewById(R.id.button_like);
        // The like handler flips the button's selection first and then asks the server. onFailure
        // flips it back, and a null body leaves the new state with no count update. The bunyang
        // page reload flag is set even when the request is skipped.
        buttonLike.setOnClickListener(view -> {
            app.setNeedReloadBunyangPage(true);

            boolean checked = !view.isSelected();
            String favorite = checked ? "T" : "F";
            view.setSelected(checked);

            int bunStart = url.indexOf("bun=") + 4;
            int bunEnd = url.indexOf("&");

            // Skips the request when "bun=" is missing (bunStart is 3), when there is no '&'
            // (bunEnd is -1), or when the first '&' comes before the value.
            if (bunStart == 3 || bunEnd == -1 || bunStart >= bunEnd) {
                return;
            }
            String bunSeq = url.substring(bunStart, bunEnd);
            // Sends the user id, the bun sequence and "T" or "F". The Integer reply becomes the
            // app-wide favourite count, and my-page is flagged for reload.
            RetrofitManager.getInstance().getDataService().setBunyangFav(Constant.getUserId() + "", bunSeq, favorite).enqueue(new Callback<Integer>() {
                @Override
                public void onResponse(Call<Integer> call, Response<Integer> response) {
                    if (response.body() == null) return;

                    String favCnt = response.body() + "";
                    app.setFavCnt(favCnt);
                    app.setNeedReloadMyPage(true);
                }

                @Override
                public void onFailure(Call<Integer> call, Throwable t) {
                    view.setSelected(!checked);
                }
            });
        });
        findViewById(R.id.linear_back).setOnClickListener(view -> onBackPressed());

        textTitle = findViewById(R.id.text_title);
        textTitle.setText(title);

        // Only redevelopment index pages get the dropdown arrow and the clickable title.
        if (url.contains("redevelop/index.jsp")) {
            addTitleEvent();
        }
    }

    /**
     * The arrow and the title both call the page's setRedevelop function, so either tap opens the
     * same page-side selector.
     */
    private void addTitleEvent(){
        findViewById(R.id.arrow_down_image).setVisibility(View.VISIBLE);
        findViewById(R.id.arrow_down_image).setOnClickListener( view -> {
            web.loadUrl("javascript:setRedevelop()");
        });
        textTitle.setOnClickListener( view -> {
            web.loadUrl("javascript:setRedevelop()");
        });
    }

    /**
     * In landscape this hides the top menu and asks the page to go fullscreen; in portrait it
     * shows the menu and exits fullscreen. Other orientation values change nothing.
     */
    private void checkOrientation(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            groupTopMenu.setVisibility(View.GONE);
            web.loadUrl("javascript:playFullscreen()");
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            groupTopMenu.setVisibility(View.VISIBLE);
            web.loadUrl("javascript:exitFullScreen()");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's own state into the bundle, matching restoreState below and the
        // savedInstanceState check in onCreate.
        web.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        web.restoreState(savedInstanceState);
    }

    /**
     * Back has three cases. Registration pages step back through web history while they can. A
     * redevelopment detail page that had a chat edited returns RESULT_OK with the chat result, or
     * an empty Intent. Everything else uses the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (url.contains("memul_reg") && web.canGoBack()) {
            web.goBack();
        } else if(url.contains("redevelop/detail.jsp") && isModified) {
            setResult(RESULT_OK, this.intentFromTalk == null ? new Intent() : this.intentFromTalk);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Lets the caller refresh after a chat deletion; used by the no-argument deleteChat bridge
     * call.
     */
    private void onResultReturn(){
        setResult(RESULT_OK, new Intent());
        finish();
    }


    /**
     * Set only by editRedevelopChatResult; it changes what back press returns on redevelopment
     * detail pages.
     */
    private boolean isModified = false;
    @Override
    protected void onStart(){
        super.onStart();
        // When a nested redevelopment detail page returns a non-empty key, this page switches to
        // the redevelopment app URL plus "&os=android&key=<key>". Any other OK result just reloads
        // the current page.
        redevelopDetailResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if(result.getResultCode() == Activity.RESULT_OK){
                        if(result.getData() != null && result.getData().getExtras() != null){
                            String redevelopKey = result.getData().getExtras().getString("co.zaltavel.asil.redevelop.key");
                            if(redevelopKey != null && !redevelopKey.isEmpty()){
                                url = WebUrl.APP_REDEVELOP.getUrl() + "&os=android&key=" + redevelopKey;
                                web.loadUrl(url);
                                return;
                            }
                        }

                        web.reload();
                    }
                }
        );

        // A successful chat edit marks the page modified, keeps the result Intent for
        // onBackPressed, and reloads so the edited chat appears.
        editRedevelopChatResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if(result.getResultCode() == Activity.RESULT_OK){
                        isModified = true;
                        this.intentFromTalk = result.getData();
                        web.reload();
                    }
                }
        );


        startAlbumActivityResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // An album result with at least one path replaces the selected photos; an
                    // empty or missing list leaves the current selection.
                    if(result.getResultCode() == Activity.RESULT_OK) {
                        ArrayList<String> imagePaths = result.getData().getStringArrayListExtra("imagePaths");
                        if(imagePaths != null && imagePaths.size() > 0) {
                            photoAdapter.clearUrls();
                            for(String path: imagePaths) {
                                photoAdapter.addUrl(path);
                            }
                        }
                    }
                }
        );

        startCameraActivityResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A camera result appends one path; the onItemDeleteListener callback then
                    // updates the strip and the send icon.
                    if(result.getResultCode() == Activity.RESULT_OK) {
                        String imagePath = result.getData().getStringExtra("imagePath");
                        if(imagePath != null && !imagePath.isEmpty()) {
                            photoAdapter.addUrl(imagePath);
                        }
                    }
                }
        );
    }


    @Override
    protected void onResume() {
        super.onResume();
        // On return to a bunyang page, asks the page to refresh its memos, which covers messages
        // left in TalkActivity.
        if (url.contains("bunyang")) {
            if (web != null) {
                web.loadUrl("javascript:reloadMemo()");
            }
        }

        if(app != null){

                // If another screen has stored an apartment location in the application object,
                // this page closes as soon as it resumes.
                if (app.getAptLocation() != null) {
                    finish();
                }

        }
    }

    @Override
    protected void onDestroy() {
        // Stops accepting new compression tasks when the activity goes away; shutdown does not
        // interrupt a task already running.
        executorService.shutdown();
        super.onDestroy();
    }

    /**
     * One worker thread, so compression tasks queue in submission order.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(1);
    private ImageCompressTask imageCompressTask;


    /**
     * Uploads a reply as multipart in euc-kr. The key and chat fields come from the url query, the
     * memo from the text box, and files go in as photo1…photoN followed by photoCnt N; two files,
     * for example, give photo1, photo2 and photoCnt "2". The result is the server's integer, or 0
     * on any exception.
     */
    private class SendImageTask extends AsyncTask<File, Void, Integer> {
        int res = 0;

        @Override
        protected Integer doInBackground(File... compressedFiles) {
            String charset = "euc-kr";
            String line = "";
            try {
                Map<String, String> queryMap = StringUtils.parseUrl(url);
                MultipartUtility multipart = new MultipartUtility("https://realty.example/json/upload_redevelop_reply.jsp", charset);
                multipart.addFormField("user", Constant.getUserId()+"");
                multipart.addFormField("key", queryMap.get("key"));
                multipart.addFormField("chat", queryMap.get("chat"));
                multipart.addFormField("memo", replyEdittext.getText().toString());
                int count = 0;
                for (File file : compressedFiles) {
                    count++;
                    multipart.addFilePart("photo" + count, file);
                }
                multipart.addFormField("photoCnt", String.valueOf(count));

                //Send request
                List<String> response = multipart.finish();//response from server.
                for(String responseLine : response) {
                    line+=responseLine;
                }
                // All response lines are joined and parsed as one integer, so "12" gives 12.
                // Non-numeric text throws, the exception is caught, and res stays 0, which
                // onPostExecute treats as failure.
                res = Integer.valueOf(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(Integer result){
            super.onPostExecute(result);

            // Only a positive server value clears the reply box and photos, hides the keyboard and
            // shows the page in reply mode; a zero leaves the input so the user can resend.
            if(result > 0) {
                replyEdittext.setText("");
                photoAdapter.clearUrls();
                hideSoftKeyboard();
                reloadPage();
                web.loadUrl(url+"&mode=reply");
            }

        }
    }



        /**
         * Retrofit route for the same reply upload. It takes prepared parts and a content map,
         * ignores a successful response, and only logs a failure.
         */
        private void addReply(ArrayList<MultipartBody.Part> imgList, Map<String, RequestBody> contentMap) {
        RetrofitManager.getInstance().getDataService().uploadRedevelopReply(imgList, contentMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("DetailWebActivity", String.valueOf(t.getMessage()));
            }
        });

    }

    /**
     * Builds the same field set SendImageTask sends, as plain strings, with the photo count
     * supplied by the caller.
     */
    private Map<String, String> getReplyParams(int photoCount) {
        Map<String, String> params = new HashMap<>();
        Map<String, String> queryMap = StringUtils.parseUrl(url);

        params.put("user", Constant.getUserId() + "");
        params.put("key", queryMap.get("key"));
        params.put("chat", queryMap.get("chat"));
        params.put("memo", replyEdittext.getText().toString());
        params.put("photoCnt", photoCount+"");
        return params;
    }


    public void hideSoftKeyboard()
    {
        // Closes the keyboard against the reply box's window and drops its focus, so it does not
        // reopen after the reload.
        imm.hideSoftInputFromWindow(replyEdittext.getWindowToken(), 0);
        replyEdittext.clearFocus();
    }


    /**
     * Bridges the compression step to the upload: compressed files become a File array for
     * SendImageTask. A compression error is only logged and nothing is sent.
     */
    private IImageCompressTaskListener imageCompressTaskListener = new IImageCompressTaskListener() {
        @Override
        public void onComplete(List<File> compressed) {
            new DetailWebActivity.SendImageTask().execute(compressed.toArray(new File[compressed.size()]));
        }

        @Override
        public void onError(Throwable error) {
            Log.wtf("ImageCompressor", "Error occurred", error);
        }
    };

    private void reloadPage(){
        web.reload();
    }

    /**
     * TalkActivity results for LEAVE_MESSAGE come back through onActivityResult, which asks the
     * page to reload memos.
     */
    private void navigateMessage(Bundle bundle) {
        Intent intent = new Intent(this, TalkActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, RequestCode.LEAVE_MESSAGE.getCode());
    }

    /**
     * On a successful upload the join page is reloaded with its cache cleared; on failure the
     * helper's message is shown as a toast.
     */
    private void sendImage(String uploadFilePath, String uploadUrl, String type) {
        PhotoUploadHelper helper = new PhotoUploadHelper(
                uploadFilePath,
                uploadUrl,
                new PhotoUploadHelper.PhotoUploadCallback() {
                    @Override
                    public void success() {
                        reloadJoinPage();
                    }

                    @Override
                    public void fail(String message) {
                        Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
                    }
                }
        );
        helper.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every branch below needs RESULT_OK; cancelled or failed results are dropped here.
        if (resultCode != Activity.RESULT_OK) return;

        if(requestCode == RequestCode.LEAVE_MESSAGE.getCode()) {
            web.loadUrl("javascript:reloadMemo()");


        } else if (requestCode == RequestCode.COMPARE_APT.getCode()) {
            if (data == null || data.getExtras() == null) {
                return;
            }
            Bundle extras = data.getExtras();
            String aptSeq = extras.getString("kr.co.zaltavel.param_sido");
            String aptIndex = extras.getString("kr.co.zaltavel.param_index");

            String[] urlSplit = url.split("\\?");
            if (urlSplit.length < 2) {
                return;
            }
            String query = urlSplit[1];
            if (query == null || query.isEmpty()) return;

            String[] params = query.split("&");

            if (aptIndex == null) return;
            if (aptIndex.equals("1")) {
                url = urlSplit[0] + "?" + aptSeq + "&" + params[1];
            } else {
                url = urlSplit[0] + "?" + params[0] + "&" + aptSeq;
            }
            web.loadUrl(url);
        } else if (requestCode == RequestCode.CAMERA.getCode()) {
            //카메라에서 찍은 이미지를 갤러리에서 인식할 수 있도록 갤러리에 갱신
            MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory() + photoUri.getPath()}, null, (s, uri) -> {
            });
            cropImage();
        } else if (requestCode == RequestCode.ALBUM_M.getCode() ) {
            if (data == null || data.getExtras() == null) {
                return;
            }
            // Passes the upload result string from the album or camera screen straight into the
            // page's loadImage function, inside single quotes.
            String uploadResult = data.getStringExtra("asil.param_album_upload_result");
            web.loadUrl("javascript:loadImage('"+uploadResult+"')");
        } else if(requestCode == RequestCode.CAMERA_M.getCode()) {
            if(data == null || data.getExtras() == null) {
                return;
            }
            String uploadResult = data.getStringExtra("asil.param_photo_upload_result");
            web.loadUrl("javascript:loadImage('"+uploadResult+"')");
        } else if (requestCode == RequestCode.ALBUM.getCode()) {
            if (data == null) {
                return;
            }
            // The picker allows multiple selection, but only one image is used: the single data
            // URI, or else the first clip item.
            photoUri = data.getData() != null ? data.getData() : data.getClipData().getItemAt(0).getUri();
            cropImage();
        } else if (requestCode == RequestCode.CROP_IMAGE.getCode()) {
            // This branch runs when there is no data or the data carries extras. The upload path
            // is the external storage root joined with photoUri's path, and the endpoint and type
            // follow photoDirPrefix.
            if (data == null || data.getExtras() != null) {
                try {
                    Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    String uploadFilePath = Environment.getExternalStorageDirectory() + photoUri.getPath();
                    sendImage(uploadFilePath, getUrl(), getType());
                } catch (Exception e) {
                    Log.e("DetailWebActivity", String.valueOf(e.getMessage()));
                }
            }

            app.setNeedReloadMyPage(true);

            // The crop output file is deleted after the upload has been started, whatever the
            // result; my-page is flagged for reload first.
            File file = new File(photoUri.getPath());
            if (file.exists()) {
                file.delete();
            }
        } else if(requestCode == 1000) {
            requestTel("1", tellNum);
        }
    }

    /**
     * Maps the prefix to an upload type. "blog" is tested before "kakao", and anything else,
     * including the default "asil_", gives "asil".
     */
    private String getType() {
        String type = "asil";
        if(photoDirPrefix.contains("blog")) {
            type = "blog";
        } else if (photoDirPrefix.contains("kakao")) {
            type = "kakao";
        }
        return type;
    }

    /**
     * Picks the upload endpoint with the same precedence as getType: blog and kakao use the image
     * endpoint, and everything else uses the chat-user endpoint. All of them carry the user id.
     */
    private String getUrl() {
        if(photoDirPrefix.contains("blog")) {
            return "https://realty.example/photo/upload_image.jsp?type=blog&gate=1&user="+Constant.getUserId();
        }


        if(photoDirPrefix.contains("kakao")) {
            return "https://realty.example/photo/upload_image.jsp?type=kakao&gate=1&user="+Constant.getUserId();
        }


        return "https://realty.example/photo/upload_chat_user.jsp?type=asil&gate=1&user="+Constant.getUserId();
    }

    private void requestTel(String type, String number) {
        // Opens the dialer with the number filled in rather than placing the call; the type
        // argument is not used.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /**
     * Sends photoUri to the first activity that handles the system crop action. The aspect ratio
     * is 1:1 for "asil" prefixes and 3:4 with upscaling for the others. The output goes to a new
     * temp file, and photoUri is repointed at that file so the CROP_IMAGE result reads the cropped
     * image.
     */
    public void cropImage() {
        this.grantUriPermission("com.android.camera", photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(photoUri, "image/*");

        List<ResolveInfo> list = getPackageManager().queryIntentActivities(cropIntent, 0);

        // Read and write access to the source image is granted to the resolved crop package; with
        // no handler, a toast is shown and nothing is launched.
        if (list.size() > 0) {
            grantUriPermission(list.get(0).activityInfo.packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        if (list.size() == 0) {
            Toast.makeText(this, "취소 되었습니다.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "용량이 큰 사진의 경우 시간이 오래 걸릴 수 있습니다.", Toast.LENGTH_SHORT).show();
            //트리밍 Activity를 호출
            cropIntent.putExtra("crop", "true");

            if(photoDirPrefix.contains("asil")) {
                cropIntent.putExtra("aspectX", 1);
                cropIntent.putExtra("aspectY", 1);
            } else {
                cropIntent.putExtra("aspectX", 3);
                cropIntent.putExtra("aspectY", 4);
                cropIntent.putExtra("scaleUpIfNeeded", true);
            }


            File tempFile = null;
            try {
                // Missing permissions stop the crop here after the request is sent; the user has
                // to pick or capture again once it is granted.
                if(checkPermissions()) return;
                tempFile = createImageFile(photoDirPrefix);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "이미지 처리 오류! 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                return;
            }

            File file = new File(Environment.getExternalStorageDirectory() + "/images/asil/");

            // The provider URI points at a file with the temp file's name in the same
            // /images/asil/ folder createImageFile used, so it names the file just created.
            photoUri = FileProvider.getUriForFile(this, "kr.co.zaltavel.city.provider", new File(file.toString(), tempFile.getName()));

            cropIntent.putExtra("return-data", true);
            //저장할 주소 지정
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            //포맷.string 리터럴처리
            cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            // The copy is made explicit for the first resolved handler, which also receives access
            // to the new output URI, so that the granted app is the one that runs.
            Intent i = new Intent(cropIntent);
            ResolveInfo res = list.get(0);

            grantUriPermission(res.activityInfo.packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

            startActivityForResult(i, RequestCode.CROP_IMAGE.getCode());

        }
    }

    /**
     * Shared by executeOpenPDF and DownloadFilesTask: the download target folder, the output file
     * and the progress dialog the task updates.
     */
    private File outputFile;
    private File path;
    private ProgressDialog progressBar;

    /**
     * Downloads a file into the public Downloads folder while holding a partial wake lock and
     * updating progressBar. It then opens the file in PdfViewActivity, or on failure shows a toast
     * and reports the URL to the server.
     */
    private class DownloadFilesTask extends AsyncTask<String, String, Long> {
        private Context context;
        private PowerManager.WakeLock wakelock;
        private String name;
        private String url;
        private String title;

        DownloadFilesTask(Context context, String name, String url, String title ) {
            this.context = context;
            this.name = name;
            this.url = url;
            this.title = title;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            wakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            // The dialog is shown again here, although executeOpenPDF has already shown it.
            wakelock.acquire();
            progressBar.show();
        }

        /**
         * Downloads sUrl[0] into the public downloads folder as sUrl[1].
         *
         * @return the number of bytes saved on success, -1 on failure or cancel
         */
        @Override
        protected Long doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            long fileLength;
            try {
                // The URL is passed through Utils.toServer before opening. The length comes from
                // one connection and the bytes from a second stream on the same URL.
                URL url = new URL(Utils.toServer(sUrl[0]));

                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100%
                // progress bar
                // 실 파일의 크기
                fileLength = connection.getContentLength();

                input = new BufferedInputStream(url.openStream(), 8192);
                path = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

                outputFile = new File(path, sUrl[1]);
                output = new FileOutputStream(outputFile);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        input.close();
                        return (long) -1;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) { // only if total length is known
                        String msg = "Downloaded " + total / 1024 + "KB / "
                                + fileLength / 1024 + "KB ("
                                + (int) ((float) total / fileLength * 100)
                                + "%)";
                        publishProgress("" + (int) ((total * 100) / fileLength), msg); //2개의 값을 전달한다.
                    }
                    output.write(data, 0, count);
                }
                output.flush();
                // The byte count actually written replaces the header length, so an empty body
                // returns 0, which onPostExecute treats as failure just like -1.
                fileLength = total;
            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                return (long) -1;
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {

                }
                // Runs on every exit path, including cancel and error, so the lock taken in
                // onPreExecute is always released.
                wakelock.release();
            }
            return fileLength;
        }

        @Override
        protected void onProgressUpdate(String... percent) {
            super.onProgressUpdate(percent);
            // The first update switches the dialog from indeterminate to a 0–100 bar; percent[0]
            // is the number and percent[1] the text.
            progressBar.setIndeterminate(false);
            progressBar.setMax(100); //100이면 100% 이다.
            progressBar.setProgress(Integer.parseInt(percent[0])); //텍스트 % 표시
            progressBar.setMessage(percent[1]);
        }

        @Override
        protected void onPostExecute(Long res) {
            super.onPostExecute(res);
            // The pdf fields are cleared before the branch, so a later permission grant cannot
            // re-download this file. Success opens the viewer with the saved file name and the
            // title.
            pdfInit();
            progressBar.dismiss();
            if (res > 0) {
                PdfViewActivity.startAsIntent(DetailWebActivity.this, this.name, this.title);
            } else {
                Toast.makeText(getApplicationContext(),
                        "파일 다운로드를 실패하였습니다.", Toast.LENGTH_LONG).show();
                // The failed URL is sent to the server as a comment, and the response and any
                // failure are ignored.
                RetrofitManager.getInstance().getDataService().leaveComment(url + " 해당 경로 PDF 파일 다운로드 실패").enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });

            }
        }
    }

    /**
     * Filled by setLink for type=b links. pdfPath survives a storage permission request so that
     * onRequestPermissionsResult can resume the download.
     */
    private String pdfPath = "";
    private String pdfFilename = "";
    private String pdfTitle = "";
    private String pdfUrl = "";

    /**
     * The url argument is the download source. The file lands in Downloads under pdfFilename, and
     * the dialog starts indeterminate until the task reports a length.
     */
    private void executeOpenPDF(String url) {
        path = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        outputFile = new File(path, pdfFilename);

        progressBar = new ProgressDialog(this);
        progressBar.setMessage("다운로드중");
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setIndeterminate(true);
        progressBar.setCancelable(true);

        progressBar.show();
        DetailWebActivity.DownloadFilesTask downloadTask = new DetailWebActivity.DownloadFilesTask(this, pdfFilename, url, pdfTitle);
        downloadTask.execute(url, pdfFilename);
    }

    /**
     * Resets the path, name and title but not pdfUrl, which setLink overwrites before every
     * download.
     */
    private void pdfInit() {
        pdfPath = "";
        pdfFilename = "";
        pdfTitle = "";
    }

    /**
     * 사진 촬영을 위한 Intent를 호출하는 메소드
     */
    private void takePhoto() {

        // With permissions missing, the request goes out and no camera starts; the user has to tap
        // again after granting.
        if(checkPermissions()) return;

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            photoFile = createImageFile(photoDirPrefix);
        } catch (IOException e) {
            // A failure to create the file closes the whole activity after the toast; photoFile
            // stays null, so nothing is launched.
            Toast.makeText(this, "이미지 처리 오류! 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
            finish();
            e.printStackTrace();
        }

        if (photoFile != null) {
            // getUriForFile의 두 번째 인자는 Manifest provier의 authorites와 일치해야 합니다.
            photoUri = FileProvider.getUriForFile(this, "kr.co.zaltavel.city.provider", photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(takePictureIntent, RequestCode.CAMERA.getCode());
        }
    }

    /**
     * 앨범에서 이미지 가져오기
     */
    private void getAlbum() {
        // Same permission gate as takePhoto, then the system document picker for images through a
        // chooser, with results arriving as ALBUM.
        if(checkPermissions()) return;

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, ""), RequestCode.ALBUM.getCode());
    }

    /**
     * 권한 요청 응답
     *
     * @param requestCode  권한 코드
     * @param permissions  요청한 권한 목록
     * @param grantResults 권한 래용 여부
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For the three-permission request, any denied entry, or an empty result from an
        // interrupted request, shows the toast and finishes the activity.
        if (requestCode == RequestCode.MULTIPLE_PERMISSIONS.getCode()) {
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(this.permissions[0])) {
                        if (!(grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                            showNoPermissionToastAndFinish();
                        }
                    } else if (permissions[i].equals(this.permissions[1])) {
                        if (!(grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                            showNoPermissionToastAndFinish();
                        }
                    } else if (permissions[i].equals(this.permissions[2])) {
                        if (!(grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                            showNoPermissionToastAndFinish();
                        }
                    }
                }
            } else {
                showNoPermissionToastAndFinish();
            }
        } else if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                pdfInit();
                Toast.makeText(this, "pdf 파일열기를 위해서 외부 저장공간 허용 권한이 필요합니다.", Toast.LENGTH_SHORT).show();
            } else {
                executeOpenPDF(pdfPath);
            }
        }
    }

    private void showNoPermissionToastAndFinish() {
        Toast.makeText(this, "권한 요청에 동의 해주셔야 이용 가능합니다. 설정에서 권한 허용 하시기 바랍니다.", Toast.LENGTH_SHORT).show();
        // Finishing is deliberate: photo features on this page need all three permissions.
        finish();
    }

    /**
     * 파일 생성
     *
     * @return 생성한 파일
     * @throws IOException
     */
    private File createImageFile(String type) throws IOException {
        // 이미지 파일 이름 생성

        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss", Locale.getDefault());

        // The name is prefix plus time plus "_", and createTempFile adds a unique suffix; "blog_"
        // at 14:03:09 gives "blog_140309_<suffix>.jpg".
        String timeStamp = sdf.format(new Date());
        String imageFileName = type + timeStamp + "_";

        File file = new File(Environment.getExternalStorageDirectory() + "/images/asil/");
        if (!file.exists()) {
            file.mkdirs();
        }

        // The file is created empty on disk at once, so the camera and the crop tool get an
        // existing target.
        File tempFile = File.createTempFile(imageFileName, ".jpg", file);
        return tempFile;
    }



    /**
     * 권한 체크
     *
     * @return 권한이 없는 경우 다이얼로그 생성
     */
    private boolean checkPermissions() {
        // Returns true when it had to request permissions. Callers return early then, so each
        // action runs only when everything was already granted.
        List<String> requestPermissionList = new ArrayList<>();

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionList.add(permission);
            }
        }

        if (!requestPermissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, requestPermissionList.toArray(new String[requestPermissionList.size()]), RequestCode.MULTIPLE_PERMISSIONS.getCode());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Posted to the WebView so the reset runs on the UI thread whatever thread the upload callback
     * uses. History, cache (including disk files) and the current view are cleared before the
     * reload.
     */
    private void reloadJoinPage() {
        web.post(() -> {
            web.clearHistory();
            web.clearCache(true);
            web.clearView();
            web.reload();
        });
    }

    public interface LoginCallback {
        void onResult(String token, Throwable error);
    }

    /**
     * Starts an installed app with one string extra, or opens its store page when it has no launch
     * Intent. CLEAR_TOP and NEW_TASK apply in both cases.
     */
    void launch(String packageName, String key, String val) {
        PackageManager manager = getPackageManager();
        Intent intent = manager.getLaunchIntentForPackage(packageName);

        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
        } else {
            intent.putExtra(key, val);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    void download(String packageName) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    @Override
    public void hasValidTokenWithKakao(boolean isValidToken) {

    }

    @Override
    public void onKakaoLoginResult(OAuthToken oAuthToken) {
        // LoginUtil's sign-in (kakaoLogin, socialLogin): the page gets the Kakao id as after loginWithKakao
        if (oAuthToken != null) {
            // Once the Kakao user info is fetched, the page's saveSocialId receives type 'K', the
            // token and the current user id; an error leaves the page untouched.
            Constant.getUserinfoWithKakao((token, error) -> {
                if (error == null && web != null) {
                    web.loadUrl("javascript:saveSocialId('K', '" + token + "', " + Constant.getUserId() + ")");
                }
            });
        }
    }

    @Override
    public void onKakaoLogoutResult(boolean isSuccess) {

    }

    /**
     * Returns the installed versionCode, or -1 when the package is not found, which the page sees
     * through fetchVersion.
     */
    private int getAppVersion(String packageName) {
        PackageManager manager = getPackageManager();
        int version = -1;
        PackageInfo info;
        try {
            info = manager.getPackageInfo(packageName, 0);
            if (info != null) {
                version = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    private AppDatabase notiDb;

    /**
     * Restarts the app after a withdrawal. An alarm fires HomeActivity 100 ms later, and the
     * process then exits at once. FLAG_CANCEL_CURRENT replaces any earlier pending restart with
     * the same request code.
     */
    private static void finishAffinity(final Activity activity) {
        final Intent intent = new Intent(activity, HomeActivity.class);
        final PendingIntent pendingIntent = PendingIntent.getActivity(activity, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final AlarmManager manager = (AlarmManager) activity.getSystemService(ALARM_SERVICE);
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
        System.exit(0);
    }

    /**
     * Offers camera, album or cancel; the chosen path uses whatever photoDirPrefix the bridge set
     * just before.
     */
    private void photo() {
        DialogInterface.OnClickListener cameraListener = (di, i) -> takePhoto();
        DialogInterface.OnClickListener albumListener = (di, i) -> getAlbum();
        DialogInterface.OnClickListener cancelListener = (di, i) -> di.dismiss();
        new AlertDialog.Builder(this)
                .setTitle("업로드할 이미지 선택")
                .setPositiveButton("사진촬영", cameraListener)
                .setNeutralButton("앨범선택", albumListener)
                .setNegativeButton("취소", cancelListener)
                .show();
    }

    /**
     * Assigned in onStart. The first reloads or re-keys this page after a nested detail or chat
     * returns, and the second marks the page modified after a chat edit.
     */
    ActivityResultLauncher<Intent> redevelopDetailResult;
    ActivityResultLauncher<Intent> editRedevelopChatResult;

    /**
     * The launcher passed in decides which result handler runs, so the same TalkActivity start can
     * either reload the page or mark it modified.
     */
    private void loadTalkActivity(TalkParam talkParam, ActivityResultLauncher<Intent> resultLauncher) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("co.zaltavel.asil.talk", talkParam);
        Intent intent = new Intent(this, TalkActivity.class);
        intent.putExtras(bundle);
        resultLauncher.launch(intent);
    }

    /**
     * The page calls these methods off the main thread, which is why each view update is posted to
     * runOnUiThread. Several of them also read or rewrite the activity's url and photoDirPrefix
     * fields.
     */
    private class AndroidBridge extends BaseBridge {
        AndroidBridge(Context context) {
            super(context);
        }

        @JavascriptInterface
        public void loginWithKakao() {
            new Handler().post(() -> runOnUiThread(() -> {
                // Unlike kakaoLogin, this path reports straight back to the page through
                // saveSocialId with the token and user id, and only logs failures.
                Constant.loginWithKakao(DetailWebActivity.this, (token, error) -> {
                    if (error == null) {
                        Log.d("DetailWebActivity", token + "  " + Constant.getUserId());
                        if (web != null) {
                            web.loadUrl("javascript:saveSocialId('K', '" + token + "', " + Constant.getUserId() + ")");
                        }
                    } else {
                        Log.e("DetailWebActivity", "kakao login fail", error);
                    }
                });
            }));
        }

        @JavascriptInterface
        public void socialLogout(String type) {
            new Handler().post(() -> runOnUiThread(() -> {
                // Only "K" triggers a logout; other types are ignored.
                if (type.equals("K")) {
                    Constant.logoutKakao(DetailWebActivity.this);
                }
            }));
        }

        @JavascriptInterface
        public void launchApp(String packageName, String key, String val) {
            launch(packageName, key, val);
        }

        @JavascriptInterface
        public void setTitle(String title) {
            // setTitle and setTitleWith behave the same: both replace the header text on the UI
            // thread.
            new Handler().post(() -> runOnUiThread(() -> {
                textTitle.setText(title);
            }));
        }

        @JavascriptInterface
        public void setTitleWith(String title) {
            new Handler().post(() -> runOnUiThread(() -> {
                textTitle.setText(title);
            }));
        }

        @JavascriptInterface
        public void kakaoLogin() {
            new Handler().post(() -> runOnUiThread(() -> {


                // The outcome comes back through onKakaoLoginResult, which then informs the page.
                loginUtil.doKakaoLogin();
            }));

        }

        @JavascriptInterface
        public void socialLogin(String type) {
            // "google" and "naver" only show a toast; any other value, including unknown types,
            // runs the Kakao login.
            if (type.equals("google")) {
                Toast.makeText(DetailWebActivity.this, "google login", Toast.LENGTH_SHORT).show();
            } else if (type.equals("naver")) {
                Toast.makeText(DetailWebActivity.this, "naver login", Toast.LENGTH_SHORT).show();
            } else {
                loginUtil.doKakaoLogin();
            }
        }

        @JavascriptInterface
        public void fetchVersion(String callback, String packageName) {
            // The version is looked up on the bridge thread and then returned through the page's
            // fetchVersion function, together with the callback name the page supplied.
            int version = getAppVersion(packageName);
            new Handler().post(() -> runOnUiThread(() -> {
                web.loadUrl("javascript:fetchVersion('" + callback + "', " + version + ")");
            }));
        }

        @JavascriptInterface
        public void notifyChangeData() {
            app.setNeedReloadMyPage(true);
        }

        @JavascriptInterface
        public void setAlarmType(final int type) {
            new Handler().post(() ->
                    runOnUiThread(() -> Constant.setPushAction(type))
            );

        }

        @JavascriptInterface
        public void loadCamera(boolean needSaveThumbnail, int thumbnailSize) {
            // Both camera variants share the permission gate. Their result arrives as CAMERA_M and
            // is passed to the page's loadImage.
            if(checkPermissions()) return;
            Intent intent = CameraActivity.getIntent(DetailWebActivity.this, needSaveThumbnail, thumbnailSize);
            startActivityForResult(intent, RequestCode.CAMERA_M.getCode());
        }

        @JavascriptInterface
        public void loadCamera(String uploadPath) {
            if(checkPermissions()) return;
            Intent intent = CameraActivity.getIntent(DetailWebActivity.this, uploadPath);
            startActivityForResult(intent, RequestCode.CAMERA_M.getCode());
        }

        @JavascriptInterface
        public void loadAlbum(final int imageLimit, String uploadPath) {
            if(checkPermissions()) return;
            // A limit of zero or less means the page has no free slots, so a toast is shown
            // instead of opening the album.
            if(imageLimit <= 0) {
                Toast.makeText(DetailWebActivity.this, "추가로 사진을 업로드 하실 수 없습니다.", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = AlbumActivity.getIntent(DetailWebActivity.this, imageLimit, uploadPath);
            startActivityForResult(intent,  RequestCode.ALBUM_M.getCode());
        }

        /**
         * Extended album request that also passes the thumbnail flag and the ratio; the result
         * routes like the simpler overload.
         */
        @JavascriptInterface
        public void loadAlbum(final int imageLimit, String uploadPath, final String needThumbnail, final int ratio) {
            if(checkPermissions()) return;
            if(imageLimit <= 0) {
                Toast.makeText(DetailWebActivity.this, "추가로 사진을 업로드 하실 수 없습니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = AlbumActivity.getIntent(DetailWebActivity.this, imageLimit, uploadPath, needThumbnail, ratio);
            startActivityForResult(intent, RequestCode.ALBUM_M.getCode());
        }



        @JavascriptInterface
        public void moveFind() {
            // Sets the find flag in the application object and closes the page, leaving navigation
            // to the screen underneath.
            app.setFindStatus(true);
            finish();
        }

        @JavascriptInterface
        public void setCompareAptSeq(String aptSeq) {
            // Keeps everything before the first '&' and appends apt2, without reloading; for
            // example, "c.jsp?apt1=1&apt2=2" with "9" becomes "c.jsp?apt1=1&apt2=9".
            String[] urlSplit = url.split("&");
            url = urlSplit[0] + "&apt2=" + aptSeq;
        }

        @JavascriptInterface
        public void joinComplete(String token) {
            // Reports success to the caller and marks the user registered unless the app is
            // restricted, then flags my-page and closes.
            setResult(RESULT_OK);
            if(!app.isRestricted()) {
                app.setIsRegister(true);
            }
            Toast.makeText(app, "회원가입이 완료되었습니다.", Toast.LENGTH_SHORT).show();
            app.setNeedReloadMyPage(true);
            finish();
        }

        @JavascriptInterface
        public void showToast(String message) {
            Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void withdrawal(String social) {
            new Handler().post(() -> runOnUiThread(() -> {
                ((ApplicationClass) getApplication()).setIsRegister(false);
                Toast.makeText(app, "회원탈퇴 처리 완료되었습니다.", Toast.LENGTH_SHORT).show();
                // Clears the registration flag and restarts the app through the alarm-based
                // finishAffinity, which ends the current process.
                DetailWebActivity.finishAffinity(DetailWebActivity.this);
            }));
        }

        @JavascriptInterface
        public void confirmAgreeAccess() {
            finish();
        }

        @JavascriptInterface
        public void takeThumbnailPhoto() {
            new Handler().post(() -> runOnUiThread(() -> {
                // Thumbnail photos use the blog prefix, so the crop is 3:4 and the upload goes to
                // the blog endpoint.
                photoDirPrefix = "blog_";
                photo();
            }));

        }

        @JavascriptInterface
        public void sendConfirmPhoto(String from) {
            // "k" selects the kakao prefix and anything else the blog prefix; the photo dialog
            // opens right away.
            photoDirPrefix = from.equals("k")? "kakao_" : "blog_";
            photo();
        }

        @JavascriptInterface
        public void setPush(String area, String value) {
            final String areaStr = area;
            final String valueStr = value;
            // Topics are named area_n_bucket, where bucket is the user id mod 100. For area "11",
            // value "13" and user 1234, the user joins "11_1_34" and "11_3_34", leaves "11_2_34",
            // and Noti(11, true, false, true) is stored.
            int user = Constant.getUserId() % 100;

            new Handler()
                    .post(() -> runOnUiThread (
                            () -> {
                                // An empty value leaves all three topics and deletes the stored
                                // row; the area must parse as an integer in both branches.
                                if(valueStr.isEmpty()) {
                                    FirebaseMessaging.getInstance().unsubscribeFromTopic(areaStr + "_1_" + user);
                                    FirebaseMessaging.getInstance().unsubscribeFromTopic(areaStr + "_2_" + user);
                                    FirebaseMessaging.getInstance().unsubscribeFromTopic(areaStr + "_3_" + user);
                                    notiDb.notiDao().delete(new Noti(Integer.parseInt(areaStr), false, false, false));
                                } else {
                                    boolean noti_1 = valueStr.contains("1");
                                    if (noti_1) {
                                        FirebaseMessaging.getInstance().subscribeToTopic(areaStr + "_1_" + user);
                                    } else {
                                        FirebaseMessaging.getInstance().unsubscribeFromTopic(areaStr + "_1_" + user);
                                    }

                                    boolean noti_2 = valueStr.contains("2");
                                    if (noti_2) {
                                        FirebaseMessaging.getInstance().subscribeToTopic(areaStr + "_2_" + user);
                                    } else {
                                        FirebaseMessaging.getInstance().unsubscribeFromTopic(areaStr + "_2_" + user);
                                    }

                                    boolean noti_3 = valueStr.contains("3");
                                    if (noti_3) {
                                        FirebaseMessaging.getInstance().subscribeToTopic(areaStr + "_3_" + user);
                                    } else {
                                        FirebaseMessaging.getInstance().unsubscribeFromTopic(areaStr + "_3_" + user);
                                    }
                                    notiDb.notiDao().insertAll(new Noti(Integer.parseInt(areaStr), noti_1, noti_2, noti_3));
                                }
                            }
                    ));


        }

        @Override
        @JavascriptInterface
        public void setLink(final String title, final String url) {
            new Handler().post(() -> {
                // Store links open the installed app when its package, taken after "id=", has a
                // launch Intent; otherwise the store URL is opened.
                if(url.startsWith("market")) {
                    String[] urlStrs = url.split("id=");
                    String packageName = urlStrs[1];

                    Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        // We found the activity now start the activity
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                } else if(url.startsWith("http")) {
                    // Zoom links hand their photo and title to PhotoZoomActivity through static
                    // fields that are set right before the start.
                    if(url.contains("zoom=t")) {
                        PhotoZoomActivity.photo = url;
                        PhotoZoomActivity.title = title;

                        startActivity(new Intent(DetailWebActivity.this, PhotoZoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else if(url.contains("type=b")) {
                        // A PDF link is cut before "blank" and loses its last character. For
                        // example, "x/a.pdf?type=b&blank=t" becomes "x/a.pdf?type=b", which is the
                        // download URL, and its last path segment "a.pdf?type=b" becomes the file
                        // name.
                        String[] spliced = url.split("blank");
                        String pdfUrl = spliced[0];
                        pdfUrl = pdfUrl.substring(0, pdfUrl.length() - 1);

                        String[] urlTitle = pdfUrl.split("/");
                        pdfPath = pdfUrl;
                        pdfFilename = urlTitle[urlTitle.length - 1];
                        pdfTitle = title;

                        // Without storage permission the request goes out and
                        // onRequestPermissionsResult resumes the download; with it, the new thread
                        // only posts executeOpenPDF back to the UI thread.
                        if(ContextCompat.checkSelfPermission(DetailWebActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(DetailWebActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE );
                        } else {
                            DetailWebActivity.this.pdfUrl = pdfPath;
                            Runnable openPdf = () ->
                                    runOnUiThread(() -> {
                                        executeOpenPDF(DetailWebActivity.this.pdfUrl);
                                    });

                            Thread mThread = new Thread(openPdf);
                            mThread.start();

                        }

                    } else if(url.contains("type=login")){
                        // login links are not handled here
                    }
                    else if(url.contains("blank=t")){
                        Intent webIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                        startActivity(webIntent);
                    }
                    else if(url.contains("app/sale/sale_step2") || url.contains("app/sale/sale_etc_step2")){
                        Intent webIntent = OfferActivity.getIntent(DetailWebActivity.this, title, url);
                        startActivity(webIntent);
                        finish();
                    }
                    else {
                        // Any other web link opens a nested copy of this activity. Redevelopment
                        // detail pages go through the launcher so that a returned key or reload
                        // reaches this page.
                        Intent webIntent = DetailWebActivity.getIntent(DetailWebActivity.this, title, url);

                        if(url.contains("redevelop/detail.jsp")) {
                            redevelopDetailResult.launch(webIntent);
                        } else {
                            startActivity(webIntent);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void setLocationNotification(String value) {
            // Only "t" turns location requests on; the stored location is cleared either way
            // before the change.
            boolean doNotification = value.equals("t");
            LocationPreferenceManager.initializeInstance(DetailWebActivity.this);
            LocationPreferenceManager.getInstance().remove();

            LocationRequestHelper.setRequesting(DetailWebActivity.this, doNotification);
        }

        @JavascriptInterface
        public void closeWindow() {
            finish();
        }

        @JavascriptInterface
        public void setTalkCount(final String comment) {
            new Handler().post(() -> runOnUiThread(() -> {
                textCommentCount.setText(comment);
            }));
        }

        @JavascriptInterface
        public void setFav(final String isFav) {
            // The flag is stored at once and the like button is updated on the UI thread to match
            // the server's "T" or "F".
            DetailWebActivity.this.isFav = isFav.equals("T");
            new Handler().post(() -> runOnUiThread(() -> {
                buttonLike.setSelected(DetailWebActivity.this.isFav);
            }));
        }

        @JavascriptInterface
        public void sendTel(String type, String number) {
            requestTel(type, number);
        }

        /**
         * Opens an apartment chat; the LEAVE_MESSAGE result makes the page reload its memos.
         */
        @JavascriptInterface
        public void addAptDetailChat(final String url, final String name, final String target) {
            new Handler().post(() -> {
                Bundle bundle = new Bundle();
                TalkParam talkParam = new TalkParam(TalkActivity.TYPE_APT, name, "", "", 0, target, false);
                bundle.putParcelable("co.zaltavel.asil.talk", talkParam);

                Intent intent = new Intent(DetailWebActivity.this, TalkActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, RequestCode.LEAVE_MESSAGE.getCode());
            });
        }

        /**
         * This overload waits for the LEAVE_MESSAGE result. The two-argument overload uses
         * redevelopDetailResult, so its return reloads or re-keys the page.
         */
        @JavascriptInterface
        public void addRedevelopChat(final String url, final String name, final String target) {

            new Handler().post(() -> {
                Bundle bundle = new Bundle();
                TalkParam talkParam = new TalkParam(TalkActivity.TYPE_REDEVELOP, name, name, "", 0, target, false);
                bundle.putParcelable("co.zaltavel.asil.talk", talkParam);

                Intent intent = new Intent(DetailWebActivity.this, TalkActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, RequestCode.LEAVE_MESSAGE.getCode());
            });
        }

        @JavascriptInterface
        public void addRedevelopChat(final String name, final String redevelopKey) {
            new Handler().post(() -> {
                TalkParam redevelopTalk = new TalkParam(TalkActivity.TYPE_REDEVELOP, name, name, "", 0, redevelopKey, false);
                loadTalkActivity(redevelopTalk, redevelopDetailResult);
            });
        }

        @JavascriptInterface
        public void closeWeb() {
            // Goes through onBackPressed, so web history steps and the modified-chat result still
            // apply.
            new Handler().post(() -> runOnUiThread(() -> onBackPressed()));
        }

        @JavascriptInterface
        public void deleteChat() {
            new Handler().post(() -> runOnUiThread(() -> onResultReturn()));
        }

        @JavascriptInterface
        public void addChatBunyandDetail(String url, String name, String target) {
            new Handler().post(() -> {
                Bundle bundle = new Bundle();

                // A missing target shows a data error toast, and no chat is opened.
                if(target == null || target.isEmpty()) {
                    Toast.makeText(app, "데이터 오류", Toast.LENGTH_SHORT).show();
                    return;
                }

                TalkParam talkParam = new TalkParam(TalkActivity.TYPE_BUNYANG, name, "", "", 0, target, false);
                bundle.putParcelable("co.zaltavel.asil.talk", talkParam);

                navigateMessage(bundle);
            });
        }

        @JavascriptInterface
        public void navigatePhotoSlide(String photoJson) {
            new Handler().post(() -> {
                ApplicationClass app = (ApplicationClass) getApplication();
                app.openWebView(DetailWebActivity.this, "사진", photoJson);
            });

        }
        @JavascriptInterface
        public void onPlayerStateChange(String array) {
            // A null argument asks the page to start its YouTube player again; any non-null value
            // is ignored.
            if(array == null) {
                runOnUiThread(() -> web.loadUrl("javascript:playYoutubeVideo()"));
            }
        }

        @JavascriptInterface
        public void choiceDongApt(final String index, final String areaCode){
            new Handler().post(() -> {
                // The picker reads these static fields when it opens, so they are set just before
                // the start; the result is COMPARE_APT, which rewrites the url.
                SidoGugunDongAptDialog.default_area = areaCode;
                SidoGugunDongAptDialog.web_index = index;
                SidoGugunDongAptDialog.isFromApt = false;
                Intent intent = new Intent(DetailWebActivity.this, SidoGugunDongAptDialog.class);
                startActivityForResult(intent, RequestCode.COMPARE_APT.getCode());
            });
        }

        /**
         * Type "0" uses the memo deletion message and any other type the reply message. On
         * confirm, idx and type go unquoted into delMemo1, so both are expected to be numeric.
         */
        @JavascriptInterface
        public void deleteChat(final String  idx, final String type) {
            new Handler().post( () -> {
                runOnUiThread( () -> {
                    new AlertDialog.Builder(DetailWebActivity.this)
                            .setMessage(
                                    type.equals("0") ? R.string.message_ask_to_delete : R.string.reply_ask_to_delete )
                            .setPositiveButton("확인", (di, i) -> web.loadUrl("javascript:delMemo1(" + idx + ","+type+")") )
                            .setNegativeButton("취소", (di, i) -> di.dismiss() )
                            .create()
                            .show();
                });
            } );
        }

        @JavascriptInterface
        public void rewrite(final String title, final String redevelopKey, final String chatSeq) {
            try {
                // chatSeq must parse as an integer; otherwise the exception is printed and no
                // editor opens. The last flag opens TalkActivity in edit mode.
                TalkParam redevelopTalk = new TalkParam(TalkActivity.TYPE_REDEVELOP, title, title, "", Integer.parseInt(chatSeq), redevelopKey, true);
                loadTalkActivity(redevelopTalk, editRedevelopChatResult);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void loadBuildingDetail(final String aptSeq, final String building, final String title) {
            // Opens the building detail with the full default area range from AptFilter and closes
            // this page.
            Intent intent = new Intent(DetailWebActivity.this, AptActivity.class);
            intent.putExtra("aptSeq", aptSeq);
            intent.putExtra("aptName", title);
            intent.putExtra("building", building);
            intent.putExtra("maxPy", AptFilter.M2_MAX.getValue());
            intent.putExtra("minPy", AptFilter.M2_MIN.getValue());
            startActivity( intent );
            finish();

        }

        @JavascriptInterface
        public void reload(String reloadUrl){
            new Handler().post(() -> runOnUiThread(() -> {
                // Loads whatever address the page supplies; the url field keeps its previous
                // value.
                web.loadUrl(reloadUrl);
            }));

        }

        @JavascriptInterface
        public void scrollAndZoom(String lat, String lng, String type, String purposeUtil){
            new Handler().post(() -> {
                // Hands the coordinates and purpose to HomeActivity's shop-and-land view and
                // closes this page; the type argument is not used.
                Intent intent = HomeActivity.getShopAndLandIntent(DetailWebActivity.this, true, lat, lng, purposeUtil);
                startActivity(intent);
                finish();
            });
        }
    }


}
