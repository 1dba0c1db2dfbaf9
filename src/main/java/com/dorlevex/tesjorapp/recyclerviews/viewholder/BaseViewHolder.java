/*
 * Shared RecyclerView view holder type that only passes the row view to the parent.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
