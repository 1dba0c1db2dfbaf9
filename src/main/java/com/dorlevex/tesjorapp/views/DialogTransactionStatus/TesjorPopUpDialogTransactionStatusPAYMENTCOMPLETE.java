/*
 * Builds the paid-order status dialog from the JSON returned by getData(). It inflates the paid
 * layout, fills the loyalty point counts, order number, title, HTML message, transaction name and
 * logo, and loads the restaurant image asynchronously with Glide. Tapping the view dismisses the
 * dialog, opens order details and finishes the hosting activity. onCreateView must run before
 * setOnDialogClick, since both use the view field it assigns, and the status icon comes from the
 * overridable getIconResource.
 */
package com.dorlevex.tesjorapp.views.DialogTransactionStatus;

import android.app.Activity;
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
import com.facebook.CallbackManager;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.OrderDetailActivity;
import com.dorlevex.tesjorapp.utils.TransactionHelper;

import org.json.JSONObject;

public class TesjorPopUpDialogTransactionStatusPAYMENTCOMPLETE extends TesjorPopUpDialogTransactionStatus {

    /**
     * Set only by onCreateView; setOnDialogClick dereferences it, so calling that first throws a
     * NullPointerException.
     */
    private View view;
    /**
     * Kept for the click handler, which casts it to Activity in order to finish it; a context that
     * is not an Activity would throw ClassCastException there.
     */
    private Context mContext;
    public TesjorPopUpDialogTransactionStatusPAYMENTCOMPLETE(Context context) {
        super(context);
        mContext = context;
    }
    /**
     * Static, so one manager is shared by every instance of this class, and each onCreateView
     * replaces it with a new one.
     */
    public static CallbackManager callbackManager;


    @Override
    public View onCreateView() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_order_approve_paid, null);
        callbackManager = CallbackManager.Factory.create();

        final TextView tvMessage = (TextView) view.findViewById(R.id.message);
        final TextView tvTransactionStatus = (TextView) view.findViewById(R.id.transaction_status);
        final ImageView transactionLogo = (ImageView) view.findViewById(R.id.transaction_logo);
        final ImageView resLogo = (ImageView) view.findViewById(R.id.res_logo);
        final ImageView iconStatus = (ImageView) view.findViewById(R.id.ic_status);
        final TextView tvTitle = (TextView) view.findViewById(R.id.title);
        final TextView tvOrderId = (TextView) view.findViewById(R.id.order_id);
        TextView thisOrder = (TextView) view.findViewById(R.id.this_order);
        TextView thisRes = (TextView) view.findViewById(R.id.this_res);
        TextView allOrder = (TextView) view.findViewById(R.id.all_order);

        // Points may be nested under "loyalty" or sit at the top level
        JSONObject loyalty = getData().optJSONObject("loyalty");
        if (loyalty == null) {
          loyalty =  getData();
        }

        // optInt yields 0 for a missing or non-numeric key, so absent counts display as "0".
        thisOrder.setText(String.valueOf(loyalty.optInt("point_earned")));
        thisRes.setText(String.valueOf(loyalty.optInt("unused_point_restaurant")));
        allOrder.setText(String.valueOf(loyalty.optInt("unused_point_tesjor")));

        // Hides the loyalty section only when all three counts are zero: 0/0/0 hides it, while
        // 5/0/0 keeps it; missing keys count as zero.
        if (loyalty.optInt("point_earned") == 0 && loyalty.optInt("unused_point_restaurant") == 0 && loyalty.optInt("unused_point_tesjor") == 0) {
            view.findViewById(R.id.layout_loyalty).setVisibility(View.GONE);
        }

        iconStatus.setImageResource(getIconResource());
        // A SimpleTarget sets the drawable by hand; on failure Glide passes the ic_default_logo
        // error drawable, so the logo slot still shows an image.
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
        // API 24 and later use the flag-based fromHtml overload; older releases fall back to the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvMessage.setText(Html.fromHtml(getData().optString("html"), Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvMessage.setText(Html.fromHtml(getData().optString("html")));
        }
        // The same transaction_type_cd code picks both the status label and its blue logo through
        // TransactionHelper.
        tvTransactionStatus.setText(TransactionHelper.with(getContext()).getTransactionNameByCode(getData().optString("transaction_type_cd")));
        transactionLogo.setImageResource(TransactionHelper.with(getContext()).getTransactionDrawableBlueByCode(getData().optString("transaction_type_cd")));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first, then details open for the order id (0 if the key is
                // missing), then the host activity finishes.
                getDialog().dismiss();
                OrderDetailActivity.launchForCheckSpin(getContext(), getData().optInt("id"), true);
                ((Activity) mContext).finish();

            }
        });
        return view;
    }

    @Override
    public void setOnDialogClick(View.OnClickListener onClickListener) {
        // Replaces the default listener set in onCreateView, dropping its dismiss, navigate and
        // finish behaviour.
        view.setOnClickListener(onClickListener);
    }

    public int getIconResource() {
        // The wallet flag defaults to false when absent, which selects the plain paid icon.
        if (getData().optBoolean("paid_with_khmer_wallet", false)) {
            return R.drawable.icon_approved_paid;
        } else {
            return R.drawable.icon_paid;
        }
    }
}
