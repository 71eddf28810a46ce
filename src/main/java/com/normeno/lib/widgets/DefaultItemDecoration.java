/*
 * A divider takes space in two steps: getItemOffsets reserves the gap under each item, and onDraw
 * paints into that gap. Both skip the last adapter item and views with no position, so the two
 * must stay in step.
 */
package com.normeno.lib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.normeno.lib.R;

/**
 * 列表分割线: a 1 px line under every item of a vertical list except the last.
 */
public class DefaultItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The height is in raw pixels, not dp, so it stays 1 px on every density.
     */
    private final int dividerHeight = 1;
    private final Paint paint = new Paint();

    public DefaultItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.lib_divider));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Example: with 5 items, positions 0 to 3 get the 1 px gap, while position 4 and views
        // being removed get none.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The same test as in getItemOffsets, so lines are drawn only where a gap was
            // reserved.
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            // The line starts below the child's bottom margin, which is where the reserved offset
            // begins.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
