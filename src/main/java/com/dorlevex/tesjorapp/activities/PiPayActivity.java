/*
 * Runs a PiPay payment inside a WebView. onCreate posts a form with the order id, amount, UTC
 * order date and an MD5 digest to the payment page, and starts a countdown shown in the toolbar.
 * The WebViewClient field watches page loads: it backs out on the cancel page and opens the top-up
 * success screen on a matching callback. The screen closes with RESULT_OK when the PAYMENTCOMPLETE
 * dialog is dismissed or when a child started with request 11 returns OK, and with result code 2
 * after the countdown runs out. Callers must be an Activity that implements PaymentData, and they
 * start this screen for result with request code 100.
 */
package com.dorlevex.tesjorapp.activities;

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
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.views.DialogTransactionStatus.TesjorPopUpDialogTransactionStatusPAYMENTCOMPLETE;
import com.dorlevex.tesjorapp.views.TesjorErrorHandleView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class PiPayActivity extends BaseActivity {

    /**
     * Installed in onCreate through getWebViewClient. Only the URL at the start of each load is
     * matched, by substring, and page content is never inspected.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A load of the cancel address that also carries the status=0200 marker closes the
            // screen the same way as back.
            if (url.contains("https://www.payapp.example/") && url.contains("status=0200")) {
                onBackPressed();
            } else if (url.contains("payments/callback-pipay?status=0000") && url.contains("orderID=TSJ-TOPUP")) {
                // Only callbacks with status=0000 for an order id containing TSJ-TOPUP lead here.
                // originalAmount is set only by launchForTopUp, so any other launch would pass 0.
                TopUpSuccessActivity.launch(PiPayActivity.this, getIntent().getDoubleExtra("originalAmount",0f));
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished load, redirects included, so the loading overlay is hidden
            // once any page is shown.
            errorHandleView.setVisibility(View.GONE);
        }
    };

    private TesjorErrorHandleView errorHandleView;

    private TextView mTextViewTimer;
    private CountDownTimer countDownTimer;

    /**
     * The context is cast to both PaymentData and Activity, so any other context throws
     * ClassCastException. The fee is added to the order total: a total of 20.0 with a fee of 0.5
     * posts 20.5.
     */
    public static void launch(Context context, double fee) {
        Intent intent = new Intent(context, PiPayActivity.class);
        PaymentData data = (PaymentData) context;
        intent.putExtra("orderId", data.getUid());
        intent.putExtra("orderAmount", data.getTotal() + fee);
        intent.putExtra("expiredTime", data.getExpiredTime());
        ((Activity) context).startActivityForResult(intent, 100);
    }

    /**
     * Unlike launch, the id and both amounts come from the arguments. Only the expiry time is
     * still read from the PaymentData context.
     */
    public static void launchForTopUp(Context context, String id, double originalAmount, double orderAmount) {
        Intent intent = new Intent(context, PiPayActivity.class);
        PaymentData data = (PaymentData) context;
        intent.putExtra("orderId", id);
        intent.putExtra("orderAmount", orderAmount);
        intent.putExtra("originalAmount", originalAmount);
        intent.putExtra("expiredTime", data.getExpiredTime());
        ((Activity) context).startActivityForResult(intent, 100);
    }

    @Override
    public void onReceiveEvent(String eventName, JSONObject data) {
        // The name match ignores case. Other event names, and events whose data sets
        // paid_with_khmer_wallet to true, fall through with no effect.
        if (eventName.equalsIgnoreCase("PAYMENTCOMPLETE")
                && !data.optBoolean("paid_with_khmer_wallet", false)) {
            // The countdown is stopped first so the timeout dialog cannot appear over the
            // completion dialog.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            final TesjorPopUpDialogTransactionStatusPAYMENTCOMPLETE tj = new TesjorPopUpDialogTransactionStatusPAYMENTCOMPLETE(this);
            tj.setData(data);
            tj.build().show();
            tj.setOnDialogClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tj.getDialog().dismiss();
                }
            });
            // However the dialog is dismissed, by its button or otherwise, the screen reports
            // RESULT_OK to its caller and closes.
            tj.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        }
    }

    /**
     * Empty override, so nothing runs for this hook in this activity.
     */
    @Override
    public void statusBarTransparent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aba_credit_activity);

        errorHandleView = (TesjorErrorHandleView) findViewById(R.id.error_view);
        errorHandleView.setViewMode(TesjorErrorHandleView.Mode.LOADING);
        errorHandleView.setVisibility(View.VISIBLE);

        mTextViewTimer = (TextView) findViewById(R.id.toolbar_timer_payment);

        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.text_payment);

        WebView webView = (WebView) findViewById(R.id.web_view_aba);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String postUrl = "https://onlinepayment-item_auction.pipay.com/starttransaction";


        webView.setWebViewClient(getWebViewClient());

        String merchantId = "YOUR_PIPAY_MERCHANT_ID";

        String orderId = getIntent().getStringExtra("orderId");
        double orderAmount = getIntent().getDoubleExtra("orderAmount", 0);
        String orderDescription = "Order.20171123";

        // The digest input is the plain concatenation of merchant id, order id and the double's
        // string form, so an amount of 10 appears as 10.0 in the text.
        String digest = String.valueOf(merchantId + orderId + orderAmount);
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Signum 1 makes the hash a positive number, and toString(16) prints it as lowercase
            // hex without leading zeros. If MD5 is unavailable, the unhashed concatenation above
            // is sent instead.
            digest = new BigInteger(1, md.digest(digest.getBytes())).toString(16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        String postData = "";
        postData += "mid=" + merchantId +
                "&lang=en&orderid=" + orderId +
                "&orderDesc=" + orderDescription +
                "&orderAmount=" + orderAmount +
                "&currency=USD" +
                "&sid=YOUR_PIPAY_STORE_ID&did=YOUR_PIPAY_DEVICE_ID";

        Calendar calendar = Calendar.getInstance();

        // A literal Z plus the UTC zone writes the order date in UTC, and Locale.US keeps the
        // digits ASCII.
        SimpleDateFormat dateCre = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateCre.setTimeZone(TimeZone.getTimeZone("UTC"));
        postData += "&orderDate=" + dateCre.format(calendar.getTime()) +
                "&trType=1&confirmURL=https://apidev.payapp.example/v1/dataservice/payments/callback-pipay" +
                "&cancelURL=https://www.payapp.example/" +
                "&var1=Extra information" +
                "&digest=" + digest +
                "&submit=https://www.paypalobjects.com/en_US/i/btn/btn_buynow_LG.gif";


        // The form body is sent as the POST payload, turned into bytes with the platform default
        // charset.
        webView.postUrl(postUrl, postData.getBytes());

        // A missing extra gives 0, in which case CountDownTimer calls onFinish at once and the
        // timeout dialog shows. Any longer expiry is capped at 300000 ms.
        long expiredTime = getIntent().getLongExtra("expiredTime", 0);
        if (expiredTime > (60 * 1000) * 5) {
            expiredTime = (60 * 1000) * 5; // 5 minutes
        }
        try {
            countDownTimer = new CountDownTimer(expiredTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    final long INTERVAL = 1000;
                    // Whole seconds left are split into minutes and seconds: 125000 ms gives 125
                    // s, which is shown as 2:05.
                    long aSeconds = millisUntilFinished / INTERVAL;

                    long aMins = aSeconds / 60;
                    aSeconds = aSeconds % 60;

                    mTextViewTimer.setText(String.format(Locale.US, "%d:%02d",
                            aMins, aSeconds));
                }

                @Override
                public void onFinish() {
                    mTextViewTimer.setText(String.format(Locale.US, "%d:%02d",
                            0, 0));

                    // The dialog is skipped when the activity is already closing, for example
                    // after the completion dialog called finish.
                    if (!isFinishing()) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PiPayActivity.this);
                        alertDialogBuilder
                                .setMessage(LanguageHelper.translateWords(PiPayActivity.this, "Payment time out!"))
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // result code for a timed-out payment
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

        MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar button asks for confirmation first. The system back key is not
                // intercepted and leaves directly.
                closePipayPaymentWebview();
            }
        });
        menuView.setState(MaterialMenuDrawable.IconState.ARROW);
    }

    @Override
    public void onBackPressed() {
        // Plays the slide-out pair after the base back handling, for the toolbar path and the
        // system key alike.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left_vin, R.anim.slide_out_right_vin);
    }

    @Override
    public void startActivityAnimation() {
        // Slide-in-from-right pair, the entering counterpart of the pair used in onBackPressed.
        overridePendingTransition(R.anim.slide_in_right_vin, R.anim.slide_out_left_vin);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from a child started with request code 11 is passed up to this screen's
        // caller, and the screen closes.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    public android.webkit.WebViewClient getWebViewClient() {
        return webViewClient;
    }

    private void closePipayPaymentWebview() {
        // Yes leaves through onBackPressed, so the slide-out animation still plays. No only
        // dismisses the dialog, and the payment page stays open.
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage("Are you sure you want to exit from PIPAY payment page?")
                .setCancelable(true)
                .setPositiveButton(LanguageHelper.translateWords(this, "Yes"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onBackPressed();
                    }
                })
                .setNegativeButton(LanguageHelper.translateWords(this, "No"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                    }
                });

        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }
}
