/*
 * Holds a merchant row's views, each looked up once by id in the constructor, so that binding code
 * can set them through public fields without repeated searches. It does no binding and handles no
 * clicks itself.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.bookinghistories;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;

/**
 * Inside HistoryBaseAdapter this name resolves to that adapter's private nested class, so changes
 * here do not reach that adapter.
 */
public class MerchantViewHolder extends RecyclerView.ViewHolder {

    public TextView txtMerchantName;
    public ImageView imgMerchantLogo;
    public TextView txtMerchantType;
    public TextView txtMerchantLocation;

    public ImageView image_tick;

    public ImageView image_dots;

    public FrameLayout framelayout_itemsprice;
    public TextView text_itemsprice;

    public FrameLayout framelayout_savedbooking;

    public MerchantViewHolder(View itemView) {
        // Each cast assumes the inflated layout has a view of that class under the id; a field is
        // null when the layout lacks the id.
        super(itemView);

        txtMerchantName = (TextView) itemView.findViewById(R.id.merchant_name);
        imgMerchantLogo = (ImageView) itemView.findViewById(R.id.merchantlogo);
        txtMerchantType = (TextView) itemView.findViewById(R.id.restaurant_item_Text_Res_Type);
        txtMerchantLocation = (TextView) itemView.findViewById(R.id.restaurant_item_Text_Location);
        image_tick = (ImageView) itemView.findViewById(R.id.tick);
        image_dots = (ImageView) itemView.findViewById(R.id.dots);
        framelayout_itemsprice = (FrameLayout) itemView.findViewById(R.id.layout_items_price);
        text_itemsprice = (TextView) itemView.findViewById(R.id.items_price);
        framelayout_savedbooking = (FrameLayout) itemView.findViewById(R.id.layout_savedbooking);

    }
}
