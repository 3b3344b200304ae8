/*
 * Composes a new talk post, or edits an existing one, for one of four post kinds that the intent's
 * TalkParam selects. commitTalk validates the form, shows a progress bar and calls the matching
 * leaveMessage* method. That method posts the text with Retrofit and keeps the returned chat seq
 * in talk, apt or bunyangDetail. For edits, it also deletes images the user removed. endImgTask
 * then compresses the new local photos on a one-thread executor, and SendImageTask uploads them as
 * multipart. endActivityWithResult returns the result, or first asks for a nickname when checkUser
 * found no registration. Photos come from the camera or an in-app gallery list, at most 10 per
 * post. For the redevelop kind, a WebView list lets the user pick the target through a JavaScript
 * bridge.
 */
package kr.co.zaltavel.city.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.LeadingMarginSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.co.zaltavel.bunyang.adapter.ImageAdapter;
import kr.co.zaltavel.bunyang.adapter.PhotoAdapter;
import kr.co.zaltavel.bunyang.data.AptDetail;
import kr.co.zaltavel.bunyang.data.BunyangDetail;
import kr.co.zaltavel.bunyang.data.LocalTalk;
import kr.co.zaltavel.bunyang.listeners.IImageCompressTaskListener;
import kr.co.zaltavel.bunyang.util.ImageCompressTask;
import kr.co.zaltavel.bunyang.util.ItemOffsetDecoration;
import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.adapter.SpinnerAdapter;
import kr.co.zaltavel.city.data.RetrofitManager;
import kr.co.zaltavel.city.data.bean.TalkInfo;
import kr.co.zaltavel.city.data.bean.TalkParam;
import kr.co.zaltavel.city.dialog.NicknameDialog;
import kr.co.zaltavel.city.renew.ui.base.BottomWebView;
import kr.co.zaltavel.city.utils.BaseBridge;
import kr.co.zaltavel.city.utils.MultipartUtility;
import kr.co.zaltavel.city.utils.WebViewConfigUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Talk activity.
 */
public class TalkActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    public static final String TAG = "TalkActivity";
    /**
     * Request codes that pass through requestPermissions and startActivityForResult and come back
     * in onRequestPermissionsResult and onActivityResult.
     */
    private static final int REQUEST_FOR_STORAGE_PERMISSION = 123;
    public static final int MY_CAMERA_REQUEST_CODE = 100;
    public static final int REQUEST_TAKE_PHOTO = 111;
    /**
     * Post kinds that are compared against talkParam.getType() throughout. Each one picks its own
     * header, form fields, API call, upload URL and multipart fields.
     */
    public static final int TYPE_SIDO = 1001;
    public static final int TYPE_APT = 1002;
    public static final int TYPE_BUNYANG = 1003;
    public static final int TYPE_REDEVELOP = 1004;

    /**
     * Intent extra keys. PARAM_TALK and PARAM_URL are read in onCreate. PARAM_URL is also sent
     * back in the result, and the redevelop keys are added to the result only for that kind.
     */
    public static final String PARAM_TALK = "co.zaltavel.asil.talk";
    public static final String PARAM_TYPE = "co.zaltavel.asil.type";
    public static final String PARAM_URL = "co.zaltavel.asil.url";
    public static final String PARAM_REDEVELOP_KEY = "co.zaltavel.asil.redevelop.key";
    public static final String PARAM_REDEVELOP_CHAT = "co.zaltavel.asil.redevelop.chat";


    /**
     * Starts false, so the first onItemSelected call only sets it to true and does nothing else.
     * Only later selections reach the branch that reads the row tags.
     */
    private Boolean mAllowSelectionFiring = false;
    private Button commitButton;
    private Button cancelButton;
    private Button sendPhotoButton;
    private RelativeLayout photoSelectLayout;
    private RelativeLayout photoOptionsRelative;
    private EditText contentEdittext;
    private EditText talkTitleEdittext;
    private TextView countTextTextview;
    private TextView countPhotoTextview;
    private TextView titleTextview;
    private TextView warningTextView;
    private Spinner sidoSpinner;
    private ProgressBar uploadProgress;
    private CheckBox agreeCheckBox;
    /**
     * Parcelable from PARAM_TALK. Nearly every method reads it, and replaceRedevelop changes its
     * seq, title and name when a different redevelop target is picked.
     */
    private TalkParam talkParam;
    /**
     * talk, apt and bunyangDetail are filled in the post response callbacks, and
     * getMultipartUtility reads them later on the upload thread. apt serves both the apt kind and
     * the redevelop kind.
     */
    private LocalTalk talk;
    private AptDetail apt;
    private BunyangDetail bunyangDetail;
    private String communityUrl = "";
    private RecyclerView photoRecyclerView;
    private PhotoAdapter photoAdapter;
    private ImageAdapter imageAdapter;
    private RecyclerView recyclerView;
    private SpinnerAdapter adapter;
    private ApplicationClass app;
    private Resources res;
    private InputMethodManager imm;

    /**
     * A single worker thread, so ImageCompressTask runs one at a time off the UI thread.
     */
    private ExecutorService executorService =
            Executors.newFixedThreadPool(1);
    private ImageCompressTask imageCompressTask;

    /**
     * Absolute path of the most recent camera temp file. createImageFile sets it before the camera
     * starts, and onActivityResult reads it. It is kept across recreation through both the
     * retained bundle and the saved state.
     */
    private String imageFilePath = "";
    private Uri photoUri;
    /**
     * Server image seqs that PhotoAdapter reported as deleted. They are sent in one '&'-joined
     * request after an edit is saved.
     */
    private List<String> deleteImgList = new ArrayList<>();
    /**
     * Time of the last accepted commit tap, in elapsedRealtime milliseconds, used for the 2-second
     * debounce in commitTalk.
     */
    private long lastClickTime = 0;
    private NicknameDialog dialog;

    /**
     * onDestroy clears the picture cache only while this is true. onActivityResult sets it again
     * after each camera capture.
     */
    private boolean needCacheDelete = true;
    /**
     * Filled asynchronously by checkUser. endActivityWithResult finishes only when it is true;
     * otherwise it opens the nickname dialog, which sets it to true and calls back.
     */
    private boolean isRegistered = false;
    /**
     * Title field of the redevelop form. talkTitleEdittext is the title field of the sido form.
     */
    private EditText titleEdittext;
    
    /**
     * Set only in the sido flow, in leaveMessage. They are put into the result only when editing.
     */
    private int returnTitle;
    private String returnUrl;

    /**
     * Looked up only in configRedevelop, and only for the redevelop kind. Every method that
     * touches it is reached from redevelop paths alone.
     */
    private BottomWebView redevelopListWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: talkParam must be read before initComponent, which uses it to preselect
        // the spinner and style the header.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk);

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            talkParam = intent.getParcelableExtra(PARAM_TALK);
            communityUrl = intent.getStringExtra(PARAM_URL);
        }
        // Cached for hideSoftKeyboard. hideKeyboard looks up its own instance instead.
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        initComponent();

        // Requires PARAM_TALK in the intent. initComponent already reads talkParam and must run
        // first, because the per-type setup and the edit load use the views and res it sets up.
        setTitleDescComment();
        if (talkParam.isEdit()) {
            // After a configuration change the retained photos and the fields' own saved text
            // hold the draft, so the post is loaded only once.
            if (getLastCustomNonConfigurationInstance() == null) {
                loadTalkInfo();
            } else {
                commitButton.setText(R.string.label_edit_button);
            }
        }

        // Registration is checked in the background while the user writes. Its result is needed
        // only once posting finishes.
        checkUser();
        // Runs last, after initComponent has located titleTextview, which this method may attach a
        // click listener to.
        configRedevelop();
    }

    private void configRedevelop() {
        // Every kind except redevelop returns here, so its WebView is never set up or loaded.
        if (talkParam.getType() != TalkActivity.TYPE_REDEVELOP) {
            return;
        }

        WebViewConfigUtil.baseSetting(this, redevelopListWebview = findViewById(R.id.redevelop_list_webview));

        // Installing any WebViewClient keeps page navigation inside this WebView instead of
        // handing links to another app. The override itself only calls super.
        redevelopListWebview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // The list page calls closeWeb, selectRedevelop and setWebHeight through the name
        // "HybridApp".
        redevelopListWebview.addJavascriptInterface(new AndroidBridge(this), "HybridApp");

        // Only a new post can change its redevelop target. In edit mode the header stays
        // non-clickable.
        if (!talkParam.isEdit()) {
            titleTextview.setOnClickListener(v -> {
                loadRedevelopListWeb();
            });

        }
    }

    /**
     * The page reports its content height in dp. For example, 300 on a screen with density 2.0
     * sets the WebView to 600 px.
     */
    private void setWebViewHeight(int h){
        ViewGroup.LayoutParams layoutParams = redevelopListWebview.getLayoutParams();
        layoutParams.height = transferIntToDp(h);
        redevelopListWebview.setLayoutParams(layoutParams);
    }


    /**
     * Converts a dp count to pixels with applyDimension. For example, 100 at density 3.0 gives
     * 300, and the float result is truncated by the int cast.
     */
    private int transferIntToDp(int Input) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Input, metrics);
    }

    /**
     * Runs on the UI thread after the list page reports a choice. The key becomes the post's seq,
     * and the name is used both as title and as name. setTitleDescComment is re-run so the header
     * and the hint show the new name.
     */
    private void replaceRedevelop(String key, String name) {
        hideRedevelopWeb();
        this.talkParam.setSeq(key);
        this.talkParam.setTitle(name);
        this.talkParam.setName(name);
        setTitleDescComment();
    }

    /**
     * The keyboard is hidden first so it doesn't cover the list. The page is reloaded on every
     * header tap.
     */
    private void loadRedevelopListWeb() {
        hideKeyboard();
        redevelopListWebview.setVisibility(View.VISIBLE);
        redevelopListWebview.loadUrl("https://community.example/redevelop/menu_redevelop.jsp?area=11&os=android");
    }

    private void hideRedevelopWeb() {
        redevelopListWebview.setVisibility(View.GONE);
    }

    /**
     * Used only for edits. The redevelop kind fetches by both the redevelop seq and the chat seq,
     * while the other kinds need only the chat seq.
     */
    private void loadTalkInfo() {
        Call<TalkInfo> talkCall = null;

        if (talkParam.getType() == TalkActivity.TYPE_REDEVELOP) {
            titleTextview.setText(talkParam.getName() + " 톡");

            talkCall = RetrofitManager.getInstance().getDataService().getRedevelopChatInfo("android", Constant.getUserId() + "", talkParam.getSeq(), talkParam.getChatSeq() + "");
        } else {
            talkCall = RetrofitManager.getInstance().getDataService().getChatInfo("android", Constant.getUserId() + "", talkParam.getChatSeq() + "");
        }

        talkCall.enqueue(talkInfo);
    }

    /**
     * Fills the form from the fetched post. A null body or a failure leaves the form empty, with
     * the commit button still labeled for a new post.
     */
    private Callback<TalkInfo> talkInfo = new Callback<TalkInfo>() {
        @Override
        public void onResponse(Call<TalkInfo> call, Response<TalkInfo> response) {
            if (response.body() == null) {
                return;
            }
            contentEdittext.setText(response.body().getDesc());
            commitButton.setText(R.string.label_edit_button);

            // Existing server images go into the same photo list as new ones. endImgTask later
            // skips them by their URL path, so only new local files are uploaded.
            for (String url : response.body().getImgUrls()) {
                photoAdapter.addUrl(url);
            }

            if (talkParam.getType() == TalkActivity.TYPE_REDEVELOP) {
                titleEdittext.setText(response.body().getTitle());
            } else {
                talkTitleEdittext.setText(response.body().getTitle());
                // The region arrives as a numeric string and is mapped back to the spinner label.
                // For example, "26" goes to getName(26), and the spinner row whose label equals
                // the returned name is selected. If no row matches, the selection is left
                // unchanged.
                String sido = response.body().getSido();
                selectSpinnerItemByValue(sidoSpinner, getName(Integer.parseInt(sido)));
            }
        }

        @Override
        public void onFailure(Call<TalkInfo> call, Throwable t) {

        }
    };

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("PHOTO_URLS", (ArrayList<String>) photoAdapter.getItems());
        bundle.putString("CURRENT_URL", imageFilePath);

        return bundle;
    }

    // The pending camera file path also survives the process being ended while the camera is open.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("CURRENT_URL", imageFilePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageFilePath = savedInstanceState.getString("CURRENT_URL", imageFilePath);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * isRegistered becomes true only when the body is exactly "true". A null body or a failure
     * leaves it false, which later leads to the nickname dialog.
     */
    private void checkUser() {
        Call<String> call = RetrofitManager.getInstance().getDataService().isUserRegistered(Constant.getUserId() + "", "1");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() == null) {
                    return;
                }
                isRegistered = response.body().equals("true");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Takes a View so it can act as a click handler. It finishes without setting a result, so the
     * caller receives RESULT_CANCELED.
     */
    public void navigateBack(View view) {
        finish();
    }

    /**
     * Sets the header text and the content hint for each kind. Bunyang, apt and redevelop hide the
     * sido title block, and redevelop shows its own title block. Sido shows the name alone in the
     * header, and the apt hint format receives the name twice. Any other type value changes
     * nothing.
     */
    private void setTitleDescComment() {
        switch (talkParam.getType()) {
            case TalkActivity.TYPE_BUNYANG:
                titleTextview.setText(talkParam.getName() + " 톡");
                findViewById(R.id.title_constraint).setVisibility(View.GONE);
                contentEdittext.setHint(String.format(res.getString(R.string.hint_write_bunyang_detail_talk), talkParam.getName()));

                break;
            case TalkActivity.TYPE_APT:
                titleTextview.setText(talkParam.getName() + " 톡");
                findViewById(R.id.title_constraint).setVisibility(View.GONE);
                contentEdittext.setHint(String.format(res.getString(R.string.hint_write_apt_talk), talkParam.getName(), talkParam.getName()));

                break;
            case TalkActivity.TYPE_REDEVELOP:
                titleTextview.setText(talkParam.getName() + " 톡");
                findViewById(R.id.redevelop_title_constraint).setVisibility(View.VISIBLE);
                findViewById(R.id.title_constraint).setVisibility(View.GONE);
                contentEdittext.setHint(String.format(res.getString(R.string.hint_write_redevelop_talk), talkParam.getName()));
                break;
            case TalkActivity.TYPE_SIDO:
                titleTextview.setText(talkParam.getName());
                contentEdittext.setHint(String.format(res.getString(R.string.hint_write_bunyang_sido_talk), talkParam.getName()));
                break;
        }


    }

    /**
     * Searches the adapter field, not the spinner passed in, and compares labels with equals. The
     * first match is selected. If nothing matches, the current selection stays.
     */
    public void selectSpinnerItemByValue(Spinner spinner, String value) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).equals(value)) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    /**
     * Creates the views that every other method uses, so it must run before setTitleDescComment
     * and loadTalkInfo.
     */
    private void initComponent() {
        ArrayList<String> arr = new ArrayList<>();
        String[] tmpArr = getResources().getStringArray(R.array.sido_items);
        Collections.addAll(arr, tmpArr);
        adapter = new SpinnerAdapter(this, R.layout.adapter_spinner, arr, getResources());
        sidoSpinner = (Spinner) findViewById(R.id.area_spinner);
        sidoSpinner.setAdapter(adapter);

        // The spinner is preselected before its listener is attached. For the sido kind,
        // talkParam's name is expected to be one of the sido_items labels.
        selectSpinnerItemByValue(sidoSpinner, talkParam.getName());
        sidoSpinner.setOnItemSelectedListener(this);

        findViewById(R.id.picture_constraint).setOnClickListener(view -> {
            hideSoftKeyboard();
        });
        countPhotoTextview = (TextView) findViewById(R.id.count_photo_textview);
        countTextTextview = (TextView) findViewById(R.id.count_text_textview);
        contentEdittext = (EditText) findViewById(R.id.content_edittext);
        talkTitleEdittext = (EditText) findViewById(R.id.talk_title_edittext);
        titleEdittext = (EditText) findViewById(R.id.title_edittext);
        titleTextview = (TextView) findViewById(R.id.text_title);
        uploadProgress = (ProgressBar) findViewById(R.id.upload_progress);

        // Clears the header's compound drawables for every kind except redevelop, the only kind
        // whose header can open the target list.
        if (talkParam.getType() != TalkActivity.TYPE_REDEVELOP) {
            titleTextview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        photoSelectLayout = (RelativeLayout) findViewById(R.id.photo_select_layout);
        photoOptionsRelative = (RelativeLayout) findViewById(R.id.select_photo_relative);
        cancelButton = (Button) findViewById(R.id.cancel_album_photo_button);

        findViewById(R.id.linear_back).setOnClickListener(v -> {
            onBackPressed();
        });

        commitButton = (Button) findViewById(R.id.talk_commit_button);
        // res must be set before injectNumber runs below and before setTitleDescComment runs in
        // onCreate.
        res = getResources();
        warningTextView = (TextView) findViewById(R.id.warningTextView);
        agreeCheckBox = (CheckBox) findViewById(R.id.agreeCheckBox);
        // Leading margins are in pixels: 0 on the first line and 24 on every wrapped line after
        // it, so continuation lines sit indented under the first.
        warningTextView.setText(createIndentedText(getResources().getString(R.string.board_notice_warning), 0, 24));
        cancelButton.setOnClickListener(v -> {
            closeAlbum();
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        photoRecyclerView = (RecyclerView) findViewById(R.id.photo_recycler_view);
        photoRecyclerView.setLayoutManager(layoutManager);
        photoRecyclerView.setItemAnimator(new DefaultItemAnimator());
        photoRecyclerView.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.item_offset));
        // Deletions and size changes come back through onItemDeleteListener, which records removed
        // server images and updates the counter.
        photoAdapter = new PhotoAdapter(this, new ArrayList<>(), onItemDeleteListener);

        photoRecyclerView.setAdapter(photoAdapter);
        // Stays hidden until notifyDataSetChanged reports a size above zero.
        photoRecyclerView.setVisibility(View.GONE);

        if (getLastCustomNonConfigurationInstance() != null) {
            Bundle bundle = (Bundle) getLastCustomNonConfigurationInstance();
            imageFilePath = bundle.getString("CURRENT_URL");

            // Restores the retained photo paths when the activity is recreated after a
            // configuration change.
            for (String url : bundle.getStringArrayList("PHOTO_URLS")) {
                photoAdapter.addUrl(url);
            }
        }

        sendPhotoButton = (Button) findViewById(R.id.add_album_photo_button);
        sendPhotoButton.setOnClickListener(view -> {
            choosePhoto();
        });
        // The photo counter starts at the restored count, the text counter at 0; the listeners below update them.
        countPhotoTextview.setText(injectNumber(R.string.label_count_attach_picture, photoAdapter.getItems().size()));
        countTextTextview.setText(injectNumber(R.string.label_count_write_comment, 0));

        contentEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts characters in the content field on every change, including line breaks.
                countTextTextview.setText(injectNumber(R.string.label_count_write_comment, s.length()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void hideSoftKeyboard() {
        // Uses the content field's window token, so it works even when nothing has focus.
        // hideKeyboard, by contrast, uses the focused view.
        imm.hideSoftInputFromWindow(contentEdittext.getWindowToken(), 0);
    }

    /**
     * Rebuilds the content from the EditText layout's lines. The lines are contiguous subsequences
     * joined with "", so the result is the full text. For example, "Hi\nthere" on two lines gives
     * ["Hi\n", "there"], which joins back to "Hi\nthere". It also offers the first line to
     * setDefaultTitle. Callers evaluate this before the request reads titleEdittext.
     */
    private String transferData() {
        List<CharSequence> chars = new ArrayList<>();

        int lineCount = contentEdittext.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            int lineStart = contentEdittext.getLayout().getLineStart(i);
            int lineEnd = contentEdittext.getLayout().getLineEnd(i);
            chars.add(contentEdittext.getText().subSequence(lineStart, lineEnd));
        }

        if (chars.size() > 0) {
            setDefaultTitle(chars.get(0).toString());
        }

        return TextUtils.join("", chars);
    }

    /**
     * Applies only to the redevelop kind, and only when its title field is empty. trim removes the
     * trailing line break, and replace removes any break that is left.
     */
    private void setDefaultTitle(String firstLine) {
        if (talkParam.getType() != TalkActivity.TYPE_REDEVELOP) {
            return;
        }

        if (!titleEdittext.getText().toString().isEmpty()) {
            return;
        }

        titleEdittext.setText(firstLine.trim().replace("\n", ""));
    }

    private void initializeRecyclerView(ArrayList<String> listImage) {
        // A new ImageAdapter is made on every album opening, so checks from an earlier opening are
        // not carried over.
        imageAdapter = new ImageAdapter(this, listImage, displayListener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // The RecyclerView is configured once only. Adding ItemOffsetDecoration on every opening
        // would stack the offsets.
        if (recyclerView == null) {
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.item_offset));
        }
        recyclerView.setAdapter(imageAdapter);
    }

    /**
     * The send button is visible only while at least one gallery item is checked.
     */
    ImageAdapter.DisplayListener displayListener = () -> {
        if (imageAdapter.getCheckedItems().size() > 0) {
            sendPhotoButton.setVisibility(View.VISIBLE);
        } else {
            sendPhotoButton.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Formats a string resource that takes a single number argument.
     */
    private String injectNumber(int stringId, int num) {
        return String.format(res.getString(stringId), num);
    }

    public void choosePhoto() {
        List<String> checkedItems = imageAdapter.getCheckedItems();

        if (checkedItems.size() == 0) {
            return;
        }

        List<String> urls = photoAdapter.getItems();

        // The limit counts every checked item, including ones already attached. For example, 8
        // attached plus 3 checked is refused even if one of the three is already in the list.
        if (urls.size() + checkedItems.size() > 10) {
            Toast.makeText(this, R.string.message_image_limit_10, Toast.LENGTH_SHORT).show();
            return;
        }

        List<String> tmp = new ArrayList<>();

        // Skips checked paths that are already attached, so the same file is never added twice.
        for (String url : checkedItems) {
            if (!urls.contains(url)) {
                tmp.add(url);
            }
        }

        // The album is closed before the new paths are added to the attached list.
        closeAlbum();
        for (String url : tmp) {
            photoAdapter.addUrl(url);
        }
    }

    /**
     * Sido-kind save. edit is "1" or "0", and for edits the chat seq identifies the post. The
     * response body is taken as the post's chat seq. It is used to build the LocalTalk that the
     * upload form reads, and to build the return URL and title.
     */
    public void leaveMessage(String sido, String title, String desc) {
        String userId = Constant.getUserId() + "";
        String app = "1";
        String edit = talkParam.isEdit() ? "1" : "0";

        RetrofitManager.getInstance().getDataService().leaveMessage(sido, title, desc, userId, app, edit, talkParam.getChatSeq() + "").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() == null) {
                    return;
                }

                String chatSeq = response.body();
                talk = new LocalTalk(sido, Constant.getUserId() + "", "1", chatSeq, "0");
                returnUrl = "https://community.example/bunyang/by_talk_view.jsp?reload=true&os=android&gate=1&seq=" + chatSeq +
                        "&sido=" + sido + "&u=" + Constant.getUserId();

                // The region code string becomes the int returned as "title" in the result of an
                // edit.
                returnTitle = Integer.parseInt(sido);
                if (talkParam.isEdit()) {
                    if (deleteImgList.size() > 0) {
                        String imgList = "";

                        // For example, seqs [5, 9] build "&5&9", and substring(1) trims it to
                        // "5&9". The list is non-empty here, so substring is safe.
                        for (String imgSeq : deleteImgList) {
                            imgList = imgList + "&" + imgSeq;
                        }

                        imgList = imgList.substring(1);

                        Call<String> imgcall = RetrofitManager.getInstance().getDataService().deletePostImage(chatSeq, imgList);
                        // The upload starts after the delete request gets any response. Only a
                        // transport failure stops the flow, with a toast.
                        imgcall.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                endImgTask();
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                hideProgress();
                                Toast.makeText(TalkActivity.this, R.string.message_enroll_comment_fail, Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {
                        endImgTask();
                    }
                } else {
                    endImgTask();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("[Retrofit]", String.valueOf(t.getMessage()));
                hideProgress();
                Toast.makeText(TalkActivity.this, R.string.message_enroll_comment_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Apt-kind save, with no edit flag. The returned chat seq and the apt seq go into an AptDetail
     * that getMultipartUtility reads on the upload thread.
     */
    public void leaveMessageApt(String desc, String userId) {
        RetrofitManager.getInstance().getDataService().leaveMessageApt(talkParam.getSeq() + "", desc, userId, "1").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() == null) {
                    return;
                }
                String chatSeq = response.body();
                apt = new AptDetail(talkParam.getSeq() + "", chatSeq, Constant.getUserId() + "", "1", "0");
                endImgTask();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                hideProgress();
                Toast.makeText(TalkActivity.this, R.string.message_enroll_comment_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the current redevelop title and the edit flag. The response's chat seq is stored in
     * apt, the same field the apt kind uses, and that field is later read for the redevelop
     * multipart fields.
     */
    public void leaveMessageRedevelop(String desc, String userId) {
        RetrofitManager.getInstance().getDataService().leaveMessageRedevelop(talkParam.getSeq() + "", titleEdittext.getText().toString(), desc, userId, talkParam.getChatSeq() + "", talkParam.isEdit() ? "1" : "0").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() == null) {
                    return;
                }
                String chatSeq = response.body();
                apt = new AptDetail(talkParam.getSeq() + "", chatSeq, Constant.getUserId() + "", "1", "0");

                if (talkParam.isEdit()) {
                    if (deleteImgList.size() > 0) {
                        String imgList = "";

                        for (String imgSeq : deleteImgList) {
                            imgList = imgList + "&" + imgSeq;
                        }

                        imgList = imgList.substring(1);

                        // Deletion targets the post identified by talkParam's redevelop seq and
                        // chat seq, not by the response body.
                        Call<String> imgcall = RetrofitManager.getInstance().getDataService().deleteRedevelopPostImage(talkParam.getSeq(), talkParam.getChatSeq() + "", imgList);
                        imgcall.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {

                                endImgTask();
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                hideProgress();
                                Toast.makeText(TalkActivity.this, R.string.message_enroll_comment_fail, Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {
                        endImgTask();
                    }
                } else {
                    endImgTask();
                }


            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                hideProgress();
                Toast.makeText(TalkActivity.this, R.string.message_enroll_comment_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Bunyang-kind save. The returned chat seq goes into a BunyangDetail for the upload form.
     */
    public void leaveMessageBunyang(String desc) {
        String userId = Constant.getUserId() + "";
        RetrofitManager.getInstance().getDataService().leaveMessageBunyang(talkParam.getSeq() + "", desc, userId, "1").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() == null) {
                    return;
                }
                String chatSeq = response.body();
                bunyangDetail = new BunyangDetail(talkParam.getSeq() + "", chatSeq, Constant.getUserId() + "", "1", "0");

                endImgTask();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                hideProgress();
                Toast.makeText(TalkActivity.this, R.string.message_enroll_comment_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs after the text is saved. URLs containing the two server photo paths are existing images
     * and are skipped. Any other entries are local files, which are compressed and then uploaded.
     * If no local files remain, the activity finishes at once.
     */
    public void endImgTask() {
        if (photoAdapter.getItems().size() > 0) {
            List<String> photos = new ArrayList<>();
            for (String url : photoAdapter.getItems()) {
                if (url.contains("/photo/chat_img/")) {
                    continue;
                }

                if (url.contains("/redevelop/photo/")) {
                    continue;
                }

                photos.add(url);
            }

            if (photos.size() > 0) {
                imageCompressTask = new ImageCompressTask(this, photos, imageCompressTaskListener);
                // Compression runs on the executor. imageCompressTaskListener.onComplete then
                // starts SendImageTask with the compressed files.
                executorService.execute(imageCompressTask);
            } else {
                endActivityWithResult();
            }
        } else {
            endActivityWithResult();
        }
    }

    /**
     * Final step of every successful save. Registered users get a toast and a RESULT_OK intent.
     * Edits also carry url and title, which are set only by the sido flow; for the other kinds
     * they are null and 0. Unregistered users get the nickname dialog instead, which calls this
     * again after setting isRegistered.
     */
    private void endActivityWithResult() {
        hideProgress();
        if (isRegistered) {
            Toast.makeText(this, talkParam.isEdit() ? R.string.message_complete_edit : R.string.message_complete_enroll, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            if (talkParam.isEdit()) {
                intent.putExtra("url", returnUrl);
                intent.putExtra("title", returnTitle);
            }
            intent.putExtra(PARAM_URL, communityUrl);

            if (talkParam.getType() == TalkActivity.TYPE_REDEVELOP) {
                intent.putExtra(PARAM_TYPE, talkParam.getType());
                intent.putExtra(PARAM_REDEVELOP_KEY, talkParam.getSeq());
                intent.putExtra(PARAM_REDEVELOP_CHAT, talkParam.getChatSeq());
            }

            setResult(RESULT_OK, intent);
            finish();
        } else {
            setInitialNickname();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MY_CAMERA_REQUEST_CODE:
                // A granted camera permission retries takePhoto right away. A denial does nothing.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
                break;
            case REQUEST_FOR_STORAGE_PERMISSION:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    populateImagesFromGallery();
                } else {
                    // After a storage denial, a rationale snackbar is shown if the system still
                    // lets the app ask again. Otherwise a toast points the user to settings.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showPermissionRationaleSnackBar();
                    } else {
                        Toast.makeText(this, R.string.message_setting_warning, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Detaching the adapter drops the gallery list. INVISIBLE keeps the layout's space, and
     * onBackPressed tests for VISIBLE.
     */
    private void closeAlbum() {
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        photoSelectLayout.setVisibility(View.INVISIBLE);
    }

    public void attachPhoto(View view) {
        hideKeyboard();
        // Refuses before showing the source options once 10 photos are attached.
        if (photoAdapter.getItems().size() >= 10) {
            Toast.makeText(this, R.string.message_image_limit_10, Toast.LENGTH_SHORT).show();
            return;
        }
        photoOptionsRelative.setVisibility(View.VISIBLE);
    }

    public void getPhotoFromCamera(View view) {
        photoOptionsRelative.setVisibility(View.GONE);
        takePhoto();
    }

    /**
     * Shows the album overlay first. If storage permission is missing, the list is filled later
     * from onRequestPermissionsResult.
     */
    public void getPhotoFromAlbum(View view) {
        photoOptionsRelative.setVisibility(View.GONE);
        photoSelectLayout.setVisibility(View.VISIBLE);
        populateImagesFromGallery();
    }

    private void populateImagesFromGallery() {
        // Continues only when permission is already held. Otherwise the permission result calls
        // this method again.
        if (!myRequestGalleryImages()) {
            return;
        }
        initializeRecyclerView(loadPhotosFromNativeGallery());
    }

    /**
     * Returns true only when storage read permission is granted. Otherwise it either shows the
     * rationale or requests the permission, and returns false either way.
     */
    private boolean myRequestGalleryImages() {
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showPermissionRationaleSnackBar();

        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_FOR_STORAGE_PERMISSION);
        }
        return false;
    }

    /**
     * Lists the file paths of all images on external storage, newest DATE_TAKEN first. If the
     * query returns a null cursor, this returns null instead of an empty list.
     */
    private ArrayList<String> loadPhotosFromNativeGallery() {
        ArrayList<String> listImage = new ArrayList<>();

        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID}; // DATA is path and ID is media ID
        Cursor imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (imagecursor == null) {
            return null;
        }
        imagecursor.moveToFirst();
        int column_index;
        for (int i = 0; i < imagecursor.getCount(); i++) {
            imagecursor.moveToPosition(i);
            column_index = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String completeImagePath = imagecursor.getString(column_index);
            listImage.add(completeImagePath);
        }
        imagecursor.close();
        return listImage;
    }

    /**
     * Margins are in pixels and the span covers the whole text. The final 0 passes no span flags.
     */
    static SpannableString createIndentedText(String text, int marginFirstLine, int marginNextLines) {
        SpannableString result = new SpannableString(text);
        result.setSpan(new LeadingMarginSpan.Standard(marginFirstLine, marginNextLines), 0, text.length(), 0);
        return result;
    }

    private void showPermissionRationaleSnackBar() {
        // The snackbar stays until OK is tapped, and OK asks for the storage permission again.
        Snackbar snack = Snackbar.make(findViewById(R.id.main_layout), getString(R.string.permission_album), Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", v -> {
                    ActivityCompat.requestPermissions(TalkActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_FOR_STORAGE_PERMISSION);
                });
        snack.show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open album overlay. Only when the overlay is not visible does it
        // leave the screen.
        if (photoSelectLayout.getVisibility() == View.VISIBLE) {
            photoSelectLayout.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }

    }

    public void removeOptionsRelative(View view) {
        photoOptionsRelative.setVisibility(View.GONE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (mAllowSelectionFiring) {
            int tag = Integer.parseInt(view.getTag(R.string.meta_position).toString().trim());
            String title = view.getTag(R.string.meta_title).toString().trim();
        } else {
            mAllowSelectionFiring = true;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * delete receives the seq of a removed image, which leaveMessage or leaveMessageRedevelop
     * sends for deletion after an edit is saved. notifyDataSetChanged refreshes the counter and
     * shows the list only while it is non-empty.
     */
    private PhotoAdapter.OnItemChangeListener onItemDeleteListener = new PhotoAdapter.OnItemChangeListener() {
        @Override
        public void delete(String seq) {
            deleteImgList.add(seq);
        }

        @Override
        public void notifyDataSetChanged(int size) {
            countPhotoTextview.setText(injectNumber(R.string.label_count_attach_picture, size));

            if (size == 0) {
                photoRecyclerView.setVisibility(View.GONE);
            } else {
                photoRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Fetches the image URLs for a chat seq and appends each one to the attached photos. A null
     * body or a failure adds nothing.
     */
    private void loadImage(String chatSeq) {
        RetrofitManager.getInstance().getDataService().getPostImage(chatSeq).enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                if (response.body() == null) {
                    return;
                }

                for (String url : response.body()) {
                    photoAdapter.addUrl(url);
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
            }
        });
    }

    /**
     * Check order: agreement, then a 2-second debounce, then the sido region, the titles and the
     * content. The timestamp is taken before validation, so a rejected tap also blocks the next 2
     * s. For example, a tap at 1000 ms followed by one at 2500 ms is ignored, while one at 3001 ms
     * proceeds.
     */
    public void commitTalk(View view) {
        if (!agreeCheckBox.isChecked()) {
            Toast.makeText(this, R.string.board_contents_agree_warning, Toast.LENGTH_SHORT).show();
            return;
        }

        if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        if (talkParam.getType() == TalkActivity.TYPE_SIDO) {
            // A spinner position whose code is "0" is refused for the sido kind.
            if (adapter.getCode(sidoSpinner.getSelectedItemPosition()).equals("0")) {
                Toast.makeText(this, R.string.comment_warning_sido, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (talkParam.getType() == TalkActivity.TYPE_SIDO) {
            if (talkTitleEdittext.getText().length() < 2) {
                Toast.makeText(this, R.string.comment_warning_title, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (talkParam.getType() == TalkActivity.TYPE_REDEVELOP) {
            // Title fields need at least 2 characters, and the content at 0946 needs at least 10,
            // counted in characters.
            if (titleEdittext.getText().length() < 2) {
                Toast.makeText(this, R.string.comment_warning_title, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (contentEdittext.getText().length() < 10) {
            Toast.makeText(this, R.string.comment_warning_desc, Toast.LENGTH_SHORT).show();
            return;
        }

        // The progress bar stays visible until a failure toast, the end of the upload or
        // endActivityWithResult hides it.
        showProgress();

        if (talkParam.getType() == TalkActivity.TYPE_SIDO) {
            leaveMessage(adapter.getCode(sidoSpinner.getSelectedItemPosition()), talkTitleEdittext.getText().toString(), transferData());
        } else if (talkParam.getType() == TalkActivity.TYPE_APT) {
            leaveMessageApt(transferData(), Constant.getUserId() + "");
        } else if (talkParam.getType() == TalkActivity.TYPE_REDEVELOP) {
            leaveMessageRedevelop(transferData(), Constant.getUserId() + "");
        } else {
            leaveMessageBunyang(transferData());
        }


    }

    private void hideKeyboard() {
        // Only hide the keyboard when a view has focus
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Form fields are encoded as euc-kr. Each kind reads the object its save callback filled, so
     * this must run only after that callback has run. The redevelop kind reuses apt, sends no gate
     * and always sends reply "0".
     */
    private MultipartUtility getMultipartUtility(String uploadURL, int type) throws Exception {
        MultipartUtility multipart = new MultipartUtility(uploadURL, "euc-kr");

        if (type == TYPE_BUNYANG) {
            multipart.addFormField("user", bunyangDetail.getUser());
            multipart.addFormField("gate", bunyangDetail.getGate());
            multipart.addFormField("bunyang", bunyangDetail.getBunyangSeq());
            multipart.addFormField("chatSeq", bunyangDetail.getChatSeq());
            multipart.addFormField("reply", bunyangDetail.getReply());
        } else if (type == TYPE_APT) {
            multipart.addFormField("user", apt.getUser());
            multipart.addFormField("gate", apt.getGate());
            multipart.addFormField("apt", apt.getAptSeq());
            multipart.addFormField("chatSeq", apt.getChatSeq());
            multipart.addFormField("reply", apt.getReply());
        } else if (type == TYPE_REDEVELOP) {
            multipart.addFormField("user", apt.getUser());
            multipart.addFormField("redevelop", apt.getAptSeq());
            multipart.addFormField("chatSeq", apt.getChatSeq());
            multipart.addFormField("reply", "0");
        } else {
            multipart.addFormField("user", talk.getUser());
            multipart.addFormField("gate", talk.getGate());
            multipart.addFormField("sido", talk.getSido());
            multipart.addFormField("seq", talk.getSeq());
            multipart.addFormField("reply", talk.getReply());
        }

        return multipart;
    }

    private void hideProgress() {
        uploadProgress.setVisibility(View.GONE);
    }

    private void showProgress() {
        uploadProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Uploads the compressed files with the form fields in one multipart request. res stays 0 when
     * any step throws.
     */
    private class SendImageTask extends AsyncTask<File, Void, Integer> {
        int res = 0;

        @Override
        protected Integer doInBackground(File... files) {
            try {
                String uploadURL = "https://community.example/photo/upload_multy_image.jsp?";
                // The sido kind keeps the default URL, and each other kind has its own upload
                // page.
                switch (talkParam.getType()) {
                    case TYPE_APT:
                        uploadURL = "https://community.example/photo/upload_apt_image.jsp?";
                        break;
                    case TYPE_BUNYANG:
                        uploadURL = "https://community.example/photo/upload_bunyang_image.jsp?";
                        break;

                    case TYPE_REDEVELOP:
                        uploadURL = "https://community.example/photo/upload_redevelop_image.jsp?";
                        break;
                }

                MultipartUtility multipart = getMultipartUtility(uploadURL, talkParam.getType());

                // Parts are named photo1 to photoN in array order, followed by photoCnt = N.
                int count = 0;
                for (File uploadFile : files) {
                    count++;
                    multipart.addFilePart("photo" + count, uploadFile);
                }

                multipart.addFormField("photoCnt", String.valueOf(count));

                List<String> response = multipart.finish();

                // Only the last response line counts, read as an integer. For example, the lines
                // ["", "3"] give 3. A non-numeric last line throws and leaves res at 0.
                String last = "";
                for (String line : response) {
                    last = line;
                }

                res = Integer.valueOf(last);
            } catch (Exception e) {
                // doInBackground runs off the main thread, so the progress bar is hidden through
                // runOnUiThread.
                runOnUiThread(() -> hideProgress());
                e.printStackTrace();
            }

            return res;
        }

        @Override
        protected void onPostExecute(Integer resultCode) {
            super.onPostExecute(resultCode);

            // Only a positive code finishes the activity. Zero or less leaves the user on the form
            // with the text already saved.
            if (resultCode > 0) {
                // 업로드 완료
                hideProgress();
                endActivityWithResult();
            }
        }
    }

    /**
     * Asks for the camera permission first, and onRequestPermissionsResult calls this again once
     * it is granted. The capture goes to a FileProvider URI under packageName + ".provider", so
     * the camera app writes the full-size image into the app's temp file.
     */
    private void takePhoto() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                photoUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * File.createTempFile appends random digits to the timestamp prefix and creates an empty .jpg
     * file in the app's external Pictures/cache directory. The path is stored before the camera
     * starts, so the result handler can find it after recreation.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_";

        File cacheDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/cache");
        File image = File.createTempFile(imageFileName, ".jpg", cacheDir);

        imageFilePath = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Only camera captures are handled here. A cancelled capture leaves its empty temp file
        // for the onDestroy cleanup.
        if (requestCode == REQUEST_TAKE_PHOTO) {
            photoAdapter.addUrl(imageFilePath);
            needCacheDelete = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Deletes every file in the pictures cache folder, including camera captures that were
        // never uploaded. A configuration change keeps them, as the retained paths still use them.
        if (needCacheDelete && !isChangingConfigurations()) {
            File cacheDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/cache");

            if (cacheDir.exists()) {
                for (File file : cacheDir.listFiles()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Confirm sends the nickname, and a name over 20 characters is ignored with the dialog left
     * open. A non-null reply marks the user registered and completes the result. The other button
     * marks the user registered locally and finishes without sending a name.
     */
    protected void setInitialNickname() {
        dialog = new NicknameDialog(this, view -> {
            if (dialog.getTextCount() > 20) {
                return;
            }
            Call<String> call = RetrofitManager.getInstance().getDataService().updateNickName(Constant.getUserId() + "", "1", dialog.getNickName());
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.body() == null) {
                        return;
                    }
                    isRegistered = true;

                    endActivityWithResult();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                }
            });

        }, view -> {
            isRegistered = true;
            endActivityWithResult();
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * onComplete passes the compressed files to SendImageTask. onError only logs, and the progress
     * bar stays visible.
     */
    private IImageCompressTaskListener imageCompressTaskListener = new IImageCompressTaskListener() {
        @Override
        public void onComplete(List<File> compressed) {
            SendImageTask task = new SendImageTask();
            task.execute(compressed.toArray(new File[compressed.size()]));
        }

        @Override
        public void onError(Throwable error) {
            Log.wtf("ImageCompressor", "Error occurred", error);
        }
    };

    /**
     * JavaScript interface methods run on a WebView thread rather than the main thread, so each
     * method hands its UI work over through runOnUiThread.
     */
    private class AndroidBridge extends BaseBridge {
        AndroidBridge(Context context) {
            super(context);
        }

        @JavascriptInterface
        public void closeWeb() {
            new Handler().post(()->{
                runOnUiThread(() -> hideRedevelopWeb());
            });

        }

        @JavascriptInterface
        public void selectRedevelop(String key, String name) {
            new Handler().post(()->{
                runOnUiThread(() -> replaceRedevelop(key, name));
            });
        }

        @JavascriptInterface
        public void setWebHeight(String height) {
            new Handler().post(()->{
                runOnUiThread(() -> {
                    // A null or empty height is ignored. Any other value is parsed as an int of dp
                    // and applied through setWebViewHeight.
                    if (height != null && height.length() > 0) {
                        setWebViewHeight(Integer.parseInt(height));
                    }
                });
            });
        }
    }

    /**
     * Maps a numeric region code from the server to the spinner label used by
     * selectSpinnerItemByValue. Any unlisted code returns "00".
     */
    private String getName(int sido) {
        switch (sido) {
            case 11:
                return "서울";
            case 26:
                return "부산";
            case 27:
                return "대구";
            case 28:
                return "인천";
            case 29:
                return "광주";
            case 30:
                return "대전";
            case 31:
                return "울산";
            case 36:
                return "세종";
            case 41:
                return "경기";
            case 42:
                return "강원";
            case 43:
                return "충북";
            case 44:
                return "충남";
            case 45:
                return "전북";
            case 46:
                return "전남";
            case 47:
                return "경북";
            case 48:
                return "경남";
            case 50:
                return "제주";
            default:
                return "00";
        }
    }
}
