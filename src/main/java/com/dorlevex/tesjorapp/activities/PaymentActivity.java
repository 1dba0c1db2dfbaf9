/*
 * Shows the payment options for one order and lets the user pay before a client-side countdown
 * runs out. The static launch method starts the screen only when more than 30 seconds remain, and
 * passes the order data as intent extras. onCreate trims that time, starts the timer, builds the
 * adapter and requests the available billing methods. When they arrive, they fill the list and the
 * totals. Choosing an option updates the shown total and the button label, and the pay button
 * hands off to the chosen holder. The PaymentData getters read the extras back, and the outcome
 * goes to the caller through setResult.
 */
package com.dorlevex.tesjorapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.interfaces.PaymentData;
import com.dorlevex.tesjorapp.model.requesters.GetPaymentProvider;
import com.dorlevex.tesjorapp.recyclerviews.adapter.payment.PaymentAdapter;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.payment.PaymentHolder;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.payment.PaymentHolderPNG;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;
import com.dorlevex.tesjorapp.views.DialogTransactionStatus.TesjorPopUpDialogTransactionStatusAUTOCANCEL;
import com.dorlevex.tesjorapp.views.DialogTransactionStatus.TesjorPopUpDialogTransactionStatusPAYMENTCOMPLETE;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the PaymentData source for the adapter and holders, so every getter below answers
 * from the launching intent rather than from stored fields.
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener, PaymentData {
    /**
     * Created in onCreate and cancelled on destroy or on a holder's success callback, so it may
     * still be null if its setup threw.
     */
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds left: first the trimmed start value, then updated on every tick, so
     * getExpiredTime reports the live remainder.
     */
    private long expiredTime;
    private PaymentAdapter mPaymentAdapter;
    private TextView mTextViewTimer;
    public TextView mButtonPay;
    private TextView txt;

    /**
     * The context must be an Activity, because the cast is needed for startActivityForResult; the
     * caller later gets RESULT_OK or RESULT_CANCELED under the given requestCode.
     */
    public static void launch(Context context, int requestCode, String uid,int orderId,
                              long expiredTime,int transactionId, int total_qty,
                              double subTotalAmt, String uidCoupon, double total,String userDetail) {
        // The check is strict, so exactly 30000 ms (30 s) is refused and only the alert is shown.
        if (expiredTime > 30000) {
            ((Activity) context).startActivityForResult(new Intent(context, PaymentActivity.class)
                    .putExtra("uid", uid)
                    .putExtra("orderId", orderId)
                    .putExtra("expiredTime", expiredTime)
                    .putExtra("total_original_amt", subTotalAmt)
                    .putExtra("total_qty", total_qty)
                    .putExtra("total", total)
                    .putExtra("uid_coupon", uidCoupon)
                    .putExtra("user_detail", userDetail)
                    .putExtra("transaction_id", transactionId),requestCode);

        } else {
            TesjorAlertDialog.with(context, "You can not make payment when time left 30 second.").setButtonOk().showDialog();
        }
    }

    @Override
    public void statusBarTransparent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pay_ment);

        mTextViewTimer = (TextView) findViewById(R.id.toolbar_timer_payment);
        findViewById(R.id.ll_order_item).setVisibility(View.GONE);
        // Defaults to 0 when the extra is absent, which the trimming below turns negative.
        expiredTime = getIntent().getLongExtra("expiredTime", 0);//this is milliseconds the time left before it times out in client side.

        try{
        // The remaining time is capped at five minutes and always reduced by 30 s, so payment
        // closes before the server-side expiry. For example, 600000 ms becomes 270000 (4:30),
        // while 120000 ms becomes 90000 (1:30).
        if (expiredTime>(1000*60*5)){
            expiredTime =(1000*60*5)-(1000*30);//that is five minutes minus 30 seconds
        }
        else{
            expiredTime=expiredTime-(1000*30);
        }

        countDownTimer = new CountDownTimer(expiredTime, 1000) {
            public void onTick(long millisUntilFinished) {

                expiredTime = millisUntilFinished;

                // Splits the remainder into minutes and zero-padded seconds: 90000 ms gives 90 s,
                // which is 1 min 30 s, shown as "1:30".
                long seconds = millisUntilFinished / 1000;
                long min = seconds / 60;
                seconds = seconds % 60;
                mTextViewTimer.setText(String.format (Locale.US,"%d:%02d",min,seconds));
            }

            public void onFinish() {
                mTextViewTimer.setText(String.format (Locale.US,"%d:%02d",0,0));
                // The dialog is shown only while the activity is alive, because building it on a
                // finishing activity could fail.
                if (!PaymentActivity.this.isFinishing()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PaymentActivity.this);
                    // The dialog is non-cancelable, so the only way out is OK, which closes the
                    // screen with no explicit result.
                    alertDialogBuilder.setMessage(LanguageHelper.translateWords(PaymentActivity.this, "Payment time out!")).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            PaymentActivity.this.finish();
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                }
            }
        }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // txt starts on the item-count view; displayPayment later moves it through two other views
        // and leaves it on the total-price view.
        txt = (TextView) findViewById(R.id.text_total_item_detail);
        //binding data
        RecyclerView mCustomRecyclerViewPayment = (RecyclerView) findViewById(R.id.custom_recycler_view_payment);
        mCustomRecyclerViewPayment.setHasFixedSize(true);
        mButtonPay = (TextView) findViewById(R.id.button_next_detail_bottom);
        mButtonPay.setText(R.string.pay);
        mButtonPay.setOnClickListener(this);

        MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        menuView.setState(MaterialMenuDrawable.IconState.ARROW);

        // Every selection change re-wires the holder's success callback to stop the countdown,
        // then recomputes the shown total and the button label.
        mPaymentAdapter = new PaymentAdapter(this) {
            @Override
            public void onChange(PaymentHolder paymentHolder) {
                super.onChange(paymentHolder);
                if (paymentHolder != null) {
                    paymentHolder.setOnPayCallBack(new PaymentHolder.OnPayCallBack() {
                        @Override
                        public void onSuccess() {
                            if (countDownTimer != null) countDownTimer.cancel();
                        }
                    });
                }
                // With no option selected, the service charge falls back to 0, so the plain total
                // is shown.
                setAmtToPayPlusServiceCharge(getSelectedPayment() != null ? paymentHolder.getPaymentServiceCharge() : 0);
                // A PNG holder needs a validate step rather than a direct payment, so the button
                // text changes to match.
                if (getSelectedPayment() != null && getSelectedPayment() instanceof PaymentHolderPNG) {
                    mButtonPay.setText(R.string.validate);
                } else {
                    mButtonPay.setText(R.string.pay);
                }
            }
        };

        // Starts with an empty list so the adapter has data before the network response replaces
        // it.
        mPaymentAdapter.setBillingMethods(new JSONArray());
        mPaymentAdapter.notifyDataSetChanged();

        mCustomRecyclerViewPayment.setLayoutManager(new LinearLayoutManager(this));
        mCustomRecyclerViewPayment.setAdapter(mPaymentAdapter);

        initializePayment();
    }

    @Override
    public String getUserDetail() {
        return getIntent().getStringExtra("user_detail");
    }

    @Override
    public int getOrderId() {
        return getIntent().getIntExtra("orderId",0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views or opening a dialog after the
        // activity is gone.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the child flow this screen waits on. RESULT_OK completes the
        // payment, and code 2 cancels back to the caller.
        if (requestCode==100) {
            if (resultCode == RESULT_OK) {
                onTransactionCompleted();
            } else if (resultCode == 2) {
                setResult(RESULT_CANCELED);
                finish();
            }

        }
        // The result is also forwarded to the completion dialog's static callback manager whenever
        // it is set, whatever the request code.
        if (TesjorPopUpDialogTransactionStatusPAYMENTCOMPLETE.callbackManager != null) {
            TesjorPopUpDialogTransactionStatusPAYMENTCOMPLETE.callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onClick(View view) {
        // With no option chosen, the user is prompted instead of a payment starting.
        if (view == mButtonPay) {
            PaymentHolder paymentHolder = mPaymentAdapter.getSelectedPayment();
            if (paymentHolder != null) {
                paymentHolder.executePayment();
            } else {
                TesjorAlertDialog.with(this, "Please select your payment option.").setButtonOk().showDialog();
            }
        }
    }

    @Override
    public void startActivityAnimation() {
        overridePendingTransition(R.anim.slide_in_right_vin, R.anim.slide_out_left_vin);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left_vin, R.anim.slide_out_right_vin);
    }

    @Override
    public void onReceiveEvent(String eventName, JSONObject data) {
        // The event name is matched without regard to case. The dialog appears only for a canceled
        // event whose id (0 when absent) equals this screen's transaction id extra.
        if (eventName.equalsIgnoreCase("AUTOCANCEL")) {
            if (data.optBoolean("canceled",false)) {
                if (data.optInt("id")==getTransactionId()) {

                    TesjorPopUpDialogTransactionStatusAUTOCANCEL dialog = new TesjorPopUpDialogTransactionStatusAUTOCANCEL(this);
                    dialog.setData(data);
                    dialog.build().show();
                    // Dismissing the auto-cancel dialog closes the screen.
                    dialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                }
            }
        }
    }

    @Override
    public long getExpiredTime() {
        return expiredTime;
    }

    private void initializePayment() {
        // Content stays hidden behind the progress bar until one of the two listeners below runs.
        findViewById(R.id.content_data).setVisibility(View.GONE);
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);

        GetPaymentProvider getPaymentProvider = new GetPaymentProvider(this);
        // The order uid string, not the numeric orderId, is what is sent.
        getPaymentProvider.setOrderId(getUid());
        getPaymentProvider.setCouponUids(getCouponUIds());

        getPaymentProvider.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                findViewById(R.id.content_data).setVisibility(View.GONE);
                findViewById(R.id.progress_bar).setVisibility(View.GONE);
                String msg = "";
                try {
                    // Any missing network response or header throws, and is caught here. An empty
                    // or null message then falls back to the generic text.
                    msg = error.networkResponse.headers.get("X-MESSAGE");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (msg == null || msg.isEmpty()) msg = "Could not initialize payment!";

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PaymentActivity.this);
                alertDialogBuilder.setMessage(msg).setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        finish();
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        getPaymentProvider.execute(new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    findViewById(R.id.content_data).setVisibility(View.VISIBLE);
                    findViewById(R.id.progress_bar).setVisibility(View.GONE);
                    // The totals are filled before the list, so txt already points at the price
                    // view when the adapter reports a selection.
                    displayPayment();
                    mPaymentAdapter.setBillingMethods(response);
                    mPaymentAdapter.notifyDataSetChanged();

                    // An empty array still shows the content, then forces the screen to close
                    // through a non-cancelable dialog.
                    if (response.length() < 1) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PaymentActivity.this);
                        alertDialogBuilder.setMessage("No payment available.").setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                finish();
                            }
                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void displayPayment() {
        try {
            // Writes the quantity into the initial txt view and then reassigns txt. The plural
            // label replaces the singular one only when the quantity is above 1.
            txt.setText("" + getTotalQty());
            txt = (TextView) findViewById(R.id.text_item);
            if (getTotalQty() > 1) {
                txt.setText(R.string.items);
            }
            txt = (TextView) findViewById(R.id.text_total_price_detail);
            // Two decimals with English formatting, so 12.5 is shown as "12.50" whatever the
            // device locale.
            txt.setText(String.format(Locale.ENGLISH, "%.2f", getTotal()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes into whichever view txt currently points to. For example, a total of 10.00 plus a
     * charge of 1.50 shows "11.50".
     */
    public void setAmtToPayPlusServiceCharge(double serviceCharge) {
        if (txt != null) {
            txt.setText(String.format(Locale.ENGLISH, "%.2f", getTotal() + serviceCharge));
        }
    }


    @Override
    public void onTransactionCompleted() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public double getTotal() {
        return getIntent().getDoubleExtra("total", 0);
    }

    public int getTransactionId() {
        return getIntent().getIntExtra("transaction_id", 0);
    }

    public double getTotalOriginalAmt() {
        return getIntent().getDoubleExtra("total_original_amt", 0);
    }

    public int getTotalQty() {
        return getIntent().getIntExtra("total_qty", 0);
    }

    @Override
    public String getUid() {
        return getIntent().getStringExtra("uid");
    }

    @Override
    public String getCouponUIds() {
        // getExtras() is used here, unlike the other getters. A missing coupon extra gives an
        // empty string.
        return getIntent().getExtras().getString("uid_coupon", "");
    }
}
