/*
 * Hosts a payment page in a WebView and races it against a countdown. The caller supplies a
 * payment URL, a type and an expiry through the intent extras built by newIntent. onCreate starts
 * a once-per-second timer capped at five minutes, shows a loading dialog and loads the URL. Each
 * finished page goes to onPageFinish, which dismisses the loader and, depending on the payment
 * type, reads the URL to detect failure and show an alert that finishes the screen. A
 * PAYMENTCOMPLETE event arriving through onReceiveEvent cancels the timer and shows a status
 * dialog whose dismissal returns RESULT_OK, while timer expiry returns result code 2.
 */
package com.dorlevex.tesjorapp.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.interfaces.PaymentData;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;
import com.dorlevex.tesjorapp.views.DialogTransactionStatus.TesjorPopUpDialogTransactionStatusPAYMENTCOMPLETE;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import org.json.JSONObject;

public class WingPaymentWebViewActivity extends BaseActivity {
    /**
     * Countdown length in milliseconds, read from the "expiredTime" extra in onCreate and clamped
     * to 300000; it is 0 when the extra is absent.
     */
    private long expiredTime;
    /**
     * Cancelled on payment completion and in onDestroy, so onFinish cannot raise a timeout dialog
     * once the outcome is known or the screen is being destroyed.
     */
    private CountDownTimer countDownTimer;
    private TextView mTextViewTimer;
    private WebView webView;

    /**
     * Read from the "payment_type" extra; onPageFinish compares it case-insensitively with "WIG"
     * and "VPC" to choose how a loaded URL is interpreted.
     */
    public String paymentType;

    @Override
    public void statusBarTransparent() {

    }

    @Override
    public void startActivityAnimation() {
        overridePendingTransition(R.anim.slide_in_right_vin, R.anim.slide_out_left_vin);
    }

    @Override
    public void onReceiveEvent(String function, JSONObject data) {
        // Only PAYMENTCOMPLETE events are handled, and only when paid_with_khmer_wallet is not
        // true (a missing flag counts as false); every other event is ignored here.
        if (function.equalsIgnoreCase("PAYMENTCOMPLETE") && !data.optBoolean("paid_with_khmer_wallet", false)) {

            // Stops the countdown so a timeout alert cannot appear over the completion dialog.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            final TesjorPopUpDialogTransactionStatusPAYMENTCOMPLETE tj = new TesjorPopUpDialogTransactionStatusPAYMENTCOMPLETE(this);
            tj.setData(data);
            tj.build().show();
            tj.setOnDialogClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tj.getDialog().dismiss();
                }
            });

            // Dismissal, whether from the click handler above or any other way, is the single
            // point that reports RESULT_OK and closes the screen.
            tj.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wing_payment_web_view);

        paymentType = getIntent().getStringExtra("payment_type");
        mTextViewTimer = (TextView) findViewById(R.id.toolbar_timer_payment);
        expiredTime = getIntent().getLongExtra("expiredTime", 0);
        try {
            // Caps the countdown at five minutes: 600000 becomes 300000, while 120000 is kept
            // unchanged.
            if (expiredTime > 300000) {
                expiredTime = 300000;
            }
            countDownTimer = new CountDownTimer(expiredTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Splits the remaining time into minutes and zero-padded seconds; 125400 ms
                    // gives 125 s, i.e. 2 minutes and 5 seconds, shown as 2:05.
                    long seconds = millisUntilFinished / 1000;
                    long minute = seconds / 60;
                    seconds = seconds % 60;
                    mTextViewTimer.setText(String.format(Locale.US, "%d:%02d", minute, seconds));
                }

                @Override
                public void onFinish() {
                    mTextViewTimer.setText(String.format(Locale.US, "%d:%02d", 0, 0));
                    // No timeout dialog is built when the activity is already being finished.
                    if(!isFinishing()) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(WingPaymentWebViewActivity.this);

                        alertDialogBuilder.setMessage(LanguageHelper.translateWords(WingPaymentWebViewActivity.this, "Payment time out!")).setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Result code 2 marks the timeout path, distinct from the
                                        // RESULT_OK returned after completion.
                                        setResult(2);
                                        finish();
                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }
            }.start();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The loading dialog stays up until a page finishes loading and onPageFinish dismisses it.
        showLoadingDialog();
        MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWingPaymentWebview();
            }
        });
        menuView.setState(MaterialMenuDrawable.IconState.ARROW);
        TextView textView = (TextView) findViewById(R.id.text_payment);
        textView.setText("Payment");
        webView = (WebView) findViewById(R.id.web_view_wing);
        // JavaScript is turned on for the loaded page, which is why onCreate carries the
        // SetJavaScriptEnabled suppression.
        webView.getSettings().setJavaScriptEnabled(true);
        // The shared client forwards each finished page load to onPageFinish.
        webView.setWebViewClient(getWebViewClient());
        webView.loadUrl(getIntent().getStringExtra("payment_url"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide so leaving mirrors the entry animation from
        // startActivityAnimation.
        overridePendingTransition(R.anim.slide_in_left_vin, R.anim.slide_out_right_vin);
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private WebViewClient webViewClient= new WebViewClient(){
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onPageFinish(view,url);
        }
    };


    /**
     * Runs after every page load, so it sees each URL the payment flow navigates to. For WIG, a
     * URL containing status=fail triggers a request to that same URL and an alert built from its
     * reply, while a status=success URL does nothing here. For VPC, a vpc_TxnResponseCode other
     * than "0" shows a failure alert with vpc_Message. The OK button of any of these alerts
     * finishes the activity without setting a result.
     */
    public void onPageFinish (WebView view,final String url){
        dismissLoadingDialog();
        if (paymentType.equalsIgnoreCase("WIG")) {
            if (url.contains("status=success")) {

            } else if (url.contains("status=fail")) {
                // The request targets the failure URL itself, with no function name and no auth
                // added in onCreateAuthType.
                TesjorJSONObjectRequest request = new TesjorJSONObjectRequest(WingPaymentWebViewActivity.this) {

                    @Override
                    public String getFunctionName() {
                        return null;
                    }

                    @Override
                    public String getBaseUrl() {
                        return url;
                    }

                    @Override
                    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
                    }
                };

                request.setOnErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Fallback kept when the error has no body or the body is not JSON;
                        // otherwise message and reason are joined, e.g.
                        // {"message":"Declined","reason":"Card expired"} gives "Declined. Card
                        // expired".
                        String errorMsg = "Payment not success.";
                        try {
                            JSONObject object = new JSONObject(new String(error.networkResponse.data));
                            errorMsg = object.optString("message") + ". " + object.optString("reason");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        TesjorAlertDialog.with(WingPaymentWebViewActivity.this, errorMsg)
                                .setButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).showDialog();
                    }
                }).execute(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // A successful reply still ends the screen; its reason field, or an empty
                        // string if absent, is shown before finishing.
                        TesjorAlertDialog.with(WingPaymentWebViewActivity.this, response.optString("reason"))
                                .setButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).showDialog();
                    }
                });
            }
        } else if (paymentType.equalsIgnoreCase("VPC")) {
            // getParseParameter returns null when the parameter is absent, so such pages are left
            // alone, and "0" counts as no failure; ?vpc_TxnResponseCode=5&vpc_Message=Declined
            // shows "Payment failed: Declined.".
            if(getParseParameter(url, "vpc_TxnResponseCode") != null
                    && !getParseParameter(url, "vpc_TxnResponseCode").equals("0")) {
                    TesjorAlertDialog.with(WingPaymentWebViewActivity.this, "Payment failed: " + getParseParameter(url, "vpc_Message") + ".")
                            .setButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).showDialog();
            }
        }
    }

    public WebViewClient getWebViewClient(){
        return webViewClient;
    }

    /**
     * context must be an Activity, because this screen is started for a result with request code
     * 100.
     */
    public static void launch(Context context, String payment_url, String paymentType) {
        Intent i = newIntent(context, payment_url, paymentType);
        ((Activity) context).startActivityForResult(i, 100);
    }

    /**
     * context must implement PaymentData: its expiry time and total are read and stored as the
     * expiredTime and top_amount extras alongside the URL and type.
     */
    public static Intent newIntent(Context context, String payment_url, String paymentType) {
        Intent i = new Intent(context, WingPaymentWebViewActivity.class);

        long expiredTime = ((PaymentData)context).getExpiredTime();
        i.putExtra("payment_type", paymentType);
        i.putExtra("payment_url", payment_url);
        i.putExtra("expiredTime", expiredTime);
        i.putExtra("top_amount", ((PaymentData)context).getTotal());

        return i;
    }

    /**
     * Reads back the top_amount extra stored by newIntent, or 0 when it is absent.
     */
    public double getTopUpAmount() {
        return getIntent().getDoubleExtra("top_amount", 0);
    }

    /**
     * Asks for confirmation before leaving; Yes goes through onBackPressed so the exit animation
     * plays, while No or cancelling just closes the dialog.
     */
    private void closeWingPaymentWebview() {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);

        alertDialogBuilder.setMessage("Are you sure you want to exit from WING payment page?").setCancelable(true)
                .setPositiveButton(LanguageHelper.translateWords(this, "Yes"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onBackPressed();
                    }
                })
                .setNegativeButton(LanguageHelper.translateWords(this, "No"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Parses url and returns the decoded value of the named query parameter, or null when the
     * parameter is not present.
     */
    public String getParseParameter(String url,String parameter){
        Uri uriParse = Uri.parse(url);
        return uriParse.getQueryParameter(parameter);
    }

}
