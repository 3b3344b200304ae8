/*
 * Takes one photo through the device's camera app and hands it back to the caller. takePhoto
 * creates an empty file, passes a FileProvider URI for it to the camera, and remembers its path in
 * photoPath. That path is saved with the instance state, because this screen can be recreated
 * while the camera app is in front. onActivityResult checks that the file got content, then a
 * worker thread scales and uploads it before returning to the UI thread to set the result. Every
 * failure goes through cancel, which returns RESULT_CANCELED.
 */
package kr.co.zaltavel.city.renew.ui.photo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import kr.co.zaltavel.city.R;

/**
 * Takes one photo with the device's camera app. The photo is saved in the app's pictures folder,
 * made smaller when a thumbnail size is given, and uploaded when an upload path is given. The
 * result (RESULT_OK) holds the photo's path in "imagePath", and in
 * "asil.param_photo_upload_result" the server's reply, or the path when nothing was uploaded.
 */
public class CameraActivity extends AppCompatActivity {

    private static final String TAG = "CameraActivity";

    public static final String PARAM_IMAGE_PATH = "imagePath";
    public static final String PARAM_UPLOAD_RESULT = "asil.param_photo_upload_result";

    private static final String PARAM_UPLOAD_PATH = "asil.camera.upload_path";
    private static final String PARAM_NEED_THUMBNAIL = "asil.camera.need_thumbnail";
    private static final String PARAM_THUMBNAIL_SIZE = "asil.camera.thumbnail_size";
    private static final String STATE_PHOTO_PATH = "asil.camera.photo_path";
    /**
     * The only request started here; other request codes are ignored.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;

    /**
     * The file the camera app writes into. It is the only state linking takePhoto to
     * onActivityResult, and it is kept across recreation under STATE_PHOTO_PATH.
     */
    private String photoPath;
    private ProgressBar uploadProgress;

    /**
     * uploadPath "" returns the photo; any other path uploads it there first.
     */
    public static Intent getIntent(Context context, String uploadPath) {
        Intent intent = new Intent(context, CameraActivity.class);
        // A null path becomes "", which onActivityResult reads as "no upload".
        intent.putExtra(PARAM_UPLOAD_PATH, uploadPath != null ? uploadPath : "");
        return intent;
    }

    /**
     * With needSaveThumbnail, the photo is saved with its longer side at most thumbnailSize pixels.
     */
    public static Intent getIntent(Context context, boolean needSaveThumbnail, int thumbnailSize) {
        // This factory never uploads. A thumbnailSize of 0 or less disables scaling even when
        // needSaveThumbnail is true.
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra(PARAM_UPLOAD_PATH, "");
        intent.putExtra(PARAM_NEED_THUMBNAIL, needSaveThumbnail);
        intent.putExtra(PARAM_THUMBNAIL_SIZE, thumbnailSize);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        uploadProgress = findViewById(R.id.upload_progress);

        if (savedInstanceState != null) {
            // The camera app is already open; its result comes to onActivityResult.
            photoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
            return;
        }
        // Runs only on a first creation, so a recreated screen does not start a second capture.
        takePhoto();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a screen recreated while the camera app is open would have no path to
        // check in onActivityResult.
        outState.putString(STATE_PHOTO_PATH, photoPath);
    }

    private void takePhoto() {
        File file;
        try {
            // The file exists, empty, before the camera starts; the camera app fills it through
            // the content URI.
            file = PhotoFiles.newImageFile(this, "camera");
        } catch (IOException e) {
            Log.e(TAG, "no file for the photo", e);
            cancel("사진을 저장할 수 없습니다.");
            return;
        }
        // Set before the camera starts so that onSaveInstanceState can store it.
        photoPath = file.getAbsolutePath();
        try {
            // The camera app writes into the file through the app's FileProvider.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The grant flags let the camera app write to the content URI without its own storage
            // permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            Log.e(TAG, "no camera", e);
            file.delete();
            cancel("카메라를 사용할 수 없습니다.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TAKE_PHOTO) {
            return;
        }
        final File file = photoPath != null ? new File(photoPath) : null;
        // A cancelled capture, a lost path, or a zero-length file (the camera reported OK but
        // wrote nothing) deletes the file, if any, and leaves quietly.
        if (resultCode != RESULT_OK || file == null || file.length() == 0) {
            if (file != null) {
                file.delete();
            }
            cancel(null);
            return;
        }

        // Extras are read on the UI thread; the thumbnail size defaults to 0, which means no
        // scaling.
        final String uploadPath = getIntent().getStringExtra(PARAM_UPLOAD_PATH);
        final boolean needThumbnail = getIntent().getBooleanExtra(PARAM_NEED_THUMBNAIL, false);
        final int thumbnailSize = getIntent().getIntExtra(PARAM_THUMBNAIL_SIZE, 0);
        uploadProgress.setVisibility(View.VISIBLE);
        new Thread(() -> {
            try {
                // For example, with a size of 800 and a 4000x3000 photo, scaleToFit decodes at
                // 1000x750 and scales by 0.8, giving 800x600.
                if (needThumbnail && thumbnailSize > 0) {
                    PhotoFiles.scaleToFit(file, thumbnailSize);
                }
            } catch (IOException e) {
                Log.e(TAG, "cannot make the thumbnail", e);
                runOnUiThread(() -> cancel("사진을 처리하지 못했습니다."));
                return;
            }
            // With no upload, the result is the photo's own path.
            String result = file.getAbsolutePath();
            if (uploadPath != null && !uploadPath.isEmpty()) {
                try {
                    // A one-item list, so the server gets "photo1" and photoCnt "1".
                    result = PhotoFiles.upload(uploadPath, Collections.singletonList(file));
                } catch (IOException e) {
                    Log.e(TAG, "upload failed: " + uploadPath, e);
                    runOnUiThread(() -> cancel("사진 업로드에 실패하였습니다."));
                    return;
                }
            }
            final String uploadResult = result;
            runOnUiThread(() -> {
                Intent answer = new Intent();
                // The local path is returned even after an upload.
                answer.putExtra(PARAM_IMAGE_PATH, file.getAbsolutePath());
                answer.putExtra(PARAM_UPLOAD_RESULT, uploadResult);
                setResult(RESULT_OK, answer);
                finish();
            });
        }).start();
    }

    /**
     * Leaves without a photo, with a message when one is given.
     */
    private void cancel(String message) {
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
