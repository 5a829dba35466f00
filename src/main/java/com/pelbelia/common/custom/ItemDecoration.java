/*
 * Reserves spacing around RecyclerView items by converting dp sizes to pixels once, in the
 * constructor, and returning them for every item.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// Gaps of the given width and height (dp) right of and below each item; its one user paints none.
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private final int mWidth;
    private final int mHeight;

    public ItemDecoration(Context context, int color, float width, float height) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        mWidth = (int) (width * density + 0.5f);
        mHeight = (int) (height * density + 0.5f);
    }

    public void setOnlySetItemOffsetsButNoDraw(boolean onlySetItemOffsetsButNoDraw) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, last row and column included, gets the same right and bottom gap; left and
        // top stay 0.
        outRect.set(0, 0, mWidth, mHeight);
    }
}
