/*
 * Shows a web page whose address arrives in the launching intent, and lets the user attach photos
 * taken with the camera or picked from the device gallery. When the user continues, it compresses
 * the attached images and uploads them together in one multipart request. The query parameters of
 * the start address are parsed into urlMap and supply the form fields of that upload. photoAdapter
 * holds the attached paths and imageFilePath holds the camera's target file; both are saved and
 * restored across recreation. Camera shots go into a cache folder, which is emptied when the
 * activity is finally destroyed.
 */
package kr.co.zaltavel.city.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.co.zaltavel.bunyang.adapter.ImageAdapter;
import kr.co.zaltavel.bunyang.adapter.PhotoAdapter;
import kr.co.zaltavel.bunyang.listeners.IImageCompressTaskListener;
import kr.co.zaltavel.bunyang.util.ImageCompressTask;
import kr.co.zaltavel.bunyang.util.ItemOffsetDecoration;
import kr.co.zaltavel.city.R;
import kr.co.zaltavel.city.renew.ui.base.DetailWebActivity;
import kr.co.zaltavel.city.renew.ui.tv.FullscreenableChromeClient;
import kr.co.zaltavel.city.utils.BaseBridge;
import kr.co.zaltavel.city.utils.MultipartUtility;

/**
 * Activity that pairs a WebView, reached from page script through the HybridApp bridge, with a
 * native panel for attaching and uploading photos.
 */
public class OfferActivity extends AppCompatActivity {

    /**
     * Request code for the camera capture; onActivityResult matches it before adding the new shot.
     */
    public static final int REQUEST_TAKE_PHOTO = 111;
    /**
     * Request code for the camera permission; when it is granted, onRequestPermissionsResult calls
     * takePhoto again.
     */
    public static final int MY_CAMERA_REQUEST_CODE = 100;
    /**
     * Request code for the storage permission; when it is granted, the gallery picker is filled.
     */
    private static final int REQUEST_FOR_STORAGE_PERMISSION = 123;
    private WebView webview;
    private RecyclerView recyclerView;
    private RecyclerView photoRecyclerView;
    private PhotoAdapter photoAdapter;
    private TextView countPhotoTextview;

    private ExecutorService executorService;

    private String url;
    private ImageCompressTask imageCompressTask;

    private Resources res;
    /**
     * Absolute path of the latest camera temp file. createImageFile sets it before the camera
     * starts, and onActivityResult reads it. It is saved under "CURRENT_URL" so it survives
     * recreation while the camera app is in front.
     */
    private String imageFilePath = "";
    private Uri photoUri;

    /**
     * Query parameters of the start address. getQueryparam may replace this map with null, so
     * every reader checks for null first.
     */
    private Map<String, String> urlMap = new HashMap<>();

    private Button sendPhotoButton;
    private RelativeLayout photoOptionsRelative;
    private RelativeLayout photoSelectLayout;
    private ImageAdapter imageAdapter;

    public static final String PARAM_OFFER_TITLE = "asil.offer.title";
    public static final String PARAM_OFFER_URL = "asil.offer.url";

    /**
     * When true, onDestroy empties the camera cache folder.
     */
    private boolean needCacheDelete = true;
    private ProgressBar uploadProgress;
    private Button buttonPhoto;

    /**
     * Builds the launch intent; onCreate reads back both extras under the same keys.
     */
    public static Intent getIntent(Context context, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_OFFER_TITLE, title);
        bundle.putString(PARAM_OFFER_URL, url);
        Intent i = new Intent(context, OfferActivity.class);
        i.putExtras(bundle);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);

        // A single worker thread, so compression tasks run one at a time in the order they are
        // submitted.
        executorService = Executors.newFixedThreadPool(1);

        String title = "";
        Bundle param = getIntent().getExtras();
        if ( param != null ) {
            url = param.getString(PARAM_OFFER_URL);
            title = param.getString(PARAM_OFFER_TITLE);
        }

        // url stays null when the intent has no extras, and then no parameters are parsed.
        if ( url != null ) {
            urlMap = getQueryparam(url);
        }

        res = getResources();

        TextView textTitle = findViewById(R.id.text_title);
        textTitle.setText(title);

        uploadProgress = findViewById(R.id.upload_progress);
        photoOptionsRelative = findViewById(R.id.select_photo_relative);
        photoSelectLayout = findViewById(R.id.photo_select_layout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        photoRecyclerView = findViewById(R.id.photo_recycler_view);
        photoRecyclerView.setLayoutManager(layoutManager);
        photoRecyclerView.setItemAnimator(new DefaultItemAnimator());
        photoRecyclerView.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.item_offset));

        countPhotoTextview = findViewById(R.id.count_photo_textview);
        countPhotoTextview.setText(injectNumber(R.string.label_count_attach_picture, 0));

        // onItemDeleteListener is a field initializer, so it is already set by the time onCreate
        // runs.
        photoAdapter = new PhotoAdapter(this, new ArrayList<>(), onItemDeleteListener);
        photoRecyclerView.setAdapter(photoAdapter);

        sendPhotoButton = findViewById(R.id.add_album_photo_button);
        sendPhotoButton.setOnClickListener(v -> {
            choosePhoto();
        });

        webview = findViewById(R.id.webview);

        initWebView();

        // A fresh start loads the page through post, which queues the load on the view's message
        // queue. On recreation, the saved photo paths and WebView history are restored instead of
        // reloading.
        if ( savedInstanceState == null ) {
            webview.post(() -> {
                webview.loadUrl(url);
            });
        } else {
            imageFilePath = savedInstanceState.getString("CURRENT_URL", "");
            for (String photo : savedInstanceState.getStringArrayList("PHOTO_URLS")) {
                photoAdapter.addUrl(photo);
            }
            webview.restoreState(savedInstanceState);
        }

    }

    /**
     * Splits on "?" and then "&". For example, "p?u=7&apt=&sale" gives u="7", apt="" and sale="".
     * It returns null when there is no "?" or more than one. For a repeated key, the later pair
     * wins.
     */
    private Map<String, String> getQueryparam(String url) {
        String[] urlParts = url.split("\\?");

        if (urlParts.length == 2) {
            String query = urlParts[1]; // returns userId=12345&menuId=54321 etc
            String[] params = query.split("&"); // split the query into pairs with "&" separator
            Map<String, String> myMap = new HashMap<String, String>();

            for (String param : params) {
                // The limit of 2 keeps any further "=" inside the value, so "x=a=b" maps x to
                // "a=b".
                String[] pair = param.split("=", 2);
                myMap.put(pair[0], pair.length > 1 ? pair[1] : "");
            }
            return myMap;
        }

        return null;
    }

    private void initWebView() {
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setTextZoom(100);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.setWebChromeClient(new FullscreenableChromeClient(this));
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);

        // A scale of 0 leaves the initial zoom to the WebView, which works with the overview mode
        // and wide viewport set above.
        webview.setInitialScale(0);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Replaces the failed page with a bundled error page. The error code, description and
            // failing address are appended to its query string without encoding.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                try {
                    view.loadUrl("file:///android_asset/www/error.html?errorCode=" + errorCode +
                            "&errorDescription=" + description + "&url=" + failingUrl);
                } catch (Exception exception) {
                    Log.e("error", exception.toString());
                }
            }
        });
        // Page script reaches setLink and closeWindow through the name HybridApp.
        webview.addJavascriptInterface(new AndroidBridge(getBaseContext()), "HybridApp");
    }

    /**
     * Opens the camera-or-album options only while fewer than 10 photos are attached.
     */
    public void attachPhoto(View view) {
        if ( photoAdapter.getItems().size() >= 10  ) {
            Toast.makeText(this, R.string.message_image_limit_10, Toast.LENGTH_SHORT).show();
            return;
        }

        photoOptionsRelative.setVisibility(View.VISIBLE);
    }

    /**
     * Needs at least 3 attached entries. Paths that contain the two server photo segments are
     * dropped, so only local files are compressed and uploaded. The count is checked before
     * filtering, so 3 entries with one server path pass and upload 2 files.
     */
    public void nextStep(View view) {
        List<String> images = photoAdapter.getItems();
        if ( images.size() < 3 ) {
            Toast.makeText(this, R.string.message_image_warning_3, Toast.LENGTH_SHORT).show();
            return;
        }

        List<String> filteredImages = new ArrayList<>();
        for ( String url : images ) {
            if ( !url.contains("/photo/chat_img/") && !url.contains("/redevelop/photo/") ) {
                filteredImages.add(url);
            }
        }
        showProgress();
        imageCompressTask = new ImageCompressTask(this,
                filteredImages, imageCompressTaskListener);

        // The compression runs on the single executor thread and reports back through
        // imageCompressTaskListener.
        executorService.execute(imageCompressTask);
    }


    //region ImageCompressTaskListener
    private IImageCompressTaskListener imageCompressTaskListener = new IImageCompressTaskListener() {

        // The file list is turned into an array to match the varargs of SendImageTask.
        @Override
        public void onComplete(List<File> compressed) {
            new SendImageTask()
                    .execute(compressed.toArray(new File[compressed.size()]));
        }

        @Override
        public void onError(Throwable error) {
            // A compression failure hides the spinner and shows the same failure message as a
            // failed upload.
            Log.wtf("ImageComporessor","Error occurred",error);
            hideProgress();
            Toast.makeText(OfferActivity.this, R.string.message_enroll_comment_fail, Toast.LENGTH_SHORT).show();
        }
    };
    //endregion ImageCompressTaskListener

    private PhotoAdapter.OnItemChangeListener onItemDeleteListener =
            new PhotoAdapter.OnItemChangeListener() {

        // Called with the adapter's new size after each change, so the counter label matches the
        // attached list.
        @Override
        public void notifyDataSetChanged(int size) {
            countPhotoTextview.setText(injectNumber(R.string.label_count_attach_picture, size));
        }

        @Override
        public void delete(String url) {

        }
    };


    /**
     * Reads a string resource that must hold one format specifier accepting an int, and formats
     * the number into it.
     */
    private String injectNumber(int target, int number) {
        String s = res.getString(target);
        return String.format(s, number);
    }

    public void navigateBack(View view) {
        finish();
    }

    /**
     * Uploads the compressed files. It returns 1 when the server reply contains "true", and 0 for
     * any other reply or for an exception.
     */
    private class SendImageTask extends AsyncTask<File, Void, Integer> {
        int errorResult = 0;
        @Override
        protected Integer doInBackground(File... files) {
            try {
                // The character set handed to MultipartUtility for the request.
                String charset = "euc-kr"; // or "ISO-8859-1" for ISO Latin 1
                String requestURL = "https://offers.example/json/addOfferImage.jsp?";

                int count = 0;
                MultipartUtility multipart = null;

                multipart = new MultipartUtility(requestURL, charset);

                // user comes from "u" and sale from "sale". apt is sent only when the start
                // address carried it, even with an empty value.
                if ( urlMap != null ) {
                    multipart.addFormField("user", urlMap.get("u"));
                    if ( urlMap.get("apt") != null )
                        multipart.addFormField("apt", urlMap.get("apt"));
                    multipart.addFormField("sale", urlMap.get("sale"));
                }

                // Parts are numbered from 1. For three files, this gives image1, image2 and
                // image3, with photoCnt "3".
                for (File file : files) {
                    count++;
                    multipart.addFilePart("image" + count, file);
                }
                multipart.addFormField("photoCnt", String.valueOf(count));

                List<String> response = multipart.finish();

                // Reply lines are joined with no separator, and any occurrence of "true" counts as
                // success.
                String str_response = "";
                for (String s : response) {
                    str_response += s;
                }
                return str_response.contains("true") ? 1 : 0;
            } catch (Exception e) {
                // doInBackground runs off the main thread, so the spinner is hidden through
                // runOnUiThread.
                runOnUiThread(() -> {
                    hideProgress();
                });
                e.printStackTrace();
                return errorResult;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            runOnUiThread(() -> {
                hideProgress();
            });
            if (result > 0) {
                // With an apt parameter, the page's own nextStep() script is called and this
                // screen stays open. Without it, a completion toast is shown and the activity
                // closes.
                if ( urlMap != null && urlMap.get("apt") != null )
                    webview.loadUrl("javascript:nextStep()");
                else
                    runOnUiThread(() -> {
                        Toast.makeText(OfferActivity.this, "사진 등록이 완료되었습니다.", Toast.LENGTH_SHORT).show();
                        finish();
                    });
            } else {
                Toast.makeText(OfferActivity.this, R.string.message_enroll_comment_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void hideProgress() {
        uploadProgress.setVisibility(View.GONE);
    }

    private void showProgress(){
        uploadProgress.setVisibility(View.VISIBLE);
    }

    //region private class AndroidBridge extends BaseBridge
    private class AndroidBridge extends BaseBridge {
        /**
         * Holds the base context given in initWebView, not the activity itself.
         */
        Context context;
        AndroidBridge(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Opens the link in DetailWebActivity and closes this screen.
         */
        @Override
        @JavascriptInterface
        public void setLink(String title, String url) {
            Intent intent = DetailWebActivity.getIntent(OfferActivity.this, title, url);
            // Starting an activity from a non-activity context such as the base context requires a
            // new task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            finish();
        }

        /**
         * Lets page script close this screen.
         */
        @JavascriptInterface
        public void closeWindow(){
            OfferActivity.this.finish();
        }
    }
    //endregion private class AndroidBridge extends BaseBridge

    public void removeOptionsRelative(View view) {
        // Hides the camera-or-album options without choosing either.
        photoOptionsRelative.setVisibility(View.GONE);
    }

    /**
     * Hides the options and starts the camera path, which may first ask for permission.
     */
    public void getPhotoFromCamera(View view){
        photoOptionsRelative.setVisibility(View.GONE);
        takePhoto();
    }

    /**
     * Without the camera permission, it only sends a request; onRequestPermissionsResult calls
     * back here once the permission is granted. With it, an empty temp file is created and passed
     * to the camera app as its output.
     */
    private void takePhoto(){
        if ( ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);

        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity returns null when no app can take the picture, and then nothing
            // happens.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    ex.printStackTrace();
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The authority, package name plus ".provider", must match the FileProvider
                    // declared for the app.
                    Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile);
                    photoUri = photoURI;
                    // The camera writes the full image into that file, so the result intent's data
                    // is never read.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);

                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture is ignored. Its empty temp file stays in the cache folder until
        // onDestroy clears it.
        if ( resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                // The path comes from imageFilePath, which createImageFile set, not from photoUri.
                photoAdapter.addUrl(imageFilePath);
                needCacheDelete = true;
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads when restoring.
        outState.putString("CURRENT_URL", imageFilePath);
        outState.putStringArrayList("PHOTO_URLS", new ArrayList<>(photoAdapter.getItems()));
        webview.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown accepts no new tasks but lets a queued compression finish.
        executorService.shutdown();
        // On a configuration change the files are kept, because the recreated activity restores
        // paths that point at them.
        if ( needCacheDelete && !isChangingConfigurations() ) {
            File cacheDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/cache");
            if (cacheDirectory.exists()) {
                File[] files = cacheDirectory.listFiles();
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Creates an empty .jpg in the app's external pictures cache folder. Its name is "IMG_", a
     * second-resolution timestamp, an underscore and a unique number added by createTempFile.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";

        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/cache");
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        // The path is stored as a side effect, and onActivityResult relies on it.
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode){
            case MY_CAMERA_REQUEST_CODE: {
                // An empty grant array, as from a cancelled request, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
                break;
            }
            // When granted, the gallery is loaded. When denied but an explanation is still
            // allowed, the rationale snackbar asks again. Otherwise the user is pointed to
            // settings.
            case REQUEST_FOR_STORAGE_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    populateImagesFromGallery();

                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // Show an explanation to the user asynchronously -- don't block the thread waiting for this call.
                    showPermissionRationaleSnackBar();
                } else {
                    //Prompt the user once explanation has been shown
                    Toast.makeText(this, R.string.message_setting_warning, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The snackbar stays until dismissed, and its OK action sends the storage permission request
     * again.
     */
    private void showPermissionRationaleSnackBar() {
        Snackbar.make(findViewById(R.id.main_layout), getString(R.string.permission_album),
                Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request the permission
                ActivityCompat.requestPermissions(OfferActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_FOR_STORAGE_PERMISSION);

            }
        }).show();
    }

    /**
     * Returns the file paths of the shared images, newest first by date taken, or null when the
     * query returns no cursor.
     */
    private ArrayList<String> loadPhotosFromNativeGallery() {
        ArrayList<String> imagePath = new ArrayList<String>();
        String[] projection = { MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media._ID };

        String imageLocation;
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.ImageColumns.DATE_TAKEN +" DESC");

        if(cursor == null) {
            return null;
        } else {
            /*
             * Load images.
             */
            cursor.moveToFirst();
            // Each row is reached by absolute position, so the earlier moveToFirst does not change
            // the result.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                imageLocation = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                imagePath.add(imageLocation);
            }
            cursor.close();
        }
        return imagePath;
    }

    /**
     * Loads the gallery only when the storage permission is already granted. Otherwise a request
     * is sent, and onRequestPermissionsResult calls back here on grant.
     */
    private void populateImagesFromGallery() {
        if (!myRequestGalleryImages()) { return; }
        ArrayList<String> imagePath = loadPhotosFromNativeGallery();
        initializeRecyclerView(imagePath);
    }

    /**
     * Returns true only when the permission is granted. In every other case, it first shows the
     * rationale or sends the request.
     */
    private boolean myRequestGalleryImages() {
        if (checkSelfPermission( Manifest.permission.READ_EXTERNAL_STORAGE )
                != PackageManager.PERMISSION_GRANTED) {

            if ( shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) ) {
                // Explain why the permission is needed before asking again
                showPermissionRationaleSnackBar();

            } else {
                requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_FOR_STORAGE_PERMISSION);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Swaps the options panel for the picker panel, then loads the gallery images into it.
     */
    public void getPhotoFromAlbum(View view) {
        photoOptionsRelative.setVisibility(View.GONE);
        photoSelectLayout.setVisibility(View.VISIBLE);
        populateImagesFromGallery();
    }

    /**
     * A new ImageAdapter is built on every call. The layout manager and item decoration are
     * attached only the first time, so decorations do not pile up when the album is reopened.
     */
    private void initializeRecyclerView(ArrayList<String> imagePath) {
        imageAdapter = new ImageAdapter(this, imagePath, displayListener);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);

        if ( recyclerView == null ) {
            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.item_offset));
        }

        recyclerView.setAdapter(imageAdapter);
    }

    /**
     * The send button is shown only while at least one gallery image is checked.
     */
    ImageAdapter.DisplayListener displayListener = () -> {
        if ( imageAdapter.getCheckedItems().size() > 0 ) {
            sendPhotoButton.setVisibility(View.VISIBLE);
        } else {
            sendPhotoButton.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * The limit counts all checked images, including ones already attached. For example, 8
     * attached plus 3 checked, one of them already attached, gives 11 and is refused.
     */
    public void choosePhoto() {
        List<String> checkedItems = imageAdapter.getCheckedItems();
        if ( checkedItems.size() == 0 ) return;

        List<String> attachedItems = photoAdapter.getItems();
        if ( checkedItems.size() + attachedItems.size() > 10 ) {
            Toast.makeText(this, R.string.message_image_limit_10, Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> adds = new ArrayList<>();
        for ( String url : checkedItems ) {
            // Paths already attached are skipped, so the same image is never listed twice.
            if ( attachedItems.contains(url) ) continue;
            adds.add(url);
        }

        // The picker is closed before the new paths are added to the attached list.
        closeAlbum();
        for ( String url : adds ) {
            photoAdapter.addUrl(url);
        }
    }

    /**
     * Detaches the gallery adapter and hides the picker panel; INVISIBLE keeps its space in the
     * layout.
     */
    private void closeAlbum() {
        if ( recyclerView != null ) recyclerView.setAdapter(null);
        photoSelectLayout.setVisibility(View.INVISIBLE);
    }
}
