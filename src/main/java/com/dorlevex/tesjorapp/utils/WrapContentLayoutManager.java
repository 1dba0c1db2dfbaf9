package com.dorlevex.tesjorapp.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * LinearLayoutManager for lists whose data is replaced while a layout is pending: the layout pass
 * is skipped instead of crashing on an index that no longer exists.
 */
public class WrapContentLayoutManager extends LinearLayoutManager {

    public WrapContentLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("WrapContentLayoutManager", "Inconsistent adapter data during layout", e);
        }
    }
}
