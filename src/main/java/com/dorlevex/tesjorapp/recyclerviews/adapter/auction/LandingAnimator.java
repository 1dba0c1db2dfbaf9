/*
 * Tracks its own running add animations next to those of DefaultItemAnimator, so that ending,
 * cancelling and the running check cover both. Each add starts at once on the view's
 * ViewPropertyAnimator, and its end callback restores the view and reports completion.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.auction;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator whose new rows "land": they start enlarged and transparent and settle into place.
 * Removals, moves and changes animate as in DefaultItemAnimator.
 */
public class LandingAnimator extends DefaultItemAnimator {
    /**
     * Holds the holders whose landing animation is running. isRunning counts them, and the end
     * callback removes each one so it is reported finished only once.
     */
    private final List<RecyclerView.ViewHolder> mAdding = new ArrayList<>();

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        // Any animation still on the holder is finished first, so it cannot overwrite the start
        // values set below.
        endAnimation(holder);
        view.setAlpha(0f);
        view.setScaleX(1.5f);
        view.setScaleY(1.5f);
        mAdding.add(holder);
        dispatchAddStarting(holder);
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(getAddDuration())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view's animator is reused by later animations, so the listener is
                        // cleared to stop it firing for them.
                        view.animate().setListener(null);
                        view.setAlpha(1f);
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                        // A cancel also ends here. remove returns false on a second call, so
                        // add-finished is sent only once per holder.
                        if (mAdding.remove(holder)) {
                            dispatchAddFinished(holder);
                            if (!isRunning()) {
                                dispatchAnimationsFinished();
                            }
                        }
                    }
                }).start();
        // Returning false tells RecyclerView that no runPendingAnimations call is needed, because
        // the animation has already started.
        return false;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        if (mAdding.contains(item)) {
            item.itemView.animate().cancel();
        }
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        // Loops over a copy because each cancel runs the end callback, which removes the holder
        // from mAdding.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mAdding)) {
            holder.itemView.animate().cancel();
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        // Running adds are counted so that dispatchAnimationsFinished waits for them as well as
        // for the parent's work.
        return !mAdding.isEmpty() || super.isRunning();
    }
}
