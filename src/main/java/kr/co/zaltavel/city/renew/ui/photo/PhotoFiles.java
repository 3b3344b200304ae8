/*
 * Stateless static helpers shared by CameraActivity and AlbumActivity. The usual order is
 * newImageFile for a target, copy to fill it (album only), then scaleToFit or scaleByPercent to
 * rewrite it in place, and finally upload. All of them do blocking file, decode or network work.
 * The activities call them from a worker thread, except CameraActivity's newImageFile.
 */
package kr.co.zaltavel.city.renew.ui.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kr.co.zaltavel.city.Constant;
import kr.co.zaltavel.city.utils.MultipartUtility;

/**
 * File work shared by the camera and album screens: new image files, copies, downscaling and the
 * upload of the picked photos.
 */
final class PhotoFiles {

    /**
     * The charset given to MultipartUtility for the upload request.
     */
    private static final String CHARSET = "euc-kr";

    private PhotoFiles() {
    }

    /**
     * A new empty JPEG file in the app's pictures folder dirName (external files, else internal).
     */
    static File newImageFile(Context context, String dirName) throws IOException {
        // getExternalFilesDir returns null when external storage is not available; the same
        // subfolder under internal files is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/" + dirName);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES + "/" + dirName);
        }
        // An existing folder is accepted; a folder that cannot be made throws, and the caller
        // cancels.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        // A fixed locale keeps the stamp's digits the same whatever the device's locale is.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA).format(new Date());
        // createTempFile creates the file empty and puts a unique part between the prefix and
        // ".jpg", so two photos taken in the same second do not clash. The file is not deleted
        // automatically.
        return File.createTempFile("IMG_" + stamp + "_", ".jpg", dir);
    }

    /**
     * Copies the content at uri into file.
     */
    static void copy(ContentResolver resolver, Uri uri, File file) throws IOException {
        // Both streams are closed even when reading fails. A resolver that returns no stream is
        // turned into an IOException.
        try (InputStream in = resolver.openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Rewrites the image in file as a JPEG whose longer side is at most maxSide pixels, upright
     * as its EXIF orientation says. A smaller image is only turned upright.
     */
    static void scaleToFit(File file, int maxSide) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The first decode reads only the size, with no pixels; a file that is not an image is
        // rejected here and left unchanged.
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + file);
        }
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the power-of-two sample size while the sampled longer side stays at or above
        // maxSide, so the matrix then only shrinks. For example, 4000 with maxSide 1024 stops at 2
        // (2000).
        while (longer / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + file);
        }
        Matrix matrix = new Matrix();
        // min(1, …) never enlarges. Continuing the example, 1024 / 2000 = 0.512 turns 2000x1500
        // into 1024x768.
        float scale = Math.min(1f, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.postScale(scale, scale);
        // Rotation is applied after scaling; createBitmap fits the rotated bounds, so a 90° turn
        // swaps the width and height.
        matrix.postRotate(exifRotation(file));
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Overwrites the source file. The new JPEG carries no EXIF orientation, so its pixels
        // alone are upright.
        try (OutputStream out = new FileOutputStream(file)) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Rewrites the image in file at percent per cent of its size (1 to 99; other values leave it).
     */
    static void scaleByPercent(File file, int percent) throws IOException {
        // 100 or more, and 0 or less, return before any decoding.
        if (percent <= 0 || percent >= 100) {
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        // For example, 4000 at 50 gives maxSide 2000. Integer division can reach 0 for tiny
        // images, which max raises to 1. A non-image is rejected inside scaleToFit.
        scaleToFit(file, Math.max(1, longer * percent / 100));
    }

    /**
     * Degrees clockwise for scaleToFit. Mirrored orientations and unreadable EXIF both give 0.
     */
    private static int exifRotation(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Uploads files in one multipart POST to uploadPath (a path without host is taken below
     * Constant.URL): "photo1".."photoN" and "photoCnt" = N. Returns the reply's lines joined.
     */
    static String upload(String uploadPath, List<File> files) throws IOException {
        String url = uploadPath;
        // "http" also matches "https". "upload.do" and "/upload.do" both become Constant.URL +
        // "upload.do".
        if (!url.startsWith("http")) {
            url = Constant.URL + (url.startsWith("/") ? url.substring(1) : url);
        }
        MultipartUtility multipart = new MultipartUtility(url, CHARSET);
        // Part names are 1-based and follow the list order.
        for (int i = 0; i < files.size(); i++) {
            multipart.addFilePart("photo" + (i + 1), files.get(i));
        }
        multipart.addFormField("photoCnt", String.valueOf(files.size()));
        StringBuilder reply = new StringBuilder();
        // The reply's lines are joined with no separator, then trimmed.
        for (String line : multipart.finish()) {
            reply.append(line);
        }
        return reply.toString().trim();
    }
}
