/*
 * Builds a rejected-order status dialog from the JSON returned by getData(), overriding both the
 * view and the icon of the approve dialog it extends. It inflates the approve layout, leaving its
 * pay button visible, fills the order number, title, HTML message, transaction name and logo, and
 * loads the restaurant image with Glide. A tap dismisses the dialog and opens order details for
 * the order id, without finishing the host activity. setOnDialogClick needs onCreateView to have
 * run first.
 */
package com.dorlevex.tesjorapp.views.DialogTransactionStatus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.OrderDetailActivity;
import com.dorlevex.tesjorapp.utils.TransactionHelper;

public class TesjorPopUpDialogTransactionStatusREJECT extends TesjorPopUpDialogTransactionStatusAPPROVE {

    /**
     * Assigned in onCreateView and read by setOnDialogClick, which throws a NullPointerException
     * if called before it.
     */
    private View view;
    public TesjorPopUpDialogTransactionStatusREJECT(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_order_approve, null);
        final TextView tvMessage = (TextView) view.findViewById(R.id.message);
        final TextView tvTransactionStatus = (TextView) view.findViewById(R.id.transaction_status);
        final ImageView transactionLogo = (ImageView) view.findViewById(R.id.transaction_logo);
        final ImageView resLogo = (ImageView) view.findViewById(R.id.res_logo);
        final ImageView iconStatus = (ImageView) view.findViewById(R.id.ic_status);
        final TextView tvTitle = (TextView) view.findViewById(R.id.title);
        final TextView tvOrderId = (TextView) view.findViewById(R.id.order_id);
        iconStatus.setImageResource(getIconResource());
        // On a failed load Glide passes the ic_default_logo error drawable, which is set in place
        // of the restaurant image.
        Glide.with(getContext()).load(getData().optString("image")).error(R.mipmap.ic_default_logo).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                resLogo.setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                resLogo.setImageDrawable(errorDrawable);
            }
        });
        // For example, order_id 1024 shows as "# 1024".
        tvOrderId.setText("# " + getData().optString("order_id"));
        tvTitle.setText(getData().optString("message"));
        // API 24 and later use the flag-based fromHtml overload; older releases use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvMessage.setText(Html.fromHtml(getData().optString("html"), Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvMessage.setText(Html.fromHtml(getData().optString("html")));
        }
        // The transaction_type_cd code picks both the status label and its blue logo through
        // TransactionHelper.
        tvTransactionStatus.setText(TransactionHelper.with(getContext()).getTransactionNameByCode(getData().optString("transaction_type_cd")));
        transactionLogo.setImageResource(TransactionHelper.with(getContext()).getTransactionDrawableBlueByCode(getData().optString("transaction_type_cd")));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                // optInt("id") yields 0 when the key is missing, so details would then open for id
                // 0.
                OrderDetailActivity.launch(getContext(), getData().optInt("id"));
            }
        });

        return view;
    }

    @Override
    public void setOnDialogClick(View.OnClickListener onClickListener) {
        // Replaces the dismiss-and-open-details listener installed by onCreateView.
        view.setOnClickListener(onClickListener);
    }

    @Override
    public int getIconResource() {
        // Fixed rejected icon, also shown by subclasses that do not override it.
        return R.drawable.icon_rejected;
    }
}
