/*
 * Lets the user pick photos from the gallery and hands them back to the caller. onCreate opens the
 * system picker once; onActivityResult collects the picked URIs, trims them to the limit and
 * starts a worker thread. That thread copies each photo into its own file, scales it if asked, and
 * uploads them all if an upload path was given. It then returns to the UI thread to set the result
 * and finish. Every failure, and every empty or cancelled pick, goes through cancel and returns
 * RESULT_CANCELED.
 */
package kr.co.zaltavel.city.renew.ui.photo;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kr.co.zaltavel.city.R;

/**
 * Picks up to a limit of photos from the device's gallery. The photos are copied into the app's
 * pictures folder, made smaller when asked, and uploaded in one request when an upload path is
 * given. The result (RESULT_OK) holds the copies' paths in "imagePaths", and in
 * "asil.param_album_upload_result" the server's reply, or the paths joined with ',' when nothing
 * was uploaded.
 */
public class AlbumActivity extends AppCompatActivity {

    private static final String TAG = "AlbumActivity";

    /**
     * Keys the caller reads from the result Intent; the upload result key differs from the one
     * CameraActivity uses.
     */
    public static final String PARAM_IMAGE_PATHS = "imagePaths";
    public static final String PARAM_UPLOAD_RESULT = "asil.param_album_upload_result";

    /**
     * Private extras, set only through the getIntent factories and read back in onCreate and
     * onActivityResult.
     */
    private static final String PARAM_IMAGE_LIMIT = "asil.album.image_limit";
    private static final String PARAM_UPLOAD_PATH = "asil.album.upload_path";
    private static final String PARAM_NEED_THUMBNAIL = "asil.album.need_thumbnail";
    private static final String PARAM_RATIO = "asil.album.ratio";
    /**
     * The only request this screen starts; onActivityResult ignores any other request code.
     */
    private static final int REQUEST_PICK = 1;

    /**
     * Shown while the worker thread runs; it is never hidden again because the screen always
     * finishes afterwards.
     */
    private ProgressBar uploadProgress;

    /**
     * uploadPath "" returns the photos; any other path uploads them there first.
     */
    public static Intent getIntent(Context context, int imageLimit, String uploadPath) {
        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra(PARAM_IMAGE_LIMIT, imageLimit);
        // A null path is stored as "", which onActivityResult treats as "no upload".
        intent.putExtra(PARAM_UPLOAD_PATH, uploadPath != null ? uploadPath : "");
        return intent;
    }

    /**
     * When needThumbnail is "Y", "T", "true" or "1", each photo is made ratio per cent of its size
     * before it is returned or uploaded.
     */
    public static Intent getIntent(Context context, int imageLimit, String uploadPath, String needThumbnail, int ratio) {
        // Reuses the first factory so the limit and upload-path rules stay the same. The thumbnail
        // flag is kept as text and parsed only in onActivityResult.
        Intent intent = getIntent(context, imageLimit, uploadPath);
        intent.putExtra(PARAM_NEED_THUMBNAIL, needThumbnail);
        intent.putExtra(PARAM_RATIO, ratio);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        uploadProgress = findViewById(R.id.upload_progress);

        if (savedInstanceState != null) {
            // The gallery is already open; its result comes to onActivityResult.
            return;
        }
        // CATEGORY_OPENABLE asks only for content that can be opened as a stream, which
        // PhotoFiles.copy needs.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // A limit of 1 asks the picker for a single photo. A picker may still return more, so the
        // list is trimmed again after the pick.
        if (getImageLimit() > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            // The chooser lets the user pick among gallery apps. ActivityNotFoundException means
            // no app can answer, and the screen leaves with a message.
            startActivityForResult(Intent.createChooser(intent, "사진 선택"), REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            cancel("사진을 고를 수 없습니다.");
        }
    }

    private int getImageLimit() {
        // A missing, zero or negative limit becomes 1; for example, 0 gives max(1, 0) = 1.
        return Math.max(1, getIntent().getIntExtra(PARAM_IMAGE_LIMIT, 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        // A back press in the picker, or no data, leaves quietly with no message.
        if (resultCode != RESULT_OK || data == null) {
            cancel(null);
            return;
        }
        final List<Uri> uris = new ArrayList<>();
        // A multiple pick arrives in ClipData and a single one in getData; getData is read only
        // when there is no ClipData.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        if (uris.isEmpty()) {
            cancel(null);
            return;
        }
        int limit = getImageLimit();
        // For example, with a limit of 3 and 5 photos picked, a message is shown and subList(3,
        // 5).clear() drops the last two, keeping the first three in picker order.
        if (uris.size() > limit) {
            Toast.makeText(this, "사진은 최대 " + limit + "장까지 선택할 수 있습니다.", Toast.LENGTH_SHORT).show();
            uris.subList(limit, uris.size()).clear();
        }

        // Extras are read on the UI thread before the worker starts. The flag is on for "Y", "T"
        // or "true" in any case, or exactly "1"; null or any other text turns it off.
        final String uploadPath = getIntent().getStringExtra(PARAM_UPLOAD_PATH);
        final String needThumbnail = getIntent().getStringExtra(PARAM_NEED_THUMBNAIL);
        final boolean thumbnail = needThumbnail != null && ("Y".equalsIgnoreCase(needThumbnail)
                || "T".equalsIgnoreCase(needThumbnail) || "true".equalsIgnoreCase(needThumbnail)
                || "1".equals(needThumbnail));
        // Defaults to 100, which scaleByPercent leaves unchanged, so a set flag without a ratio
        // does not scale.
        final int ratio = getIntent().getIntExtra(PARAM_RATIO, 100);
        uploadProgress.setVisibility(View.VISIBLE);
        // Copying, scaling and uploading block, so they run off the UI thread. Only the final
        // result or cancel goes back through runOnUiThread.
        new Thread(() -> {
            final ArrayList<String> paths = new ArrayList<>();
            final List<File> files = new ArrayList<>();
            try {
                for (Uri uri : uris) {
                    // Each URI gets a new file in the "album" pictures folder; paths and files
                    // grow together, in picker order.
                    File file = PhotoFiles.newImageFile(this, "album");
                    PhotoFiles.copy(getContentResolver(), uri, file);
                    if (thumbnail) {
                        PhotoFiles.scaleByPercent(file, ratio);
                    }
                    files.add(file);
                    paths.add(file.getAbsolutePath());
                }
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "cannot copy the photos", e);
                runOnUiThread(() -> cancel("사진을 불러오지 못했습니다."));
                return;
            }
            // With no upload, the result is the paths joined by ',', for example
            // "/p/a.jpg,/p/b.jpg".
            String result = TextUtils.join(",", paths);
            if (uploadPath != null && !uploadPath.isEmpty()) {
                try {
                    // The server's reply replaces the joined paths, while PARAM_IMAGE_PATHS still
                    // carries the local copies.
                    result = PhotoFiles.upload(uploadPath, files);
                } catch (IOException e) {
                    Log.e(TAG, "upload failed: " + uploadPath, e);
                    runOnUiThread(() -> cancel("사진 업로드에 실패하였습니다."));
                    return;
                }
            }
            final String uploadResult = result;
            runOnUiThread(() -> {
                Intent answer = new Intent();
                answer.putStringArrayListExtra(PARAM_IMAGE_PATHS, paths);
                answer.putExtra(PARAM_UPLOAD_RESULT, uploadResult);
                setResult(RESULT_OK, answer);
                finish();
            });
        }).start();
    }

    /**
     * Leaves without photos, with a message when one is given.
     */
    private void cancel(String message) {
        // A null message leaves silently, as for a cancelled pick.
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
