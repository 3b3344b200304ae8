/*
 * Reads a dimension resource once as whole pixels and gives every item that much space on each
 * side.
 */
package kr.co.zaltavel.bunyang.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same offset on all four sides of every item of a RecyclerView.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int itemOffset;

    public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
        itemOffset = context.getResources().getDimensionPixelSize(itemOffsetId);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Neighbours each add their own offset, so the gap between two items is twice the value,
        // while the gap to the RecyclerView's edge is the value once.
        outRect.set(itemOffset, itemOffset, itemOffset, itemOffset);
    }
}
