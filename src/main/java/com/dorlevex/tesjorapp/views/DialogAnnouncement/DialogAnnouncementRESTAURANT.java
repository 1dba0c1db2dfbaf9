/*
 * Shows a cancelable restaurant promotion with one button per transaction type listed in the data.
 * A tap on a button opens the restaurant detail screen for the payload's brand and merchant with
 * that type's code, then dismisses the dialog.
 */
package com.dorlevex.tesjorapp.views.DialogAnnouncement;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.RestaurantDetailActivity;

public class DialogAnnouncementRESTAURANT extends DialogAnnouncement implements View.OnClickListener {


    public DialogAnnouncementRESTAURANT(Context context) {
        super(context);
    }

    @Override
    public AnnouncementType getDialogType() {
        return AnnouncementType.RESTAURANT;
    }

    @Override
    public boolean getIsCanCancelDialog() {
        return true;
    }

    @Override
    public void setUpDialog() {
        super.setUpDialog();

        // The codes are pipe-separated, as in "POF|DLF"; the pipe is escaped because split takes a
        // regex. A missing key gives one empty string, which matches no case, so the loop changes
        // no button.
        String[] transactionTypes = getData().optString("transaction_type_cd").split("\\|");
        Button btnDineIn = ((Button) getDialog().findViewById(R.id.btn_dine_in));
        Button btnTakeOut = ((Button) getDialog().findViewById(R.id.btn_take_out));
        Button btnDelivery = ((Button) getDialog().findViewById(R.id.btn_delivery));

        btnDineIn.setOnClickListener(this);
        btnTakeOut.setOnClickListener(this);
        btnDelivery.setOnClickListener(this);

        // Zero width with weight 1 makes buttons share the row equally, and the 30-pixel right
        // margin spaces each from the next.
        int height = (int) getContext().getResources().getDimension(R.dimen.button_height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height);
        params.weight = 1.0f;
        params.setMargins(0, 0, 30, 0);

        // For "POF|PUF|DLF": dine-in becomes visible; PUF gives dine-in the shared params and
        // shows take-out; DLF sees take-out visible, so it leaves dine-in alone, gives take-out
        // the params and shows delivery.
        for (String transactionType : transactionTypes) {
            switch (transactionType) {
                case "POF":
                    btnDineIn.setVisibility(View.VISIBLE);
                    break;
                case "PUF":
                    btnDineIn.setLayoutParams(params);
                    btnTakeOut.setVisibility(View.VISIBLE);
                    break;
                case "DLF":
                    if (btnTakeOut.getVisibility() != View.VISIBLE) {
                        btnDineIn.setLayoutParams(params);
                    }
                    btnTakeOut.setLayoutParams(params);
                    btnDelivery.setVisibility(View.VISIBLE);
                    break;
            }
        }

        getDialog().show();
    }

    @Override
    public void onClick(View v) {
        String tranType = "";
        // Only the three buttons above use this listener, and any id other than dine-in or
        // take-out maps to delivery.
        switch (v.getId()) {
            case R.id.btn_dine_in:
                tranType = "POF";
                break;
            case R.id.btn_take_out:
                tranType = "PUF";
                break;
            default:
                tranType = "DLF";
                break;
        }
        if (!TextUtils.isEmpty(tranType)) {
            // optInt turns a missing brand_id or merchant_id into 0.
            RestaurantDetailActivity.launch(getContext(), getData().optInt("brand_id"), getData().optInt("merchant_id"), -1, tranType);

            getDialog().dismiss();
        }
    }
}
