/*
 * Builds the content view of the auto-cancel transaction-status pop-up by filling the shared order
 * layout from the data object the base class returns through getData(). onCreateView inflates the
 * layout and keeps its root in a field, because setOnDialogClick later swaps the tap handler on
 * that same root. For that reason onCreateView has to run first. The "canceled" flag decides two
 * things: whether the pay button shows, and which status icon appears. A tap dismisses the dialog
 * and then opens order details, but only when the data holds a nonzero "id".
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

public class TesjorPopUpDialogTransactionStatusAUTOCANCEL extends TesjorPopUpDialogTransactionStatus {

    /**
     * Root of the inflated layout. It stays null until onCreateView runs, so setOnDialogClick
     * depends on that call having happened.
     */
    private View view;

    public TesjorPopUpDialogTransactionStatusAUTOCANCEL(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {

        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_order_approve, null);

        final TextView message = (TextView) view.findViewById(R.id.message);
        final TextView transactionStatus = (TextView) view.findViewById(R.id.transaction_status);
        final ImageView transactionLogo = (ImageView) view.findViewById(R.id.transaction_logo);
        final ImageView resLogo = (ImageView) view.findViewById(R.id.res_logo);
        final ImageView iconStatus = (ImageView) view.findViewById(R.id.ic_status);
        final TextView title = (TextView) view.findViewById(R.id.title);
        final TextView orderId = (TextView) view.findViewById(R.id.order_id);

        // The pay button is hidden only when "canceled" is true. A missing flag falls back to
        // false, which leaves the button visible.
        view.findViewById(R.id.btn_pay).setVisibility(getData().optBoolean("canceled", false) ? View.GONE : View.VISIBLE);

        // Goes through getIconResource, so a subclass that overrides it changes the icon without
        // touching this method.
        iconStatus.setImageResource(getIconResource());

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

        // Prefixes the order number, so an order_id of "1045" is shown as "# 1045".
        orderId.setText("# " + getData().optString("order_id"));
        title.setText(getData().optString("message"));

        // The two-argument fromHtml exists only from API 24. The legacy mode matches
        // the one-argument form used below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            message.setText(Html.fromHtml(getData().optString("html"), Html.FROM_HTML_MODE_LEGACY));
        } else {
            message.setText(Html.fromHtml(getData().optString("html")));
        }

        // The status name and the blue logo are both looked up from the same transaction_type_cd,
        // which keeps the text and the image matched.
        transactionStatus.setText(TransactionHelper.with(getContext()).getTransactionNameByCode(getData().optString("transaction_type_cd")));
        transactionLogo.setImageResource(TransactionHelper.with(getContext()).getTransactionDrawableBlueByCode(getData().optString("transaction_type_cd")));


        // The dialog is dismissed before the activity launches. An id of 0 only dismisses and
        // opens nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                // OPEN ORDER DETAILS
                if (getData().optInt("id") != 0) {
                    OrderDetailActivity.launch(getContext(), getData().optInt("id"));
                }

            }
        });

        return view;
    }

    /**
     * Replaces the handler set in onCreateView, so after this call a tap no longer opens order
     * details unless the new listener does it.
     */
    @Override
    public void setOnDialogClick(View.OnClickListener onClickListener) {
        view.setOnClickListener(onClickListener);
    }

    /**
     * Returns icon_canceled when "canceled" is true and icon_alert otherwise, which includes the
     * case where the flag is missing.
     */
    public int getIconResource() {
        return getData().optBoolean("canceled", false) ? R.drawable.icon_canceled : R.drawable.icon_alert;
    }
}
