/*
 * Lists coupons as cards with the brand logo, banner, amount, expiry date and brand name. Tapping
 * a card opens a transaction pop-up for the coupon's brand. The list is paged: addDatas starts a
 * fresh list when the offset is zero, appends otherwise, and then redraws everything. Until the
 * first addDatas call the list is null and the count reads zero.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.coupon;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.dialog.PopUpTransactionDialog;
import com.dorlevex.tesjorapp.model.SearchPopularItem;
import com.dorlevex.tesjorapp.model.coupon.CouponItem;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.coupon.CouponListHolder;
import com.dorlevex.tesjorapp.utils.DateFormatter;
import com.dorlevex.tesjorapp.utils.ImageSizeSML;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListHolder> {

    private List<CouponItem> mCouponList;
    private Context mContext;

    public CouponListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return mCouponList == null ? 0 : mCouponList.size();
    }

    @Override
    public void onBindViewHolder(CouponListHolder holder, int position) {
        // Declared final so the click listener below can capture the coupon for this position.
        final CouponItem item = mCouponList.get(position);
        float price = item.getCouponAmt();
        // Converts the expiry text from a numeric year-month-day-time pattern into a spelled-out
        // month, then day and four-digit year.
        String expiryDate = DateFormatter.format("yyyy-MM-dd hh:mm:ss", "MMMM dd, yyyy", item.getExpireDate());

        // Uses the small-size variant of the logo URL when a logo exists. A null or empty logo
        // falls back to the default image.
        if (item.getLogo() != null && !item.getLogo().isEmpty())
            Glide.with(mContext).load(ImageSizeSML.toSmallSize(item.getLogo())).into(holder.imgLogo);
        else
            Glide.with(mContext).load(R.mipmap.ic_default_logo).into(holder.imgLogo);

        Glide.with(mContext)
                .load(ImageSizeSML.toMediumSize(item.getCouponBanner()))
                .placeholder(R.mipmap.bg_default_banner_m)
                .into(holder.imgBanner);
        // Locale.ENGLISH keeps a dot as the decimal mark whatever the device locale is, and %.2f
        // rounds to two places, so 12.5 shows as 12.50.
        holder.txtPrice.setText(String.format(Locale.ENGLISH, "%.2f",price));
        holder.txtExpiryDate.setText(expiryDate);
        holder.txtBrandName.setText(item.getBrandName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the coupon's brand fields into a SearchPopularItem, which is the form the
                // pop-up dialog takes, and shows the dialog anchored to the tapped card.
                SearchPopularItem searchPopularItem = new SearchPopularItem();
                searchPopularItem.setId(item.getBrandId());
                searchPopularItem.setName(item.getBrandName());
                searchPopularItem.setMerchantBanner(item.getBanner());
                searchPopularItem.setMerchantLogo(item.getLogo());
                searchPopularItem.setTransactionTypeCd(item.getTransactionTypeCd());

                PopUpTransactionDialog dialog = new PopUpTransactionDialog(v.getContext());
                dialog.show(v, searchPopularItem);
            }
        });
    }

    @Override
    public CouponListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_items_layout, parent, false);
        return new CouponListHolder(mView);
    }

    public void addDatas(List<CouponItem> list, int offset) {
        // Offset zero starts a new list and drops earlier pages. Any other offset appends to the
        // current list.
        if (offset == 0) {
            mCouponList = new ArrayList<>();
            mCouponList.addAll(list);
        } else {
            mCouponList.addAll(list);
        }
        notifyDataSetChanged();
    }
}
