/*
 * Holds the views of a row showing a restaurant and the user's points there: a type icon, a logo,
 * a name and food type, caption and value pairs for unused and all-time points, and two layouts an
 * adapter can show or hide. The views are looked up once in the constructor. setTypeIconVisibility
 * changes only the type icon.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.loyaltypoint;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;

public class PointWithRestaurantViewHolder extends RecyclerView.ViewHolder {
    /**
     * Shadows the inherited public itemView field with a private copy of the same view. It is
     * assigned at the end of the constructor and returned by getItemView.
     */
    private View itemView;
    public ImageView ivType;
    public ImageView ivRestaurantLogo;
    public TextView tvRestaurantName;
    public TextView tvFoodType;
    public TextView tvPointWithRestaurant;
    public TextView unusedPoints;
    public TextView tvPointAllTime;
    public TextView points;
    public LinearLayout layoutVisibleInRedeemList;
    public LinearLayout layoutPoints;

    public PointWithRestaurantViewHolder(View itemView) {
        super(itemView);
        ivType = (ImageView) itemView.findViewById(R.id.iv_type);
        ivRestaurantLogo = (ImageView) itemView.findViewById(R.id.ivRestaurantLogo);
        tvRestaurantName = (TextView) itemView.findViewById(R.id.tvRestaurantName);
        tvFoodType = (TextView) itemView.findViewById(R.id.tvFoodType);
        // tvPointWithRestaurant and tvPointAllTime are bound to caption ids, while unusedPoints
        // and points are bound to the value ids beside them.
        tvPointWithRestaurant = (TextView) itemView.findViewById(R.id.text_unused_points);
        unusedPoints = (TextView) itemView.findViewById(R.id.unused_points);
        tvPointAllTime = (TextView) itemView.findViewById(R.id.text_earn_all_time);
        points = (TextView) itemView.findViewById(R.id.points);
        layoutVisibleInRedeemList = (LinearLayout) itemView.findViewById(R.id.layout_visible_in_redeem_list);
        layoutPoints = (LinearLayout) itemView.findViewById(R.id.layout_points);
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to the
     * type icon only.
     */
    public void setTypeIconVisibility(int visible){
        ivType.setVisibility(visible);
    }
}
