/*
 * Holds the date TextView of a row, looked up once by id so binding code can set its text
 * directly.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.bookinghistories;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;

public class DateViewHolder extends RecyclerView.ViewHolder {
    public TextView txtDate;

    public DateViewHolder(View itemView) {
        super(itemView);
        txtDate = (TextView) itemView.findViewById(R.id.datetext);
    }
}
