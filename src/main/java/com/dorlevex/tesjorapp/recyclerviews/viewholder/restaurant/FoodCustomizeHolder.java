/*
 * Wraps an item view in a BaseViewHolder and does no view lookups or binding of its own.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.restaurant;

import android.view.View;

import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;

public class FoodCustomizeHolder extends BaseViewHolder{

    public FoodCustomizeHolder(View itemView) {
        super(itemView);

    }




}
