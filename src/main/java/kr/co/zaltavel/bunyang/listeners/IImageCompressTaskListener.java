/*
 * ImageCompressTask calls exactly one of these per run, after every image is written or at the
 * first failure.
 */
package kr.co.zaltavel.bunyang.listeners;

import java.io.File;
import java.util.List;

/**
 * Result of an ImageCompressTask, delivered on the main thread.
 */
public interface IImageCompressTaskListener {

    /**
     * @param compressed the compressed JPEG files, in the order of the input paths
     */
    void onComplete(List<File> compressed);

    void onError(Throwable error);
}
