/*
 * Turns a list of image paths into smaller JPEG files on a worker thread and reports back through
 * a Handler on the main looper. run makes the cache folder, compresses the paths one at a time,
 * and posts either the whole list or the first error; nothing is reported per file. compress reads
 * only the bounds first, picks a power-of-two sample size, decodes, scales exactly down to the
 * limit if the image is still too big, and writes the JPEG.
 */
package kr.co.zaltavel.bunyang.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kr.co.zaltavel.bunyang.listeners.IImageCompressTaskListener;

/**
 * Shrinks and compresses images for upload; run it on a worker thread (ExecutorService.execute).
 * Each image file is scaled to at most MAX_SIDE pixels on its longer side and written as a JPEG
 * into the app's Pictures/cache folder, which the screens empty when they close. The listener gets
 * the files in input order, or the first error, on the main thread.
 */
public class ImageCompressTask implements Runnable {

    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    private final Context context;
    private final List<String> paths;
    private final IImageCompressTaskListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageCompressTask(Context context, List<String> paths, IImageCompressTaskListener listener) {
        this.context = context;
        // Copied, so the caller may change its list while this runs.
        this.paths = new ArrayList<>(paths);
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            File cacheDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/cache");
            // getExternalFilesDir returns null when shared storage is unavailable; that case, or a
            // folder that can't be made, ends the run in onError.
            if (cacheDir == null || (!cacheDir.exists() && !cacheDir.mkdirs())) {
                throw new IOException("Cannot create " + cacheDir);
            }

            List<File> compressed = new ArrayList<>();
            // One timestamp for the batch plus the index keeps names apart within a run, for
            // example compressed_<time>_0.jpg and compressed_<time>_1.jpg.
            long time = System.currentTimeMillis();
            for (int i = 0; i < paths.size(); i++) {
                File target = new File(cacheDir, "compressed_" + time + "_" + i + ".jpg");
                compress(paths.get(i), target);
                compressed.add(target);
            }
            mainHandler.post(() -> listener.onComplete(compressed));
        } catch (Throwable error) {
            mainHandler.post(() -> listener.onError(error));
        }
    }

    private void compress(String path, File target) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // With inJustDecodeBounds no pixels are decoded; a file that can't be read as an image
        // leaves a size that isn't positive.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not an image: " + path);
        }

        // The largest power of two that keeps the longer side at or above MAX_SIDE.
        int sampleSize = 1;
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        // For a 4000x3000 photo: 4000/2 = 2000 >= 1280 gives 2, and 4000/4 = 1000 < 1280 stops the
        // loop, so the decode is 2000x1500.
        while (longer / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + path);
        }

        Bitmap scaled = bitmap;
        int sampledLonger = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Sampling only halves the size, so the decode can still exceed the limit: 2000x1500 gets
        // ratio 0.64 and becomes 1280x960. Math.max(1, ...) keeps a very thin image from rounding
        // to zero width or height.
        if (sampledLonger > MAX_SIDE) {
            float ratio = (float) MAX_SIDE / sampledLonger;
            scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                    Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
        }

        try (OutputStream out = new FileOutputStream(target)) {
            if (!scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("Cannot write " + target);
            }
        } finally {
            // scaled is the decoded bitmap itself when no scaling was done, so it is recycled on
            // its own only when it is a separate bitmap.
            if (scaled != bitmap) {
                scaled.recycle();
            }
            bitmap.recycle();
        }
    }
}
