package com.dorlevex.tesjorapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.recyclerviews.adapter.payment.SupportPaymentAdapterPopUp;

import java.util.List;

/**
 * Lists every supported payment logo in a grid; tapping close or outside dismisses it.
 */
public class SupportPaymentDialog extends Dialog {

    /**
     * images are drawable resource ids, shown in the given order.
     */
    public SupportPaymentDialog(Context context, List<Integer> images) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_support_payment);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_support_payment_popup);
        rv.setLayoutManager(new GridLayoutManager(context, 4));
        rv.setAdapter(new SupportPaymentAdapterPopUp(images));
        findViewById(R.id.bt_support_payment_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
