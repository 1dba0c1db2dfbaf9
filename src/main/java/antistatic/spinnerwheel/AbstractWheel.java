package antistatic.spinnerwheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.AbstractWheelCustomAdapter;

/**
 * A wheel of adapter items that moves along one axis, by dragging or by an animated scroll over a
 * number of items. Subclasses give the axis and draw the items around the current one, shifted by
 * the scrolling offset.
 */
public abstract class AbstractWheel extends View {
    protected AbstractWheelCustomAdapter viewAdapter;
    protected int currentItem;
    protected boolean cyclic;
    /**
     * Pixels the content has moved past the current item towards the next one; always within one
     * item of 0.
     */
    protected int scrollingOffset;
    private final SparseArray<View> itemViews = new SparseArray<>();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private OnTouchUpListener onTouchUpListener;
    private ValueAnimator animator;
    private boolean scrolling;
    private float lastMotion;

    public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Size in pixels of one item along the scrolling axis, never 0. */
    protected abstract int getItemDimension();

    /** Coordinate of the event along the scrolling axis. */
    protected abstract float getMotion(MotionEvent event);

    public void setViewAdapter(AbstractWheelCustomAdapter adapter) {
        viewAdapter = adapter;
        itemViews.clear();
        invalidate();
    }

    public AbstractWheelCustomAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * The filled item view for index, or null when index is outside a non-cyclic wheel. Views are
     * made once per index.
     */
    protected View getItemView(int index) {
        int count = getItemsCount();
        if (count == 0) return null;
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return null;
        }
        View view = itemViews.get(index);
        if (view == null) {
            view = viewAdapter.getItem(index, null);
            itemViews.put(index, view);
        }
        return view;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves straight to index (wrapped on a cyclic wheel, ignored outside a non-cyclic one) and
     * tells the changing listeners.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) return;
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void setOnTouchUpListener(OnTouchUpListener onTouchUpListener) {
        this.onTouchUpListener = onTouchUpListener;
    }

    /**
     * Items moved per unit given to scroll(): scroll(n) ends n items after the current one, so a
     * distance of (target - current) * getScrollDes() lands on target.
     */
    public int getScrollDes() {
        return 1;
    }

    /**
     * Animates the wheel itemsToScroll items onward (backward when negative) over time ms, slowing
     * down towards the end, and then reports the scroll finished.
     */
    public void scroll(int itemsToScroll, int time) {
        scrollPixels(itemsToScroll * getItemDimension() - scrollingOffset, time);
    }

    private void scrollPixels(int distance, int time) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        startScrolling();
        animator = ValueAnimator.ofInt(0, distance);
        animator.setDuration(time);
        animator.setInterpolator(new DecelerateInterpolator(1.5f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int last;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                doScroll(value - last);
                last = value;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scrollingOffset = 0;
                invalidate();
                finishScrolling();
            }
        });
        animator.start();
    }

    private void doScroll(int delta) {
        int size = getItemDimension();
        scrollingOffset += delta;
        while (scrollingOffset >= size || scrollingOffset <= -size) {
            int step = scrollingOffset > 0 ? 1 : -1;
            if (!cyclic && (currentItem + step < 0 || currentItem + step >= getItemsCount())) {
                scrollingOffset = 0;
                break;
            }
            scrollingOffset -= step * size;
            setCurrentItem(currentItem + step);
        }
        if (!cyclic && ((currentItem == 0 && scrollingOffset < 0)
                || (currentItem == getItemsCount() - 1 && scrollingOffset > 0))) {
            scrollingOffset = 0;
        }
        invalidate();
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /**
     * Dragging moves the wheel. On release a touch-up listener, when set, takes over with the
     * current item; otherwise the wheel settles on the nearest item. A disabled wheel ignores
     * touches.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) return true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null && animator.isRunning()) {
                    animator.removeAllListeners();
                    animator.cancel();
                }
                lastMotion = getMotion(event);
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float motion = getMotion(event);
                int delta = (int) (lastMotion - motion);
                if (delta != 0) {
                    startScrolling();
                    doScroll(delta);
                    lastMotion = motion;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onTouchUpListener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    onTouchUpListener.onTouchUp(currentItem);
                } else if (scrolling) {
                    int size = getItemDimension();
                    int target = scrollingOffset > size / 2 ? size : scrollingOffset < -size / 2 ? -size : 0;
                    scrollPixels(target - scrollingOffset, 200);
                }
                break;
        }
        return true;
    }
}
