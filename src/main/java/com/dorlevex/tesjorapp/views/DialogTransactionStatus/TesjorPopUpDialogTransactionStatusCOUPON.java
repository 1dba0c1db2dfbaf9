/*
 * Builds the coupon-win pop-up. It shows the res logo and the message, then picks a prize image
 * from "coupon_amt". Only the amounts 5, 10, 15, 20 and 25 have images; any other amount dismisses
 * the dialog while the view is still being built. onCreateView stores the inflated root so
 * setOnDialogClick can replace the tap handler afterwards. By default a tap closes the dialog and
 * starts CouponActivity.
 */
package com.dorlevex.tesjorapp.views.DialogTransactionStatus;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.CouponActivity;

public class TesjorPopUpDialogTransactionStatusCOUPON extends TesjorPopUpDialogTransactionStatus {

    /**
     * Root of the inflated layout. It is null until onCreateView runs, so setOnDialogClick depends
     * on that call.
     */
    private View view;

    public TesjorPopUpDialogTransactionStatusCOUPON(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {

        view = LayoutInflater.from(getContext()).inflate(R.layout.layout_win_coupon_spin_dialog, null);

        final ImageView imgWinPrice = (ImageView) view.findViewById(R.id.imageView_win_coupon);
        final ImageView resLogo = (ImageView) view.findViewById(R.id.imageView_res_logo_win_coupon);
        final TextView resName = (TextView) view.findViewById(R.id.text_res_name_win_coupon);

        // resLogo gets the loaded image when the load succeeds, or the error drawable when it
        // fails.
        Glide.with(getContext())
                .load(getData().optString("image"))
                .error(R.mipmap.ic_default_logo)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        resLogo.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        resLogo.setImageDrawable(errorDrawable);
                    }
                });

        // The "message" value is placed in the name field.
        resName.setText(getData().optString("message"));

        // Matches exact amounts only: 15 shows ic_win_15, while 12 or a missing value falls to
        // default.
        switch (getData().optInt("coupon_amt")) {
            case 25:
                imgWinPrice.setImageResource(R.mipmap.ic_win_25);
                break;
            case 20:
                imgWinPrice.setImageResource(R.mipmap.ic_win_20);
                break;
            case 15:
                imgWinPrice.setImageResource(R.mipmap.ic_win_15);
                break;
            case 10:
                imgWinPrice.setImageResource(R.mipmap.ic_win_10);
                break;
            case 5:
                imgWinPrice.setImageResource(R.mipmap.ic_win_5);
                break;
            default:
                // The dialog is dismissed during view creation, but the view is still returned
                // afterwards.
                getDialog().dismiss();
                break;
        }

        // Dismisses before starting CouponActivity from the dialog's context.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                getContext().startActivity(new Intent(getContext(), CouponActivity.class));
            }
        });

        return view;
    }

    /**
     * Replaces the handler that opens CouponActivity, and must be called after onCreateView.
     */
    @Override
    public void setOnDialogClick(View.OnClickListener onClickListener) {
        view.setOnClickListener(onClickListener);
    }
}
