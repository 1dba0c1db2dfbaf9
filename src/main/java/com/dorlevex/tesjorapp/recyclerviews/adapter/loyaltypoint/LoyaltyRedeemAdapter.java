/*
 * Lists redeemable rewards on the same row layout used for restaurant points. It hides the type
 * icon and shows the points block with the reward's point cost, name and logo. addItem appends and
 * redraws, and taps are forwarded with the row position.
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
import com.dorlevex.tesjorapp.model.RedeemModel;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.loyaltypoint.PointWithRestaurantViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LoyaltyRedeemAdapter extends RecyclerView.Adapter<PointWithRestaurantViewHolder> {

    private RecyclerOnItemClick onItemClick;
    private List<RedeemModel.Datum> data = new ArrayList<>();
    private Context mContext;

    public LoyaltyRedeemAdapter(Context context) {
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

    @Override
    public void onBindViewHolder(final PointWithRestaurantViewHolder holder, int position) {
        // Each bind sets these views, since the shared layout is also bound with other settings
        // elsewhere.
        holder.setTypeIconVisibility(View.GONE);
        holder.layoutPoints.setVisibility(View.VISIBLE);

        RedeemModel.Datum item = data.get(position);
        holder.unusedPoints.setText(String.format(Locale.ENGLISH, "%d", item.getRedeemPoint()));
        // Only values above 1 get the plural: 2 gives "Points", while 1 or 0 gives "Point".
        holder.points.setText(item.getRedeemPoint() > 1 ? "Points" : "Point");
        // Every row shows the same fixed stock text.
        holder.tvFoodType.setText("In Stock");
        holder.tvRestaurantName.setText(item.getName());
        // The logo file name is passed to the loader as is, with nothing added in front.
        ImageHelper.loadImage(mContext, item.getLogoFileName(), holder.ivRestaurantLogo);
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so setOnItemClick must be called
                // before any row is tapped.
                onItemClick.onItemClick(holder.getAdapterPosition(), null);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Appends to the current items instead of replacing them, then redraws every row.
     */
    public void addItem(List<RedeemModel.Datum> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }
}
