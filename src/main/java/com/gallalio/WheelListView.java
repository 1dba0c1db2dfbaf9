/*
 * Draws the wheel drawable over the centred square and places adapter drawables on a circle at
 * three quarters of its radius. Neighbouring items are one getItemAngle() step apart, and the
 * fractional position field decides which item sits at 180°. Vertical drags change position
 * through setPosition, which clamps it, redraws and fires onScrollChange whenever the rounded item
 * changes. On release, settle runs a ValueAnimator that drives setPosition to a whole index and
 * fires onSelected when it ends. onDraw records each drawn item's rectangle in itemBounds, and
 * onTap searches those rectangles, so a tap matches what was last drawn.
 */
package com.gallalio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

/**
 * A wheel of adapter drawables turning around the view's centre, with the wheel drawable in the
 * middle. The selected item sits at the left edge (9 o'clock), later items below it. Dragging turns
 * the wheel, releasing settles it on the nearest item and reports it selected; tapping an item
 * reports a click, tapping elsewhere is a normal view click.
 */
public class WheelListView extends View {
    /**
     * Items more than this many degrees either side of the selection point are neither drawn nor
     * tappable, and alpha fades linearly up to this limit.
     */
    private static final float VISIBLE_ANGLE = 80f;
    private WheelAdapter adapter;
    private Drawable wheelDrawable;
    /**
     * Drawables cached by adapter position, so the adapter makes and binds each one once;
     * setAdapter empties the cache.
     */
    private final SparseArray<Drawable> drawables = new SparseArray<>();
    /**
     * Screen rectangles of the items drawn in the last onDraw, keyed by position; onDraw rebuilds
     * them every frame and onTap reads them.
     */
    private final SparseArray<Rect> itemBounds = new SparseArray<>();
    private OnItemSelectedListener onItemSelectedListener;
    private OnWheelItemClickListener onWheelItemClickListener;
    /** Fractional index of the item at the selection point. */
    private float position;
    /**
     * Last rounded position reported through onScrollChange; -1 means the first setPosition after
     * setAdapter always reports.
     */
    private int nearest = -1;
    /**
     * Set only when a settle animation ends, so it stays -1 until the first settle finishes.
     */
    private int selectedPosition = -1;
    private ValueAnimator animator;
    private VelocityTracker velocityTracker;
    /**
     * downX and downY hold the ACTION_DOWN point used for a tap; lastY is the y already applied to
     * position while dragging.
     */
    private float downX, downY, lastY;
    /**
     * Becomes true once vertical travel since ACTION_DOWN exceeds touchSlop; at release it decides
     * between a settle and a tap.
     */
    private boolean dragging;
    private final int touchSlop;

    public WheelListView(Context context) {
        this(context, null);
    }

    public WheelListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        drawables.clear();
        position = 0;
        nearest = -1;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setWheelDrawable(Drawable drawable) {
        // Clearing the old drawable's callback stops it from invalidating this view. Setting this
        // view as the new one's callback makes its invalidateSelf redraw the view, and
        // verifyDrawable below accepts that request.
        if (wheelDrawable != null) wheelDrawable.setCallback(null);
        wheelDrawable = drawable;
        if (drawable != null) drawable.setCallback(this);
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == wheelDrawable || super.verifyDrawable(who);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener listener) {
        onWheelItemClickListener = listener;
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * The drawable shown for position, made and bound by the adapter on first use; null outside
     * the adapter's range.
     */
    public Drawable getWheelItemDrawable(int position) {
        if (position < 0 || position >= getCount()) return null;
        Drawable drawable = drawables.get(position);
        if (drawable == null) {
            drawable = adapter.getDrawable(position);
            adapter.onBindDrawable(drawable, position);
            drawables.put(position, drawable);
        }
        return drawable;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Turns the wheel to position (kept within the adapter's range), gliding when animate is set,
     * and then reports it selected.
     */
    public void setSelected(int position, boolean animate) {
        int count = getCount();
        if (count == 0) return;
        // With five items, a request for 9 settles on 4 and a request for -2 settles on 0. An
        // instant set still goes through the animator with duration 0, so onSelected is reported
        // the same way.
        settle(Math.max(0, Math.min(count - 1, position)), animate ? 300 : 0);
    }

    private void settle(final int target, long duration) {
        // Listeners are removed before cancel because ValueAnimator.cancel also calls
        // onAnimationEnd, which would otherwise mark the interrupted target as selected and report
        // it.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        // The animation starts from the current fractional position, so a glide continues from
        // wherever a drag or an earlier animation left the wheel.
        animator = ValueAnimator.ofFloat(position, target);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPosition((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Snapping to the exact target drops any interpolation remainder before the
                // selection is stored and reported.
                setPosition(target);
                selectedPosition = target;
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onSelected(WheelListView.this, getWheelItemDrawable(target), target);
                }
            }
        });
        animator.start();
    }

    private void setPosition(float value) {
        // Clamping stops dragging at the first and last item. Example: moving from 2.4 to 2.6
        // changes the rounded value from 2 to 3, so onScrollChange fires once with item 3.
        position = Math.max(0, Math.min(getCount() - 1, value));
        int now = Math.round(position);
        if (now != nearest) {
            nearest = now;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onScrollChange(this, getWheelItemDrawable(now), now);
            }
        }
        invalidate();
    }

    private float getRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    /** Angle in degrees between neighbouring items, so that items about 40dp tall don't overlap. */
    private float getItemAngle() {
        // An arc of 40dp at 0.75 × radius gives the angle, since the angle in radians is arc
        // length over radius. Example: density 2 and a 400px square view give itemRadius 150 and
        // itemHeight 80, so 80/150 rad ≈ 30.6°. The 20° fallback covers a radius of 0 before
        // layout and avoids dividing by zero.
        float itemRadius = getRadius() * 0.75f;
        float itemHeight = 40 * getResources().getDisplayMetrics().density;
        return itemRadius <= 0 ? 20f : (float) Math.toDegrees(itemHeight / itemRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = getRadius();
        if (wheelDrawable != null) {
            wheelDrawable.setBounds((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
            wheelDrawable.draw(canvas);
        }
        itemBounds.clear();
        int count = getCount();
        if (count == 0) return;
        float itemAngle = getItemAngle();
        int halfW = (int) (36 * getResources().getDisplayMetrics().density);
        int halfH = (int) (20 * getResources().getDisplayMetrics().density);
        // Items per side that can fall within VISIBLE_ANGLE, plus one for the fractional offset.
        // At 30.6° this is 2 + 1 = 3, so up to seven items around the rounded position are
        // considered.
        int range = (int) (VISIBLE_ANGLE / itemAngle) + 1;
        int center = Math.round(position);
        for (int i = Math.max(0, center - range); i <= Math.min(count - 1, center + range); i++) {
            ItemState state = new ItemState((i - position) * itemAngle, i - position);
            // The extra item that range adds may still lie past the limit, and it is dropped here.
            if (Math.abs(state.angleFromSelection) > VISIBLE_ANGLE) continue;
            // Subtracting from 180° puts the selection point at 9 o'clock (cos = −1). A positive
            // angle gives a positive sine, and because screen y grows downwards, later items land
            // below it.
            double angle = Math.toRadians(180 - state.angleFromSelection);
            int x = (int) (cx + radius * 0.75f * Math.cos(angle));
            int y = (int) (cy + radius * 0.75f * Math.sin(angle));
            Rect bounds = new Rect(x - halfW, y - halfH, x + halfW, y + halfH);
            Drawable drawable = getWheelItemDrawable(i);
            drawable.setBounds(bounds);
            // Alpha falls from 255 at the selection point to 255 × 0.3 ≈ 76 at 80°.
            drawable.setAlpha((int) (255 * (1 - 0.7f * Math.abs(state.angleFromSelection) / VISIBLE_ANGLE)));
            drawable.draw(canvas);
            itemBounds.put(i, bounds);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With nothing to show, touches fall back to normal View handling, so a plain click
        // listener still works.
        if (getCount() == 0) return super.onTouchEvent(event);
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touching down stops a glide where it is without reporting a selection, because
                // its end listener is removed before cancel.
                if (animator != null) {
                    animator.removeAllListeners();
                    animator.cancel();
                }
                downX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY still equals downY when dragging starts, so the first drag step also
                // applies the slop distance and the wheel keeps up with the finger.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) dragging = true;
                if (dragging) {
                    // This is the arc length between neighbouring items on the item circle, which
                    // equals the 40dp item height once laid out. Moving the finger down by that
                    // many pixels brings the previous item to the selection point.
                    float pixelsPerItem = (float) Math.toRadians(getItemAngle()) * getRadius() * 0.75f;
                    setPosition(position - (event.getY() - lastY) / pixelsPerItem);
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float pixelsPerItem = (float) Math.toRadians(getItemAngle()) * getRadius() * 0.75f;
                    // The fling is the number of items the wheel would cover in a further 0.2 s at
                    // release speed. Example: an upward flick of 1000 px/s with 80 px per item
                    // adds 2.5, so position 3.2 settles on round(5.7) = 6, clamped to the last
                    // item.
                    float fling = -velocityTracker.getYVelocity() * 0.2f / pixelsPerItem;
                    setSelected(Math.round(position + fling), true);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    onTap((int) downX, (int) downY);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view.
        return true;
    }

    private void onTap(int x, int y) {
        // Positions are searched in ascending order, so where two drawn rectangles overlap, the
        // lower position wins.
        for (int i = 0; i < itemBounds.size(); i++) {
            if (itemBounds.valueAt(i).contains(x, y)) {
                int item = itemBounds.keyAt(i);
                if (onWheelItemClickListener != null) {
                    onWheelItemClickListener.onWheelItemClick(this, item, item == selectedPosition);
                }
                return;
            }
        }
        // A tap outside every drawn item goes to performClick, which reaches any OnClickListener.
        performClick();
    }

    /**
     * Where one item stands relative to the selection point while the wheel is drawn.
     */
    public static class ItemState {
        private final float angleFromSelection;
        private final float relativePosition;

        public ItemState(float angleFromSelection, float relativePosition) {
            this.angleFromSelection = angleFromSelection;
            this.relativePosition = relativePosition;
        }

        /** Degrees from the selection point; positive for later items. */
        public float getAngleFromSelection() {
            return angleFromSelection;
        }

        /** Items from the selection point, fractional while turning. */
        public float getRelativePosition() {
            return relativePosition;
        }
    }

    public interface OnItemSelectedListener {
        /**
         * onScrollChange is called during drags and glides each time the rounded position changes;
         * onSelected is called only when a settle ends.
         */
        void onScrollChange(WheelListView wheelView, Drawable itemDrawable, int position);

        void onSelected(WheelListView wheelView, Drawable itemDrawable, int position);
    }

    public interface OnWheelItemClickListener {
        /**
         * isSelected is true when the tapped item is the one last reported through onSelected.
         */
        void onWheelItemClick(WheelListView wheelView, int position, boolean isSelected);
    }
}
