/*
 * Sends one file to an upload URL as a multipart POST and reports the outcome on the main thread.
 * start checks the file, then runs MultipartUtility on a new thread: the file part, the count
 * field, then finish. Success or failure is posted through mainHandler, so the callback may touch
 * views.
 */
package kr.co.zaltavel.city.renew.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import kr.co.zaltavel.city.utils.MultipartUtility;

/**
 * Uploads one image file to a page's upload URL (its query already names type, gate and user) as
 * a multipart POST, the file in "photo1" and "photoCnt" = 1. The upload runs on its own thread;
 * the callback is called on the main thread.
 */
public class PhotoUploadHelper {

    private static final String TAG = "PhotoUploadHelper";
    /**
     * Passed to MultipartUtility as the charset for the request's text.
     */
    private static final String CHARSET = "euc-kr";

    public interface PhotoUploadCallback {
        void success();

        void fail(String message);
    }

    private final String uploadFilePath;
    private final String uploadUrl;
    private final PhotoUploadCallback callback;
    /**
     * Bound to the main looper, so posts from the worker thread run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PhotoUploadHelper(String uploadFilePath, String uploadUrl, PhotoUploadCallback callback) {
        this.uploadFilePath = uploadFilePath;
        this.uploadUrl = uploadUrl;
        this.callback = callback;
    }

    /**
     * Starts the upload. A file that does not exist fails at once.
     */
    public void start() {
        // A null path, a missing file or a directory fails here without starting a thread. The
        // failure is still posted, so the callback runs after start returns, never inside it.
        final File file = uploadFilePath == null ? null : new File(uploadFilePath);
        if (file == null || !file.isFile()) {
            mainHandler.post(() -> callback.fail("업로드할 사진을 찾을 수 없습니다."));
            return;
        }
        new Thread(() -> {
            try {
                MultipartUtility multipart = new MultipartUtility(uploadUrl, CHARSET);
                multipart.addFilePart("photo1", file);
                multipart.addFormField("photoCnt", "1");
                multipart.finish();
                mainHandler.post(callback::success);
            } catch (IOException e) {
                Log.e(TAG, "upload failed: " + uploadUrl, e);
                mainHandler.post(() -> callback.fail("사진 업로드에 실패하였습니다."));
            }
        }).start();
    }
}
