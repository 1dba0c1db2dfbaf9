/*
 * Holds the name TextView of one branch row and hides the row's icon once, at construction.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.restaurant;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;

public class RestaurantBranchViewHolder extends RecyclerView.ViewHolder{
    public TextView name;

    public RestaurantBranchViewHolder(View itemView) {
        super(itemView);
        // The icon is hidden when the holder is created, so binding code never has to deal with
        // it.
        itemView.findViewById(R.id.tran_icon_img).setVisibility(View.GONE);
        name = (TextView)itemView.findViewById(R.id.tran_name_txtv);

    }
}
