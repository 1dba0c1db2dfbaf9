/*
 * Approve-status pop-up. It fills the approve layout from the event data (image, order number,
 * title, HTML message and transaction type) and shows the Pay button. A tap anywhere on the view
 * closes the dialog and opens the order detail for the data's "id". setOnDialogClick can replace
 * that tap handler.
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

public class TesjorPopUpDialogTransactionStatusAPPROVE extends TesjorPopUpDialogTransactionStatus {

    /**
     * Set by onCreateView. setOnDialogClick needs it set, so it must be called after build() or
     * getView().
     */
    private View view;

    public TesjorPopUpDialogTransactionStatusAPPROVE(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {

        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_order_approve, null);
        final TextView tvMessage = (TextView) view.findViewById(R.id.message);
        TextView tvTransactionStatus = (TextView) view.findViewById(R.id.transaction_status);
        ImageView transactionLogo = (ImageView) view.findViewById(R.id.transaction_logo);
        final ImageView resLogo = (ImageView) view.findViewById(R.id.res_logo);
        final ImageView iconStatus = (ImageView) view.findViewById(R.id.ic_status);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        TextView tvOrderId = (TextView) view.findViewById(R.id.order_id);
        // Forced visible, so the Pay button appears whatever its default state in the layout.
        view.findViewById(R.id.btn_pay).setVisibility(View.VISIBLE);

        // The icon is read through an overridable method, so a subclass can supply a different
        // status icon.
        iconStatus.setImageResource(getIconResource());

        // Merchant image, with ic_default_logo as the error drawable set on failure.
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
        // For example, order_id "1024" shows "# 1024". A missing key shows just "# ".
        tvOrderId.setText("# "+getData().optString("order_id"));
        tvTitle.setText(getData().optString("message"));
        // The FROM_HTML_MODE_LEGACY form needs API 24 (N) or up. Older devices use the deprecated
        // one-argument call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            tvMessage.setText(Html.fromHtml(getData().optString("html"),Html.FROM_HTML_MODE_LEGACY));
        else
            tvMessage.setText(Html.fromHtml(getData().optString("html")));

        tvTransactionStatus.setText(TransactionHelper.with(getContext()).getTransactionNameByCode(getData().optString("transaction_type_cd")));
        transactionLogo.setImageResource(TransactionHelper.with(getContext()).getTransactionDrawableBlueByCode(getData().optString("transaction_type_cd")));

        // Default tap handler. getDialog() is non-null only after build(), so this handler relies
        // on the dialog being built that way.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                // optInt gives 0 if "id" is missing.
                OrderDetailActivity.launch(getContext(), getData().optInt("id"));
            }
        });
        return view;

    }

    @Override
    public void setOnDialogClick(View.OnClickListener onClickListener) {
        // Replaces the default handler on the current view only. A later onCreateView call puts
        // the default handler back on the new view.
        view.setOnClickListener(onClickListener);
    }

    /**
     * Returns the approved icon used by onCreateView.
     */
    public int getIconResource() {
        return R.drawable.icon_approved;
    }
}
