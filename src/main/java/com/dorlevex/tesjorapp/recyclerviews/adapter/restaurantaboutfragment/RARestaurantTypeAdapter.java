/*
 * Shows one pipe-separated string as a list of text rows. addData splits the string and asks the
 * RecyclerView to rebind, and each piece fills one inflated row. The list stays empty until
 * addData is first called.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.restaurantaboutfragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlevex.tesjorapp.R;

public class RARestaurantTypeAdapter extends RecyclerView.Adapter<RARestaurantTypeViewHolder> {
    private Context context;
    private String[] datas;

    public RARestaurantTypeAdapter(Context context){
        this.context = context;
    }

    @Override
    public RARestaurantTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.restaurant_type_item, parent, false);
        return new RARestaurantTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RARestaurantTypeViewHolder holder, int position) {
        holder.tvType.setText(datas[position]);
    }

    @Override
    public int getItemCount() {
        // A null array means addData has not run yet, so the count is zero and onBindViewHolder
        // never indexes into it.
        return datas != null ? datas.length : 0;
    }

    public void addData(String data){
        // The pipe is escaped because split takes a regex. For example, "Thai|Seafood|" gives two
        // pieces, since split drops trailing empty strings.
        datas = data.split("\\|");
        notifyDataSetChanged();
    }
}
