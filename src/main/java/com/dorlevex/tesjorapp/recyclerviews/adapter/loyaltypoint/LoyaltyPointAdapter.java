/*
 * Lists restaurants with the loyalty points earned at each one. Each row shows a food type label,
 * the restaurant name, current and all-time points, and a small logo. addAllItem and clear change
 * the list and report the exact range inserted or removed. Taps are forwarded to a
 * RecyclerOnItemClick with the row position and null.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.loyaltypoint;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.helper.ImageHelper;
import com.dorlevex.tesjorapp.interfaces.RecyclerOnItemClick;
import com.dorlevex.tesjorapp.model.LoyaltyPointModel;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.loyaltypoint.PointWithRestaurantViewHolder;
import com.dorlevex.tesjorapp.utils.CodeTableHelper;
import com.dorlevex.tesjorapp.utils.ImageSizeSML;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LoyaltyPointAdapter extends RecyclerView.Adapter<PointWithRestaurantViewHolder> {

    private List<LoyaltyPointModel.PointEarned> pointEarneds = new ArrayList<>();
    private RecyclerOnItemClick onItemClick;
    private Context mContext;

    public LoyaltyPointAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnItemClick(RecyclerOnItemClick itemClick) {
        this.onItemClick = itemClick;
    }

    @Override
    public PointWithRestaurantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.loyalty_point_with_restaurant_item, parent, false);
        return new PointWithRestaurantViewHolder(itemView);
    }

    public LoyaltyPointModel.PointEarned getItem(int position) {
        return pointEarneds.get(position);
    }

    @Override
    public void onBindViewHolder(final PointWithRestaurantViewHolder holder, int position) {
        final LoyaltyPointModel.PointEarned tmp = getItem(position);

        holder.layoutVisibleInRedeemList.setVisibility(View.VISIBLE);
        // Looks up the display text for the category code in the "menu_category_cd" table, passing
        // the raw code as the last argument as well.
        String foodType = CodeTableHelper.getInstance(mContext).getStringItemValue(
                "menu_category_cd", tmp.getListMenuCategoryCd(), tmp.getListMenuCategoryCd());
        holder.tvFoodType.setText(foodType);
        // Both branches set visibility, because a recycled holder may still hold the previous
        // row's state.
        if (foodType.isEmpty()) {
            holder.setTypeIconVisibility(View.GONE);
        } else {
            holder.setTypeIconVisibility(View.VISIBLE);
        }
        holder.tvRestaurantName.setText(tmp.getName());
        // Locale.ENGLISH keeps Western digits whatever the device locale is.
        holder.tvPointWithRestaurant.setText(String.format(Locale.ENGLISH,"%d", tmp.getPointEarned()));
        holder.tvPointAllTime.setText(String.format(Locale.ENGLISH,"%d", tmp.getPointEarnedAllTime()));
        // The logo URL is the item's base URL joined with its file name, then passed through
        // ImageSizeSML.toSmallSize before loading.
        String url = tmp.getUrl() + tmp.getLogoFileName();
        ImageHelper.loadImage(mContext, ImageSizeSML.toSmallSize(url), holder.ivRestaurantLogo);

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so setOnItemClick must run before
                // any row is tapped.
                onItemClick.onItemClick(holder.getAdapterPosition(), null);
            }
        });

    }

    @Override
    public int getItemCount() {
        return pointEarneds.size();
    }

    public void addAllItem(List<LoyaltyPointModel.PointEarned> pointEarneds) {
        // The parameter shadows the field, so pointEarneds.size() below is the number added; with
        // 10 rows and 5 new ones this gives notifyItemRangeInserted(10, 5).
        int startPo = this.pointEarneds.size();
        this.pointEarneds.addAll(pointEarneds);
        notifyItemRangeInserted(startPo, pointEarneds.size());
    }

    public void clear() {
        // The count is taken before clearing so the removal range covers every old row.
        int count = pointEarneds.size();
        pointEarneds.clear();
        notifyItemRangeRemoved(0, count);
    }

}
