/*
 * Lets the user pay a top-up amount, passed in the launching intent, with one of the payment
 * methods the server offers, within a five-minute countdown. onCreate builds the views and timer,
 * then initializePayment downloads the methods into the adapter. The pay button leads to
 * executeTopUpPayment, which checks the inputs the selected holder needs, sends the first payment
 * request and routes its answer by holder type. The answer either opens another screen or goes to
 * completeTopUp, whose result arrives in this activity's own onResponse and onErrorResponse. The
 * adapter's selection, paymentData, payAmount and expiredTime are shared by these steps.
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
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.dialog.PaymentAlertDialog;
import com.dorlevex.tesjorapp.interfaces.PaymentData;
import com.dorlevex.tesjorapp.model.requesters.CompleteTopUpRequester;
import com.dorlevex.tesjorapp.model.requesters.ExecuteTopUpPayment;
import com.dorlevex.tesjorapp.model.requesters.GetPaymentTopUpProvider;
import com.dorlevex.tesjorapp.recyclerviews.adapter.payment.PaymentAdapter;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.payment.PaymentHolder;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.payment.PaymentHolderABA;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.payment.PaymentHolderACD;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.payment.PaymentHolderLUY;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.payment.PaymentHolderPIPAY;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.payment.PaymentHolderPNG;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.payment.PaymentHolderWIG;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to the adapter as its PaymentData source, and is the Volley listener for both
 * completeTopUp requests.
 */
public class PaymentTopUpActivity extends BaseActivity implements View.OnClickListener,
        PaymentData, Response.ErrorListener, Response.Listener<JSONObject>{

    /**
     * Holds the downloaded billing methods and the selected holder; the onChange override in
     * onCreate keeps the total and the button label in step with the selection.
     */
    private PaymentAdapter mPaymentAdapter;
    /**
     * Set from the selected holder at the start of executeTopUpPayment; the mobile number fix-up
     * writes into it, and the completion step reads it again.
     */
    private JSONObject paymentData;
    private TextView mButtonPay;
    private TextView mTextViewTimer;
    private CountDownTimer countDownTimer;
    /**
     * Starts at 300000 ms and is overwritten on each tick, so getExpiredTime reports the time left
     * rather than the initial five minutes.
     */
    private long expiredTime;
    /**
     * Base amount read from the "pay_amount" extra; any service charge is only added for display.
     */
    private double payAmount;

    @Override
    public void statusBarTransparent() {
        // ignore
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_top_up);

        // A missing extra gives 0, which shows as "0.00" below.
        payAmount = getIntent().getDoubleExtra("pay_amount", 0 );
        // Shows the base amount until a method is selected.
        setAmtToPayPlusServiceCharge(0);

        mTextViewTimer = (TextView) findViewById(R.id.toolbar_timer_payment);

        findViewById(R.id.ll_order_item).setVisibility(View.INVISIBLE);

        try {
            // five minutes to complete the payment
            expiredTime = 300000L;
            // Ticks every 1000 ms. For 125000 ms left: 125 seconds, 2 minutes and 5 seconds, shown
            // as "2:05".
            countDownTimer = new CountDownTimer(expiredTime, 1000) {
                public void onTick(long millisUntilFinished) {
                    expiredTime = millisUntilFinished;
                    long seconds = millisUntilFinished / 1000;
                    long minutes = seconds / 60;
                    seconds = seconds % 60;
                    mTextViewTimer.setText(String.format(Locale.US, "%d:%02d", minutes, seconds));
                }

                public void onFinish() {
                    mTextViewTimer.setText(String.format(Locale.US, "%d:%02d", 0, 0));


                    // Skips the dialog when the activity is already finishing, for example after
                    // the user has left the screen.
                    if (!isFinishing()) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PaymentTopUpActivity.this);
                        // set dialog message
                        alertDialogBuilder.setMessage(LanguageHelper.translateWords(PaymentTopUpActivity.this, "Payment time out!"))
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The dialog cannot be cancelled, so this button is the
                                        // only way out and it closes the screen.
                                        PaymentTopUpActivity.this.finish();
                                    }
                                });

                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // show it
                        alertDialog.show();
                    }

                }
            };
            countDownTimer.start();
        }catch (Exception e){
            // A failure here leaves the screen without a running timer and is only logged.
            e.printStackTrace();
        }

        ((TextView) findViewById(R.id.text_total_item_detail)).setText("1");
        RecyclerView mCustomRecyclerViewPayment = (RecyclerView) findViewById(R.id.custom_recycler_view_payment);
        mCustomRecyclerViewPayment.setHasFixedSize(true);

        // The same view is used as the pay button; its label switches between pay and validate in
        // onChange.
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

        // The arrow icon goes with the back behaviour of the listener above.
        menuView.setState(MaterialMenuDrawable.IconState.ARROW);

        // Anonymous adapter subclass that updates the total on each selection. With payAmount 10
        // and a service charge of 0.5, the total reads "10.50"; with no selection it goes back to
        // "10.00".
        mPaymentAdapter = new PaymentAdapter(this) {
            @Override
            public void onChange(PaymentHolder paymentHolder) {
                super.onChange(paymentHolder);

                setAmtToPayPlusServiceCharge((getSelectedPayment() != null) ? paymentHolder.getPaymentServiceCharge() : 0);


                // The PNG method validates a code sent by SMS, so its button reads validate
                // instead of pay.
                if(getSelectedPayment() != null && getSelectedPayment() instanceof PaymentHolderPNG){
                    mButtonPay.setText(R.string.validate);
                }else{
                    mButtonPay.setText(R.string.pay);
                }

            }
        };

        // An empty array gives the adapter a list to draw before the download finishes.
        mPaymentAdapter.setBillingMethods(new JSONArray());
        mPaymentAdapter.notifyDataSetChanged();

        mCustomRecyclerViewPayment.setLayoutManager(new LinearLayoutManager(this));
        mCustomRecyclerViewPayment.setAdapter(mPaymentAdapter);

        // download from server
        initializePayment();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out animation, the reverse of the one in startActivityAnimation.
        overridePendingTransition(R.anim.slide_in_left_vin, R.anim.slide_out_right_vin);
    }

    /**
     * Hides the content and shows the progress bar until the provider request answers; the request
     * carries payAmount.
     */
    private void initializePayment(){

        findViewById(R.id.content_data).setVisibility(View.GONE);
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);

        GetPaymentTopUpProvider getPaymentTopUpProvider = new GetPaymentTopUpProvider(this);
        getPaymentTopUpProvider.setAmount(payAmount);
        getPaymentTopUpProvider.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                findViewById(R.id.content_data).setVisibility(View.GONE);
                findViewById(R.id.progress_bar).setVisibility(View.GONE);
                String msg = "";

                try {
                    // A failure without a network response, such as a timeout, leaves
                    // networkResponse null; the exception is caught and the default message below
                    // is used.
                    msg = error.networkResponse.headers.get("X-MESSAGE");
                }catch (Exception e){
                    e.printStackTrace();
                }

                if(msg == null || msg.isEmpty()){
                    msg = "Could not initialize payment!";
                }

                // Both the failure dialog and the empty-list dialog go back, so the user is never
                // left on a screen with no methods.
                TesjorAlertDialog.with(PaymentTopUpActivity.this, msg)
                        .setButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PaymentTopUpActivity.this.onBackPressed();
                            }
                        }).showDialog();
            }
        });
        getPaymentTopUpProvider.execute(new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    findViewById(R.id.content_data).setVisibility(View.VISIBLE);
                    findViewById(R.id.progress_bar).setVisibility(View.GONE);

                    // Replaces the placeholder list with the server's array before checking it for
                    // emptiness.
                    mPaymentAdapter.setBillingMethods(response);
                    mPaymentAdapter.notifyDataSetChanged();
                    if (response.length() < 1) {

                        TesjorAlertDialog.with(PaymentTopUpActivity.this, "No payment available.")
                                .setButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PaymentTopUpActivity.this.onBackPressed();
                                    }
                                }).showDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Formats the sum with two decimals in the English locale, so a dot is always the decimal
     * separator.
     */
    private void setAmtToPayPlusServiceCharge(double serviceCharge){

        TextView tv = (TextView) findViewById(R.id.text_total_price_detail);
        tv.setText(String.format(Locale.ENGLISH, "%.2f", payAmount + serviceCharge));
    }

    @Override
    public void onClick(View v) {
        // Only the pay button is handled; a missing selection stops before any request is made.
        if (v == mButtonPay) {
            PaymentHolder payment = mPaymentAdapter.getSelectedPayment();
            if (payment != null) {
                executeTopUpPayment();
            } else {
                TesjorAlertDialog.with(this, "Please select your payment option.").setButtonOk().showDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps onFinish from showing a dialog for a destroyed activity.
        super.onDestroy();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * The PaymentData methods below describe a top-up that is not tied to an order: the total is
     * the base amount, and the ids, coupons, user detail and order id are empty, null or zero.
     */
    @Override
    public double getTotal() {
        return payAmount;
    }

    @Override
    public String getUid() {
        return "";
    }

    @Override
    public String getCouponUIds() {
        return "";
    }

    @Override
    public void onTransactionCompleted() {
    }

    @Override
    public long getExpiredTime() {
        // Remaining time, kept current by onTick.
        return expiredTime;
    }

    @Override
    public String getUserDetail() {
        return null;
    }

    @Override
    public int getOrderId() {
        return 0;
    }

    /**
     * Request code 100 is the success screen started in onResponse; an OK result from it is passed
     * on to this screen's caller before going back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 100){
            if(resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                onBackPressed();
            }
        }
    }

    /**
     * The context is cast to Activity, so it must be one or the cast throws; the caller receives
     * the result under request code 11.
     */
    public static void launch(Context context, double payAmount) {
        Intent intent = new Intent(context, PaymentTopUpActivity.class);
        intent.putExtra("pay_amount", payAmount);
        ((Activity) context).startActivityForResult(intent, 11);
    }

    @Override
    public void startActivityAnimation() {
        // Slide-in animation, reversed by onBackPressed.
        overridePendingTransition(R.anim.slide_in_right_vin, R.anim.slide_out_left_vin);
    }

    /**
     * Failure of a completeTopUp request.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        dismissLoadingDialog();
        try {
            // A null networkResponse or a body that is not JSON ends in the catch, which shows a
            // generic message.
            String errorBody = new String(error.networkResponse.data);
            JSONObject object = new JSONObject(errorBody);

            // Shows the body's "message" field, or an empty message when the field is absent.
            TesjorAlertDialog.with(this, object.optString("message", "")).setButtonOk().showDialog();

            Log.d("PAY ERROR", object.toString());

        } catch (Exception e) {
            e.printStackTrace();
            TesjorAlertDialog.with(this, "Payment run into problem.").setButtonOk().showDialog();
        }
    }

    /**
     * Success of a completeTopUp request.
     */
    @Override
    public void onResponse(JSONObject response) {


        // The activity finishes before the success screen is launched with request code 100, so
        // RESULT_OK is set for the caller before finishing.
        setResult(RESULT_OK);
        finish();

        // Started after finish(), as the existing note above explains.
        TopUpSuccessActivity.launchForResult(this, payAmount, 100);
    }

    /**
     * Needs a selected holder, which onClick checks first. Each validation failure shows a dialog
     * and returns before any request is sent.
     */
    public void executeTopUpPayment(){
        paymentData = mPaymentAdapter.getSelectedPayment().getExecuteTopUpPaymentData();

        // optString on these options returns an empty string for a missing key, so the checks
        // below treat missing and empty input alike.
        JSONObject paymentOption = mPaymentAdapter.getSelectedPayment().getExecuteTopUpPaymentData().optJSONObject("payment_options");

        //check for some payment
        if (mPaymentAdapter.getSelectedPayment() instanceof PaymentHolderPNG ) {
            if (paymentOption.optString("point_id").isEmpty()) {
                TesjorAlertDialog.with(this, "Please input point id.").setButtonOk().showDialog();
                return;
            }

        } else if (mPaymentAdapter.getSelectedPayment() instanceof PaymentHolderACD) {
            if (paymentOption.optString("account_type").isEmpty()) {
                TesjorAlertDialog.with(this, "Please select your account type.").setButtonOk().showDialog();
                return;
            }

            if (paymentOption.optString("account").isEmpty()) {
                TesjorAlertDialog.with(this, "Please input your " +((PaymentHolderACD) mPaymentAdapter.getSelectedPayment()).getHint()+ ".").setButtonOk().showDialog();
                return;
            }

            // An OTP must already be typed in only when the holder is not set to request one
            // (isGetOTP false).
            if (!((PaymentHolderACD) mPaymentAdapter.getSelectedPayment()).isGetOTP && ((PaymentHolderACD) mPaymentAdapter.getSelectedPayment()).otp.equals("")) {
                TesjorAlertDialog.with(this, "Please input your one time password.").setButtonOk().showDialog();
                return;
            }

        }else if (mPaymentAdapter.getSelectedPayment() instanceof PaymentHolderLUY) {
            String p = paymentOption.optString("initiator_alias");

            // strip the leading zero of the mobile number
            if (!p.isEmpty() && p.startsWith("0") && p.length() > 1) {
                p = p.substring(1, p.length());
                try {
                    // The change goes into paymentData, the object sent by the request; later
                    // checks use the local p.
                    paymentData.optJSONObject("payment_options").put("initiator_alias", p);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Rejects both an empty number and a lone "0".
            if (p.isEmpty() || p.equals("0")) {
                TesjorAlertDialog.with(this, "Please input your mobile number.").setButtonOk().showDialog();
                return;
            }

            if (paymentOption.optString("pin").isEmpty()) {
                TesjorAlertDialog.with(this, "Please input your pin.").setButtonOk().showDialog();
                return;
            }

        }

        // Every listener below dismisses this loading dialog before showing anything else.
        showLoadingDialog();

        ExecuteTopUpPayment executeTopUpPayment = new ExecuteTopUpPayment( this);
        // Three-minute timeout (180000 ms) for the payment request.
        executeTopUpPayment.setTimeOut(180000);
        executeTopUpPayment.setData(paymentData);
        executeTopUpPayment.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing isGetOTP after a failure means the next attempt passes the OTP check
                // above only if an OTP has been typed in.
                if(mPaymentAdapter.getSelectedPayment() instanceof PaymentHolderACD){
                    ((PaymentHolderACD) mPaymentAdapter.getSelectedPayment()).isGetOTP = false;
                }


                dismissLoadingDialog();

                try {

                    String errorBody = new String(error.networkResponse.data);
                    JSONObject object = new JSONObject(errorBody);
                    // Shows "message", then "reason" when "message" is absent, then an empty
                    // message.
                    TesjorAlertDialog.with(PaymentTopUpActivity.this, object.optString("message", object.optString("reason", ""))).setButtonOk().showDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                    TesjorAlertDialog.with(PaymentTopUpActivity.this, "Payment run into problem.").setButtonOk().showDialog();
                }


            }
        });
        executeTopUpPayment.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                dismissLoadingDialog();

                try {

                    // Chooses the next step by holder type. ABA, WIG and PIPAY open another
                    // screen; PNG, ACD and LUY finish through completeTopUp.
                    if(mPaymentAdapter.getSelectedPayment() instanceof PaymentHolderABA) {

                        JSONObject userDetail = new JSONObject();

                        // Null profile fields become empty strings, so the JSON always holds a
                        // string for each key.
                        userDetail.put("main_customer_email", getUserInfo().getEmail() != null ? getUserInfo().getEmail() : "");
                        userDetail.put("main_customer_lastname", getUserInfo().getProfile().getLastName() != null ? getUserInfo().getProfile().getLastName() : "");
                        userDetail.put("main_customer_firstname", getUserInfo().getProfile().getFirstName() != null ? getUserInfo().getProfile().getFirstName() : "");
                        userDetail.put("main_customer_phonenumber", getUserInfo().getPhoneNumber() != null ? getUserInfo().getPhoneNumber() : "");

                        AbaCreditActivity.launch(PaymentTopUpActivity.this, response.optString("uid"), response.optDouble("amount"), response.optDouble("paid_amount"), userDetail.toString());

                    } else if(mPaymentAdapter.getSelectedPayment() instanceof PaymentHolderWIG){

                        // getString throws when "instructions" or "payment_code" is missing; the
                        // catch below then shows the generic message.
                        TopUpPaymentWebViewActivity.launch(PaymentTopUpActivity.this, response.getString("instructions")
                                , mPaymentAdapter.getSelectedPayment().getExecuteTopUpPaymentData().getString("payment_code"));

                    } else if (mPaymentAdapter.getSelectedPayment() instanceof PaymentHolderPNG) {
                        PaymentAlertDialog paymentAlertDialog = new PaymentAlertDialog(PaymentTopUpActivity.this, PaymentAlertDialog.PaymentType.PAYGO) {
                            @Override
                            public void onPayClick(String code) {
                                showLoadingDialog();
                                // The validation code typed from the SMS becomes the security code
                                // of the completion request.
                                completeTopUp(response, code);
                            }
                        };

                        paymentAlertDialog.setDialogTitle("Enter Validation Code");
                        paymentAlertDialog.setDialogMsg("A SMS with Validation Code was sent to your phone number. Please enter it here.");
                        paymentAlertDialog.setDialogHintText("Validation Code");
                        paymentAlertDialog.show();

                    } else if (mPaymentAdapter.getSelectedPayment() instanceof PaymentHolderACD) {

                        // Three ACD cases: no OTP requested and none typed is rejected; an OTP
                        // request opens a dialog to enter it; otherwise the typed OTP is sent at
                        // once.
                        PaymentHolderACD mPayment = (PaymentHolderACD) mPaymentAdapter.getSelectedPayment();
                        if (!mPayment.isGetOTP && mPayment.otp.equals("")){
                            TesjorAlertDialog.with(PaymentTopUpActivity.this, "Please input your one time password.").setButtonOk().showDialog();
                        }else if (mPayment.isGetOTP) {
                            dismissLoadingDialog();
                            PaymentAlertDialog paymentAlertDialog = new PaymentAlertDialog(PaymentTopUpActivity.this, PaymentAlertDialog.PaymentType.PAYGO) {
                                @Override
                                public void onPayClick(String code) {
                                    showLoadingDialog();
                                    completeTopUp(response, code);
                                }
                            };

                            paymentAlertDialog.setDialogTitle("Enter One Time Password");
                            paymentAlertDialog.setDialogMsg("A SMS with One Time Password (OTP) was sent to your phone number. Please enter it here.");
                            paymentAlertDialog.setDialogHintText("One Time Password");
                            paymentAlertDialog.show();

                        }else{
                            // Uses the OTP already typed into the holder.
                            completeTopUp(response, mPayment.otp);
                        }

                    } else if (mPaymentAdapter.getSelectedPayment() instanceof PaymentHolderLUY) {

                        // Sends the payment options, including the mobile number without its
                        // leading zero.
                        completeTopUp(response, paymentData.optJSONObject("payment_options"));

                    } else if (mPaymentAdapter.getSelectedPayment() instanceof PaymentHolderPIPAY) {


                        // Passes the amount without and with the holder's service charge. With 10
                        // and 0.5, the values are 10 and 10.5.
                        PiPayActivity.launchForTopUp(PaymentTopUpActivity.this, response.optString("uid"),
                                mPaymentAdapter.getSelectedPayment().getTotalAmtToPay(),
                                (mPaymentAdapter.getSelectedPayment().getTotalAmtToPay() + mPaymentAdapter.getSelectedPayment().getPaymentServiceCharge()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    TesjorAlertDialog.with(PaymentTopUpActivity.this, "Payment run into problem.")
                            .setButtonOk()
                            .showDialog();
                }

            }
        });
    }

    /**
     * Completion that carries the method's payment options. The security code is the first
     * response's "instructions", and optInt gives 0 when "txid" is absent.
     */
    private void completeTopUp(JSONObject response, JSONObject paymentOption ){
        CompleteTopUpRequester payRequester = new CompleteTopUpRequester(this);
        payRequester.setuId(response.optString("uid"));
        payRequester.setSecurityCode(response.optString("instructions"));
        payRequester.setTxId(response.optInt("txid"));
        payRequester.setPaymentOption(paymentOption);
        payRequester.setOnErrorListener(this);
        payRequester.execute(this);
    }

    /**
     * Completion that carries a code entered by the user, such as an SMS validation code or an
     * OTP, as the security code. It has no payment options.
     */
    private void completeTopUp(JSONObject response, String code){
        CompleteTopUpRequester payRequester = new CompleteTopUpRequester(this);
        payRequester.setuId(response.optString("uid"));
        payRequester.setSecurityCode(code);
        payRequester.setTxId(response.optInt("txid"));
        payRequester.setOnErrorListener(this);
        payRequester.execute(this);
    }

}
