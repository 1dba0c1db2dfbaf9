/*
 * Shows a row of supported payment logos from drawable resource ids, and tapping any logo opens
 * SupportPaymentDialog with the whole list. The context must be a BrandListActivity, because the
 * click handler casts it to hide the activity's support-payment view while the dialog is open and
 * to show that view again after dismissal. addData is the only way to fill the list, and it
 * replaces the previous contents.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.BrandListActivity;
import com.dorlevex.tesjorapp.dialog.SupportPaymentDialog;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.payment.SupportPaymentVH;

import java.util.ArrayList;
import java.util.List;

public class SupportPaymentAdapter extends RecyclerView.Adapter<SupportPaymentVH> {
    private List<Integer> images;
    private Context mContext;

    public SupportPaymentAdapter(Context mContext) {
        this.mContext = mContext;
        this.images = new ArrayList<>();
    }

    @Override
    public SupportPaymentVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SupportPaymentVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.support_payment_item, null, false));
    }

    @Override
    public void onBindViewHolder(SupportPaymentVH holder, int position) {
        holder.mIvPaymentLogo.setImageResource(images.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the adapter's whole list, not just the tapped logo.
                SupportPaymentDialog dialog = new SupportPaymentDialog(mContext,images);
                dialog.show();

                // After dismissal, waits 220 ms before showing the activity's support-payment view
                // again.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((BrandListActivity) mContext).setSupportPaymentVisible();
                            }
                        }, 220);
                    }
                });

                // Hides the support-payment view 200 ms after the dialog opens; a
                // ClassCastException follows if mContext is not a BrandListActivity.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((BrandListActivity) mContext).setSupportPaymentGone();
                    }
                }, 200);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public void addData(List<Integer> images) {
        // Clears first so repeated calls replace the contents rather than append to them, then
        // redraws.
        this.images.clear();
        this.images.addAll(images);
        notifyDataSetChanged();
    }
}
