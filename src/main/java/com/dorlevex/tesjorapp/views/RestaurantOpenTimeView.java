/*
 * A compound view that inflates a layout holding a horizontal list and an opening-time label, and
 * fills them through two setters. Every constructor runs onCreateView, which wires a
 * RARestaurantTypeAdapter to the list with a horizontal layout manager. setData forwards each
 * string to that adapter, and setOpenTime writes the label text.
 */
package com.dorlevex.tesjorapp.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.recyclerviews.adapter.restaurantaboutfragment.RARestaurantTypeAdapter;

public class RestaurantOpenTimeView extends FrameLayout {
    private RARestaurantTypeAdapter adapter;

    public RestaurantOpenTimeView(@NonNull Context context) {
        super(context);
        onCreateView();
    }

    public RestaurantOpenTimeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        onCreateView();
    }

    public RestaurantOpenTimeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreateView();
    }

    public RestaurantOpenTimeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        onCreateView();
    }

    private void onCreateView() {
        // Attaching to this view makes the layout's children our children, so the findViewById
        // calls here and in setOpenTime find them.
        LayoutInflater.from(getContext()).inflate(R.layout.open_time_view_layout, this, true);
        RecyclerView rvOpenTime = (RecyclerView) findViewById(R.id.rvOpenTime);
        // The adapter is created once per view, so every setData call reaches the same adapter
        // instance.
        adapter = new RARestaurantTypeAdapter(getContext());
        rvOpenTime.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvOpenTime.setAdapter(adapter);
    }

    public void setData(String data){
        adapter.addData(data);
    }

    public void setOpenTime(String time){
        // The label is looked up again on each call rather than held in a field.
        TextView tvOpenTime = (TextView) findViewById(R.id.tvOpenTime);
        tvOpenTime.setText(time);
    }
}
