/*
 * Holds the views of one entry row: a date label and the layout around it, an image and name for a
 * prize, a restaurant logo and name, and a points-used label. They are found once in the
 * constructor and exposed as public fields that an adapter writes to directly.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.loyaltypoint;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;

public class LPHViewHolder extends RecyclerView.ViewHolder {

    public TextView tvDate;
    public LinearLayout llDate;
    public ImageView ivPrizeExchanged;
    public TextView tvPrizeExchangedName;
    public ImageView ivRestaurantLogo;
    public TextView tvRestaurantName;
    public TextView tvPointUsed;

    public LPHViewHolder(View itemView) {
        super(itemView);

        tvDate = (TextView) itemView.findViewById(R.id.tvDate);
        // The date container is kept apart from its label, so an adapter can act on the whole
        // block and not just the text.
        llDate = (LinearLayout) itemView.findViewById(R.id.llDate);
        ivPrizeExchanged = (ImageView) itemView.findViewById(R.id.ivPrizeExchanged);
        tvPrizeExchangedName = (TextView) itemView.findViewById(R.id.tvPrizeExchangedName);
        ivRestaurantLogo = (ImageView) itemView.findViewById(R.id.ivRestaurantLogo);
        tvRestaurantName = (TextView) itemView.findViewById(R.id.tvRestaurantName);
        tvPointUsed = (TextView) itemView.findViewById(R.id.tvPointUsed);
    }
}
