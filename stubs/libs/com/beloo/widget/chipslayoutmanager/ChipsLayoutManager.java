// Stand-in for com.beloo.widget.chipslayoutmanager.ChipsLayoutManager (ChipsLayoutManager library): not served here.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;

/**
 * Lays items out left to right in rows that wrap at the width or after maxViewsInRow items; each item sits in its
 * row by its gravity (TOP, CENTER, BOTTOM). Rows scroll vertically when scrolling is enabled.
 */
public class ChipsLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 1;
    public static final int STRATEGY_DEFAULT = 1;

    private int childGravity = Gravity.CENTER_VERTICAL;
    private IChildGravityResolver gravityResolver;
    private boolean scrollingEnabled = true;
    private int maxViewsInRow = Integer.MAX_VALUE;
    /**
     * Orientation, row strategy and withLastRow are stored, but the layout never reads them. Rows
     * therefore always fill left to right with no extra spacing, unlike the library, where these
     * settings change how rows and columns are filled.
     */
    private int orientation = HORIZONTAL;
    private int rowStrategy = STRATEGY_DEFAULT;
    private boolean withLastRow;
    private int scrollY, contentHeight;

    public static Builder newBuilder(Context context) {
        return new ChipsLayoutManager().new Builder();
    }

    public class Builder {
        public Builder setChildGravity(int gravity) {
            childGravity = gravity;
            return this;
        }

        public Builder setGravityResolver(IChildGravityResolver resolver) {
            gravityResolver = resolver;
            return this;
        }

        public Builder setScrollingEnabled(boolean enabled) {
            scrollingEnabled = enabled;
            return this;
        }

        public Builder setMaxViewsInRow(int max) {
            maxViewsInRow = max;
            return this;
        }

        public Builder setOrientation(int value) {
            orientation = value;
            return this;
        }

        public Builder setRowStrategy(int strategy) {
            rowStrategy = strategy;
            return this;
        }

        public Builder withLastRow(boolean value) {
            withLastRow = value;
            return this;
        }

        public ChipsLayoutManager build() {
            return ChipsLayoutManager.this;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft(), right = getWidth() - getPaddingRight(), top = getPaddingTop();
        int count = state.getItemCount(), start = 0;
        // Every item is measured and laid out on each pass, including those off screen, whereas
        // the library keeps only the visible ones attached.
        while (start < count) {
            // one row: items until the width or the per-row limit is reached
            int x = left, rowHeight = 0, end = start;
            List<View> row = new ArrayList<>();
            while (end < count && row.size() < maxViewsInRow) {
                View v = recycler.getViewForPosition(end);
                addView(v);
                measureChildWithMargins(v, 0, 0);
                int w = getDecoratedMeasuredWidth(v);
                if (!row.isEmpty() && x + w > right) {
                    removeAndRecycleView(v, recycler);
                    break;
                }
                row.add(v);
                x += w;
                rowHeight = Math.max(rowHeight, getDecoratedMeasuredHeight(v));
                end++;
            }
            x = left;
            for (int i = 0; i < row.size(); i++) {
                View v = row.get(i);
                int h = getDecoratedMeasuredHeight(v), w = getDecoratedMeasuredWidth(v);
                int g = (gravityResolver != null ? gravityResolver.getItemGravity(start + i) : childGravity) & Gravity.VERTICAL_GRAVITY_MASK;
                int y = top + (g == Gravity.BOTTOM ? rowHeight - h : g == Gravity.TOP ? 0 : (rowHeight - h) / 2) - scrollY;
                layoutDecoratedWithMargins(v, x, y, x + w, y + h);
                x += w;
            }
            top += rowHeight;
            start = end;
        }
        contentHeight = top + getPaddingBottom();
        int maxScroll = Math.max(0, contentHeight - getHeight());
        if (scrollY > maxScroll) {
            int d = scrollY - maxScroll;
            scrollY = maxScroll;
            offsetChildrenVertical(d);
        }
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(scrollY + dy, Math.max(0, contentHeight - getHeight())));
        int d = target - scrollY;
        scrollY = target;
        offsetChildrenVertical(-d);
        return d;
    }
}
