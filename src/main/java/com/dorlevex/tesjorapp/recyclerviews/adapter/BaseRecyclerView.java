package com.dorlevex.tesjorapp.recyclerviews.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;

/**
 * Base of the app's adapters over BaseViewHolder, with the context a subclass may keep in mContext.
 * Subclasses create and bind their own rows; the base row is an empty view and the base bind does
 * nothing.
 */
public abstract class BaseRecyclerView extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContext;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
    }
}
