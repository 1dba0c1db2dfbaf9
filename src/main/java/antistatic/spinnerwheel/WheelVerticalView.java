/*
 * Lays out the adapter's items in a column centred on the current item and draws them shifted by
 * scrollingOffset, so dragging or an animated scroll along y moves them up or down. The item
 * height is measured from the first item and cached in itemHeight. Changing the adapter or the
 * view's size resets the cache to 0, so the next getItemDimension call measures again. onDraw then
 * measures each visible item to that height and draws it with the canvas translated to its row.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Wheel whose items stand one above the other, the current item in the middle. Scrolling onward
 * moves the items up.
 */
public class WheelVerticalView extends AbstractWheel {
    /**
     * Cached height of one item in pixels; 0 means not measured yet, and getItemDimension then
     * measures or falls back.
     */
    private int itemHeight;

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setViewAdapter(antistatic.spinnerwheel.adapters.AbstractWheelCustomAdapter adapter) {
        // Cleared before the base call so that the new adapter's first item is measured, not the
        // previous adapter's height.
        itemHeight = 0;
        super.setViewAdapter(adapter);
    }

    /**
     * The first item's natural height at the wheel's width; a third of the wheel when it has none.
     */
    @Override
    protected int getItemDimension() {
        if (itemHeight == 0) {
            View first = getItemView(0);
            if (first != null && getWidth() > 0) {
                measure(first);
                itemHeight = first.getMeasuredHeight();
            }
            // No usable measurement yet (no items, zero width or a zero measured height): the
            // fallback is not cached, so a later call tries again. For example, a 300 px tall
            // wheel gives 100 px, and Math.max keeps the value above 0 for the divisions in
            // onDraw.
            if (itemHeight == 0) return Math.max(1, getHeight() / 3);
        }
        return itemHeight;
    }

    @Override
    protected float getMotion(MotionEvent event) {
        return event.getY();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        itemHeight = 0;
    }

    private void measure(View view) {
        // The width is fixed to the wheel's and the height is left unconstrained, so
        // getMeasuredHeight is the height the item asks for.
        view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() == 0 || getWidth() == 0) return;
        int size = getItemDimension();
        // Rows drawn above and below the centre: half the rows that fit, plus two, so that partly
        // visible rows at both edges are covered while the offset moves. For example, height 300
        // and size 100 give 300 / 100 / 2 + 2 = 4, so nine rows are drawn.
        int range = getHeight() / size / 2 + 2;
        // Top of the current item: centred, then moved up by scrollingOffset. For example, (300 -
        // 100) / 2 - 20 = 80, so a positive offset shows the next item rising.
        float top = (getHeight() - size) / 2f - scrollingOffset;
        for (int i = -range; i <= range; i++) {
            View view = getItemView(currentItem + i);
            // Indexes outside a non-cyclic wheel have no view and leave an empty row.
            if (view == null) continue;
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
            view.layout(0, 0, getWidth(), size);
            canvas.save();
            canvas.translate(0, top + i * size);
            view.draw(canvas);
            canvas.restore();
        }
    }
}
