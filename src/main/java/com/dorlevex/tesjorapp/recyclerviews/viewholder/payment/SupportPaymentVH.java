/*
 * Holds the logo ImageView of one supported-payment row, looked up once at construction so that
 * binding code can set the image directly.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.payment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dorlevex.tesjorapp.R;

public class SupportPaymentVH extends RecyclerView.ViewHolder {
    public ImageView mIvPaymentLogo;

    public SupportPaymentVH(View itemView) {
        super(itemView);
        mIvPaymentLogo = (ImageView) itemView.findViewById(R.id.iv_paymentlogo);
    }
}
