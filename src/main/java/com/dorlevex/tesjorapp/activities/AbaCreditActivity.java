/*
 * Shows a merchant payment page in a WebView by posting the customer's details, the transaction
 * id, the paid amount and an HMAC signature to a URL read from resources, while a countdown limits
 * how long the user has. Every input arrives as an intent extra set by launch, and the getters
 * read the intent again on each call. The screen returns RESULT_OK when the PAYMENTCOMPLETE dialog
 * is dismissed or a request-code-11 child returns OK, and result 2 when the countdown runs out. It
 * leaves through the back transition when the user confirms exit. The countDownTimer field is
 * cancelled on completion and on destroy, so the time-out dialog does not appear afterwards.
 */
package com.dorlevex.tesjorapp.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.interfaces.PaymentData;
import com.dorlevex.tesjorapp.utils.Base64;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.views.DialogTransactionStatus.TesjorPopUpDialogTransactionStatusPAYMENTCOMPLETE;
import com.dorlevex.tesjorapp.views.TesjorErrorHandleView;

import java.net.URLEncoder;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class AbaCreditActivity extends BaseActivity {

    private TextView mTextViewTimer;
    /**
     * Set in onCreate, but it stays null if building the timer throws, which is why each cancel is
     * null-checked.
     */
    private CountDownTimer countDownTimer;
    /**
     * Loading overlay that is visible from onCreate until a page finishes loading.
     */
    private TesjorErrorHandleView errorHandleView;

    @Override
    public void onReceiveEvent(String eventName, JSONObject data) {
        // Only PAYMENTCOMPLETE is handled, compared without regard to case; any other event is
        // ignored.
        if (eventName.equalsIgnoreCase("PAYMENTCOMPLETE")) {
            // A missing paid_with_khmer_wallet flag counts as false, so the dialog still shows;
            // when the flag is true this method does nothing.
            if (!data.optBoolean("paid_with_khmer_wallet", false)) {
                // Stop the countdown first so its time-out dialog cannot pop up over the
                // completion dialog.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                final TesjorPopUpDialogTransactionStatusPAYMENTCOMPLETE paymentCompleteDialog = new TesjorPopUpDialogTransactionStatusPAYMENTCOMPLETE(this);
                paymentCompleteDialog.setData(data);
                paymentCompleteDialog.build().show();
                paymentCompleteDialog.setOnDialogClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        paymentCompleteDialog.getDialog().dismiss();
                    }
                });
                // Any dismissal, by the button or otherwise, reports RESULT_OK and closes the
                // screen.
                paymentCompleteDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // The address is compared without regard to case; reaching it opens the success screen
            // with the amount extra, not the paid amount.
            if (url.equalsIgnoreCase("https://www.shop.example/")) {
                TopUpSuccessActivity.launch(AbaCreditActivity.this, getAmount());
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished page, so the overlay stays hidden once the first load
            // completes.
            errorHandleView.setVisibility(View.GONE);
        }
    };

    /**
     * Left empty, so this screen does nothing when this hook is called.
     */
    @Override
    public void statusBarTransparent() {
    }

    @SuppressLint({"SetTextI18n", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aba_credit_activity);
        errorHandleView = (TesjorErrorHandleView) findViewById(R.id.error_view);
        errorHandleView.setViewMode(TesjorErrorHandleView.Mode.LOADING);
        errorHandleView.setVisibility(View.VISIBLE);
        mTextViewTimer = (TextView) findViewById(R.id.toolbar_timer_payment);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Payment");

        WebView webView = (WebView) findViewById(R.id.web_view_aba);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(getWebViewClient());

        StringBuilder postData = new StringBuilder();
        // getUserDetail returns null when the userDetail extra fails to parse, which sends the
        // form with empty customer fields instead.
        if (getUserDetail() != null) {
            String phoneNumber = getUserDetail().optString("main_customer_phonenumber");
            try {
                // Example: "855-12345678" becomes "012345678"; a value with no dash throws on
                // index 1, is caught, and the raw number is kept.
                phoneNumber = "0" + getUserDetail().optString("main_customer_phonenumber").split("-")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Customer fields are URL-encoded, while tran_id and amount are appended as they are;
            // the amount uses the double's string form, e.g. 25 becomes "25.0", the same text that
            // getHash signs.
            postData.append("firstname=").append(urlEncode(getUserDetail().optString("main_customer_firstname")))
                    .append("&lastname=").append(urlEncode(getUserDetail().optString("main_customer_lastname")))
                    .append("&email=").append(urlEncode(getUserDetail().optString("main_customer_email")))
                    .append("&phone=").append(urlEncode(phoneNumber))
                    .append("&tran_id=").append(getTranId())
                    .append("&amount=").append(getPaidAmount())
                    .append("&hash=").append(getHash());
        } else {
            // Same transaction, amount and hash as above, only with blank customer fields.
            postData.append("firstname=").append("").append("&lastname=").append("")
                    .append("&email=").append("")
                    .append("&phone=").append("")
                    .append("&tran_id=").append(getTranId())
                    .append("&amount=").append(getPaidAmount())
                    .append("&hash=").append(getHash());
        }

        // The form string is sent as the POST body of the page load.
        webView.postUrl(getString(R.string.aba_merchant_url), postData.toString().getBytes());
        // Defaults to 0 when the extra is absent, in which case the countdown finishes at once and
        // shows the time-out dialog.
        long millisInFuture = getIntent().getLongExtra("expiredTime", 0);

        // Cap the payment window at five minutes
        if (millisInFuture > 300000) {
            millisInFuture = 300000;
        }
        try {
            // Ticks once per 1000 ms until millisInFuture has elapsed.
            countDownTimer = new CountDownTimer(millisInFuture, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Example: 125000 ms left gives 125 s, so 2 minutes and 5 seconds, shown as
                    // "2:05".
                    long seconds = millisUntilFinished / 1000;
                    long minutes = seconds / 60;
                    seconds = seconds % 60;
                    mTextViewTimer.setText(String.format(Locale.US, "%d:%02d", minutes, seconds));
                }

                public void onFinish() {
                    // Forces "0:00", because the last tick may have shown a value above zero.
                    mTextViewTimer.setText(String.format(Locale.US, "%d:%02d", 0, 0));
                    // No dialog if the activity is already closing, for instance after the user
                    // backed out.
                    if (!isFinishing()) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AbaCreditActivity.this);
                        alertDialogBuilder.setMessage(LanguageHelper.translateWords(AbaCreditActivity.this, "Payment time out!"))
                                .setCancelable(false)
                                .setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Result code 2 marks the time-out ending for the
                                                // caller.
                                                setResult(2);
                                                finish();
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
        // The arrow asks for confirmation before leaving instead of closing straight away.
        MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeABAPaymentWebview();
            }
        });
        menuView.setState(MaterialMenuDrawable.IconState.ARROW);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super so the leaving screen slides out to the right.
        overridePendingTransition(R.anim.slide_in_left_vin, R.anim.slide_out_right_vin);
    }

    @Override
    protected void onDestroy() {
        // Cancelling prevents onFinish from running after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void startActivityAnimation() {
        overridePendingTransition(R.anim.slide_in_right_vin, R.anim.slide_out_left_vin);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child started with request code 11 that returns OK ends this screen with OK as well.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * The context must be an Activity that also implements PaymentData, or a cast throws. The
     * expiry comes from getExpiredTime, and the screen starts with request code 100.
     */
    public static void launch(final Context context, String transactionId, double amount, double paidAmount, final String userDetail) {
        Intent theIntent = new Intent(context, AbaCreditActivity.class);
        long millisInFuture = ((PaymentData) context).getExpiredTime();
        theIntent.putExtra("transactionId", transactionId);
        theIntent.putExtra("amount", amount);
        theIntent.putExtra("paid_amount", paidAmount);
        theIntent.putExtra("userDetail", userDetail);
        theIntent.putExtra("expiredTime", millisInFuture);
        ((Activity) context).startActivityForResult(theIntent, 100);
    }

    /**
     * Parses the extra again on each call and returns null on a JSONException, so callers must
     * check for null.
     */
    private JSONObject getUserDetail() {
        JSONObject userDetail = null;
        try {
            userDetail = new JSONObject(getIntent().getStringExtra("userDetail"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userDetail;
    }

    /**
     * Signs merchant id + transaction id + paid amount with HMAC-SHA512 keyed by the merchant key
     * resource, then Base64-encodes and URL-encodes the result. Any exception leaves the hash
     * empty.
     */
    private String getHash() {
        String mac = "";
        String data = getString(R.string.aba_merchant_id)
                + getTranId() + getPaidAmount();
        try {
            final SecretKeySpec signingKey = new SecretKeySpec(getString(R.string.aba_merchant_key).getBytes("UTF-8"), "HmacSHA512");
            final Mac sha256HMAC = Mac.getInstance("HmacSHA512");
            sha256HMAC.init(signingKey);
            // URL-encoding keeps Base64's '+', '/' and '=' intact inside the form body.
            mac = URLEncoder.encode(Base64.encodeBytes(sha256HMAC.doFinal(data.getBytes("UTF-8"))), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * Returns the input unchanged if encoding throws.
     */
    private String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    public String getTranId() {
        return getIntent().getStringExtra("transactionId");
    }

    public double getAmount() {
        return getIntent().getDoubleExtra("amount", 0);
    }

    public double getPaidAmount() {
        return getIntent().getDoubleExtra("paid_amount", 0);
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    /**
     * The dialog can be cancelled; "No" only closes it.
     */
    private void closeABAPaymentWebview() {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit from " +
                        "ABA payment page?").setCancelable(true)
                .setPositiveButton(LanguageHelper.translateWords(this, "Yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Goes through onBackPressed, so leaving plays the slide-out transition.
                        onBackPressed();
                    }
                }).setNegativeButton(LanguageHelper.translateWords(this, "No"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).create().show();
    }
}
