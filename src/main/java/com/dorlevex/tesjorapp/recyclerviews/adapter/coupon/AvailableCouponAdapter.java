/*
 * Shows a list of restaurants that hold coupons, each row with its logo, name, food categories,
 * and the remaining coupon amount next to the starting amount. addAllItems appends data and
 * redraws the whole list. Each row's view holder looks up its views once in the constructor and
 * fills them in bind.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.coupon;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.helper.ImageHelper;
import com.dorlevex.tesjorapp.model.coupon.AvailableCouponModel;
import com.dorlevex.tesjorapp.utils.NumberFormat;

import java.util.ArrayList;
import java.util.List;

public class AvailableCouponAdapter  extends RecyclerView.Adapter<AvailableCouponAdapter.AvailableCouponViewHolder> {
    private List<AvailableCouponModel.Data> items = new ArrayList<>();

    @Override
    public AvailableCouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AvailableCouponViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.available_coupon_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AvailableCouponViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    /**
     * Appends to what is already shown; nothing in this adapter removes items, so repeated calls
     * stack up.
     */
    public void addAllItems(List<AvailableCouponModel.Data> data){
        items.addAll(data);
        notifyDataSetChanged();
    }

    public class AvailableCouponViewHolder extends RecyclerView.ViewHolder{
        ImageView resLogo;
        TextView resName, foodType, availableCoupon, allCoupon;

        public AvailableCouponViewHolder(View itemView) {
            super(itemView);
            resLogo = (ImageView)itemView.findViewById(R.id.ivRestaurantLogo);
            resName = (TextView)itemView.findViewById(R.id.tvRestaurantName);
            foodType = (TextView)itemView.findViewById(R.id.tvFoodType);
            availableCoupon = (TextView)itemView.findViewById(R.id.available_coupon);
            allCoupon = (TextView)itemView.findViewById(R.id.all_coupon);
        }

        void bind(AvailableCouponModel.Data data){
            // A null file name falls back to the bundled default logo instead of loading an image.
            if(data.getFileName()!=null)
                ImageHelper.loadImage(itemView.getContext(), data.getFileName(), resLogo);
            else resLogo.setImageResource(R.mipmap.ic_default_logo);
            resName.setText(data.getName());
            // Pipe-separated category names get spaces around each separator, so "Pizza|Burger"
            // shows as "Pizza | Burger". An empty string hides the whole food-type row.
            foodType.setText(data.getBrandCategoryNames().replace("|"," | "));
            itemView.findViewById(R.id.ln_food_type).setVisibility(data.getBrandCategoryNames().isEmpty() ? View.GONE : View.VISIBLE);
            // Both amounts go through the app's NumberFormat and get a leading dollar sign.
            availableCoupon.setText("$"+ NumberFormat.format(data.getRemainCreditAmt()));
            allCoupon.setText("$"+NumberFormat.format(data.getBeginCreditAmt()));
        }
    }
}
