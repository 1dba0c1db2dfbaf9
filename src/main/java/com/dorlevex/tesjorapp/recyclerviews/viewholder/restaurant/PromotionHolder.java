/*
 * Looks up the views of one promotion card once at construction and exposes them as public fields.
 * An adapter can then set the name, expiry date, regular and promotional prices, banner, logo and
 * card without repeated findViewById calls.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.restaurant;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;

public class PromotionHolder extends BaseViewHolder {

    public TextView mTextViewName;
    public TextView mTextViewExpireDate;
    public TextView mTextViewPrice;
    public TextView mTextViewPricePromotion;
    public ImageView mImageViewBanner;
    public ImageView mImageViewLogo;
    public CardView mCardViewPromotion;

    public PromotionHolder(View itemView) {
        super(itemView);
        mTextViewName = itemView.findViewById(R.id.text_name_list_promotion);
        mTextViewExpireDate = itemView.findViewById(R.id.text_expire_date_list_promotion);
        mTextViewPrice = itemView.findViewById(R.id.text_price_list_promotion);
        mTextViewPricePromotion = itemView.findViewById(R.id.text_price_promotion_list_promotion);
        mImageViewBanner = itemView.findViewById(R.id.imageView_banner_list_promotion);
        mImageViewLogo = itemView.findViewById(R.id.imageView_logo_list_promotion);
        // Any id missing from the inflated layout leaves its field null, and binding code would
        // then fail on that view.
        mCardViewPromotion = itemView.findViewById(R.id.cardView_promotion);
    }
}
