/*
 * Caches the month and year TextViews and the background FrameLayout of a sticky header row,
 * looked up once per inflated view.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.bookinghistories;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView txtHeaderMonth, txtHeaderYear;
    public final FrameLayout framelayoutHeader;

    public HeaderViewHolder(View itemView) {
        super(itemView);

        txtHeaderMonth = (TextView) itemView.findViewById(R.id.headerTextMonth);
        txtHeaderYear = (TextView) itemView.findViewById(R.id.headerTextyear);

        // The adapter recolours this frame on every header bind, so it is kept as a final field.
        framelayoutHeader = (FrameLayout) itemView.findViewById(R.id.headerframelayoutmonth);
    }
}
