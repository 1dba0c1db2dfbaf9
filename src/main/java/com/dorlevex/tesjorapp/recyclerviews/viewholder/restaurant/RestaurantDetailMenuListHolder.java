/*
 * Holds the header TextView and the LinearLayout item container of one menu category row, both
 * looked up once at construction for an adapter to fill.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.restaurant;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;

public class RestaurantDetailMenuListHolder extends BaseViewHolder{
    public TextView textViewNameHeader;
    public LinearLayout linearLayoutContainerItem;


    public RestaurantDetailMenuListHolder(View itemView) {
        super(itemView);
        textViewNameHeader = itemView.findViewById(R.id.text_view_main_menu_cate_name_header);
        linearLayoutContainerItem = itemView.findViewById(R.id.linear_layout_container_item_main_menu_cate);
    }
}
