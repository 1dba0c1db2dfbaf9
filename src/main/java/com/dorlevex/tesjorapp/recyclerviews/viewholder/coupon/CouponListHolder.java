/*
 * Holds the views of one coupon row: a banner, a logo, and price, expiry-date and brand-name
 * labels. They are found once when the holder is created, so an adapter can fill them on each bind
 * without searching the layout again.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.coupon;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;

public class CouponListHolder extends BaseViewHolder {

    public ImageView imgBanner;
    public ImageView imgLogo;
    public TextView txtPrice;
    public TextView txtExpiryDate;
    public TextView txtBrandName;


    public CouponListHolder(View itemView) {
        super(itemView);

        // The fields are public, so the adapter sets images and text on them directly.
        imgLogo = (ImageView) itemView.findViewById(R.id.mBitmapLogo);
        imgBanner = (ImageView) itemView.findViewById(R.id.banner);
        txtPrice = (TextView) itemView.findViewById(R.id.price);
        txtExpiryDate = (TextView) itemView.findViewById(R.id.expiredDate);
        txtBrandName = (TextView) itemView.findViewById(R.id.brand_name);

    }
}
