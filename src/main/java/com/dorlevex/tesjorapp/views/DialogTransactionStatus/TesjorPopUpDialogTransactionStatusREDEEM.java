/*
 * Builds a completed-redemption status dialog from the JSON returned by getData(). It inflates the
 * shared approve layout, hides its pay button, fills the order number, title, HTML message,
 * transaction name and logo, and loads the restaurant image with Glide. Unlike the paid dialog it
 * shows no loyalty points, and a tap only dismisses it. onCreateView must run before
 * setOnDialogClick, which uses the view it stores.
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
import com.dorlevex.tesjorapp.utils.TransactionHelper;

public class TesjorPopUpDialogTransactionStatusREDEEM extends TesjorPopUpDialogTransactionStatus {

    /**
     * Assigned in onCreateView and null until then, so setOnDialogClick throws if called earlier.
     */
    private View view;
    public TesjorPopUpDialogTransactionStatusREDEEM(Context context) {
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
        // GONE removes the pay button and the space it takes from the layout.
        view.findViewById(R.id.btn_pay).setVisibility(View.GONE);
        iconStatus.setImageResource(getIconResource());
        // On a failed load Glide hands over the ic_default_logo error drawable, which is set in
        // place of the restaurant image.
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
        tvOrderId.setText("# " + getData().optString("order_id"));
        tvTitle.setText(getData().optString("message"));
        // API 24 and later use the flag-based fromHtml overload; older releases use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvMessage.setText(Html.fromHtml(getData().optString("html"), Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvMessage.setText(Html.fromHtml(getData().optString("html")));
        }
        // One transaction_type_cd code drives both the status label and its blue logo.
        tvTransactionStatus.setText(TransactionHelper.with(getContext()).getTransactionNameByCode(getData().optString("transaction_type_cd")));
        transactionLogo.setImageResource(TransactionHelper.with(getContext()).getTransactionDrawableBlueByCode(getData().optString("transaction_type_cd")));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default tap only closes the dialog; no activity is opened or finished.
                getDialog().dismiss();
            }
        });

        return view;
    }

    @Override
    public void setOnDialogClick(View.OnClickListener onClickListener) {
        // Replaces the dismiss-only listener installed by onCreateView.
        view.setOnClickListener(onClickListener);
    }

    public int getIconResource() {
        // Always the completed icon, whatever the data; subclasses that do not override it show
        // this too.
        return R.drawable.icon_completed;
    }
}
