/*
 * Shows payment logos from a list of drawable resource ids, one image per row, with no click
 * handling. The list passed to the constructor is kept as is, so later changes to it appear only
 * after the owner notifies this adapter.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.payment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.payment.SupportPaymentVH;

import java.util.List;

public class SupportPaymentAdapterPopUp extends RecyclerView.Adapter<SupportPaymentVH> {
    private List<Integer> images;

    public SupportPaymentAdapterPopUp(List<Integer> images) {
        this.images = images;
    }

    @Override
    public SupportPaymentVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SupportPaymentVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.support_payment_item, null, false));
    }

    @Override
    public void onBindViewHolder(SupportPaymentVH holder, int position) {
        holder.mIvPaymentLogo.setImageResource(images.get(position));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
