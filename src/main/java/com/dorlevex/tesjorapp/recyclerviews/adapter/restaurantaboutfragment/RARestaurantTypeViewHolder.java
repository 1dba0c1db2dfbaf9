/*
 * Holds the single TextView of a restaurant-type row, looked up once when the row is created so
 * each bind only sets its text.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.restaurantaboutfragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;

public class RARestaurantTypeViewHolder extends RecyclerView.ViewHolder {
    public TextView tvType;

    public RARestaurantTypeViewHolder(View view) {
        super(view);
        tvType = (TextView) view.findViewById(R.id.tvType);
    }
}
