/*
 * Holder for booking-history rows that keeps only the row view and binds nothing.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.bookinghistories;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BookingHistoryViewHolder extends RecyclerView.ViewHolder {
    public BookingHistoryViewHolder(View itemView) {
        super(itemView);

    }
}
