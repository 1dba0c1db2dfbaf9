/*
 * Draws a one-dp divider between the rows of a RecyclerView. getItemOffsets leaves a gap of that
 * height below every row, and onDraw paints the line into the gaps of the attached children.
 */
package com.dorlevex.tesjorapp.utils.residemenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin light grey line under every row but the last, for the lists in the side menu.
 */
public class LineDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;

    public LineDecoration(Context context) {
        // Rounded to whole pixels and never thinner than 1 px, e.g. density 0.75 gives 1 and
        // density 2.625 gives 3.
        height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        paint.setColor(Color.parseColor("#1F000000"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The gap goes below every row, so the line never covers the next row's content.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line spans the list's width between its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // The last attached child gets no line, although its gap is still reserved.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // The line is drawn just below the child's bottom margin, inside the gap reserved by
            // getItemOffsets.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
