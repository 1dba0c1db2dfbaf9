/*
 * Shows loyalty point history under sticky month headers. Rows for the "donation" type get fixed
 * icons and a donated label, and other rows load the prize and merchant logos through Glide. Items
 * are grouped by their creation date value, which serves as the header id. Each header bind takes
 * the next of twelve colours. addData starts a new list when offset is 0 and otherwise appends.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.loyaltypoint;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.loyaltypointhistory.LoyaltyPointHistoryModel;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.loyaltypoint.LPHHeaderViewHolder;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.loyaltypoint.LPHViewHolder;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyPointHistoryAdapter extends RecyclerView.Adapter<LPHViewHolder> implements StickyRecyclerHeadersAdapter {

    private Context context;
    /**
     * Stays null until the first addData call; getItemCount treats null as an empty list.
     */
    private List<LoyaltyPointHistoryModel> lphItems;
    private String[] colorByMonths = new String[]{"#009fda", "#04bfb8", "#bf7604", "#06b52b", "#00c0ff", "#0ac5c7", "#700000", "#d3b613", "#0b5f94", "#ad0d75", "#4500d0", "#6f9507"};
    /**
     * Advances once per header bind, not once per month, so a header's colour depends on bind
     * order and can change when the header is rebound.
     */
    private int headerColorIndex = 0;

    public LoyaltyPointHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public LPHViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.loyalty_point_history_item, parent, false);
        return new LPHViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LPHViewHolder holder, int position) {

        LoyaltyPointHistoryModel lphItem = lphItems.get(position);
        // The date row is shown only for items flagged to show it.
        holder.llDate.setVisibility(lphItem.isShowDate() ? View.VISIBLE : View.GONE);
        holder.tvDate.setText(lphItem.getDate());

        holder.tvPointUsed.setText(String.valueOf(lphItem.getPointUsed()));

        // The match ignores case, so "Donation" and "DONATION" also take this branch.
        if (lphItem.getLoyaltyType().equalsIgnoreCase("donation")) {
            holder.tvPrizeExchangedName.setText(lphItem.getLoyaltyName());
            // Cancels any Glide load still pending on these recycled views, so an earlier load
            // cannot overwrite the icons set next.
            Glide.clear(holder.ivPrizeExchanged);
            Glide.clear(holder.ivRestaurantLogo);
            holder.ivPrizeExchanged.setImageResource(R.drawable.ic_charity_red);

            holder.ivRestaurantLogo.setImageResource(R.drawable.ic_check_blue_24dp);
            // Background and padding are set in both branches because one holder can show donation
            // rows and other rows in turn.
            holder.ivRestaurantLogo.setBackground(null);

            holder.tvRestaurantName.setText(R.string.donated);
            holder.tvRestaurantName.setPadding(0, 0, 0, 0);
        } else {

            holder.tvPrizeExchangedName.setText(lphItem.getLoyaltyName());
            Glide.with(context)
                    .load(lphItem.getLoyaltyLogo())
                    .placeholder(R.drawable.about)
                    .into(holder.ivPrizeExchanged);

            Glide.with(context)
                    .load(lphItem.getMerchantLogo())
                    .placeholder(R.drawable.about)
                    .into(holder.ivRestaurantLogo);

            holder.ivRestaurantLogo.setBackgroundResource(R.drawable.available_total_point_big_background);

            holder.tvRestaurantName.setText(lphItem.getMerchantName());
            holder.tvRestaurantName.setPadding(10, 0, 0, 0);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Adjacent items that return the same creation date value share one sticky header.
        return lphItems.get(position).getLongCreatedDate();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View itemHeaderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.loyalty_point_history_header_item, parent, false);
        return new LPHHeaderViewHolder(itemHeaderView);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        LPHHeaderViewHolder viewHolder = (LPHHeaderViewHolder) holder;
        viewHolder.rlHeaderRow.setBackgroundColor(Color.parseColor(colorByMonths[headerColorIndex]));
        viewHolder.tvMonth.setText(lphItems.get(position).getMonth());
        viewHolder.tvYear.setText(lphItems.get(position).getYear());
        // Wraps around after the twelfth colour: index 11 is used, becomes 12, and resets to 0.
        headerColorIndex++;
        if (headerColorIndex == 12) {
            headerColorIndex = 0;
        }
    }

    @Override
    public int getItemCount() {
        return lphItems == null ? 0 : lphItems.size();
    }

    public void addData(List<LoyaltyPointHistoryModel> lphItems, int offset) {
        // Offset 0 starts a fresh list; any other offset appends, so the first call must use
        // offset 0 while the list is still null.
        if (offset == 0) {
            this.lphItems = new ArrayList<>();
        }
        this.lphItems.addAll(lphItems);
        notifyDataSetChanged();
    }
}
