/*
 * Holds one favorite row's distance label, favorite icon and background image, and sets their
 * visibility once, when the holder is created.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.favorite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;

public class FavoriteViewHolder extends BaseViewHolder {

    public TextView restaurantDistance;
    public ImageView favoriteIconLayout;
    public ImageView imgBanner;

    public FavoriteViewHolder(View itemView) {
        super(itemView);

        restaurantDistance = (TextView) itemView.findViewById(R.id.restaurant_item_bottom_text_long_distance);
        favoriteIconLayout = (ImageView) itemView.findViewById(R.id.favorite);
        imgBanner = (ImageView) itemView.findViewById(R.id.restaurant_item_Img_Background);

        // This is done here rather than on bind, so every row served by this holder hides the
        // distance and shows the favorite icon. Code that changes either view later must restore
        // it itself.
        restaurantDistance.setVisibility(View.GONE);
        favoriteIconLayout.setVisibility(View.VISIBLE);
    }
}
