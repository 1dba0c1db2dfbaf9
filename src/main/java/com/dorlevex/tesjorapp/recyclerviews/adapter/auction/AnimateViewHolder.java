/*
 * Declares hooks a view holder can implement to run its own add and remove animations: a pre step
 * that sets the starting state, then the animation itself, which also receives a
 * ViewPropertyAnimatorListener.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.auction;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;

public interface AnimateViewHolder {
    void preAnimateAddImpl(RecyclerView.ViewHolder holder);

    void animateAddImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);

    void preAnimateRemoveImpl(RecyclerView.ViewHolder holder);

    void animateRemoveImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);
}
