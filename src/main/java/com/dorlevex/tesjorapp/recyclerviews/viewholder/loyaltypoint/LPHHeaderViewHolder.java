/*
 * Holds a header row's container layout and its month and year labels. They are found once when
 * the holder is created, so an adapter can set them on each bind without searching the view again.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.loyaltypoint;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;

public class LPHHeaderViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout rlHeaderRow;
    public TextView tvMonth;
    public TextView tvYear;

    public LPHHeaderViewHolder(View itemView) {
        super(itemView);

        rlHeaderRow = (RelativeLayout) itemView.findViewById(R.id.rlHeaderRow);
        tvMonth = (TextView) itemView.findViewById(R.id.tvMonth);
        tvYear = (TextView) itemView.findViewById(R.id.tvYear);
    }
}
