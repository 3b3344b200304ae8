// Stand-in for the outside map SDK (com.naver.maps.map.overlay.OverlayImage), written from the app's
// callers. Nothing is rendered: the image keeps its source (a view, a drawable resource or a
// bitmap) so that the app's marker code runs and tests can read the view back.
package com.naver.maps.map.overlay;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The image of a marker.
 */
public final class OverlayImage {

    @Nullable
    private final View view;
    @DrawableRes
    private final int resourceId;
    @Nullable
    private final Bitmap bitmap;

    private OverlayImage(@Nullable View view, int resourceId, @Nullable Bitmap bitmap) {
        this.view = view;
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    @NonNull
    public static OverlayImage fromView(@NonNull View view) {
        // Keeps the view object itself, unlike the real SDK, which draws the view into a bitmap
        // when the image is made, so later changes to the view do not show on the marker there.
        return new OverlayImage(view, 0, null);
    }

    @NonNull
    public static OverlayImage fromResource(@DrawableRes int resourceId) {
        return new OverlayImage(null, resourceId, null);
    }

    /** Stand-in getter: the source view of {@link #fromView}, otherwise null. */
    @Nullable
    public View getView() {
        return view;
    }

    /** Stand-in getter: the resource of {@link #fromResource}, otherwise 0. */
    @DrawableRes
    public int getResourceId() {
        return resourceId;
    }

    /** Stand-in getter: the bitmap of {@link #fromBitmap}, otherwise null. */
    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }
}
