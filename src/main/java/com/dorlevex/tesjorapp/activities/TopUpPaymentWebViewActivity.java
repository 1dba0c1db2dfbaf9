/*
 * Reads the redirect URL each time the payment web page finishes loading and turns it into a
 * top-up outcome for two payment types. For "WIG", a URL containing "status=success" opens the
 * success screen. A URL containing "status=fail" fetches that same URL as JSON and shows the
 * server's reason before closing. For "VPC", the vpc_TxnResponseCode query parameter decides: "0"
 * means success, any other value shows vpc_Message, and pages without the parameter are ignored.
 * The success screen is started with request code 11, and a RESULT_OK from it closes this screen
 * with RESULT_OK in turn.
 */
package com.dorlevex.tesjorapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONObject;

public class TopUpPaymentWebViewActivity extends WingPaymentWebViewActivity {

    @Override
    public void onPageFinish(final WebView view, final String url) {
        // The loading dialog is dismissed on every finished page, whatever the URL turns out to
        // mean.
        dismissLoadingDialog();
        if(paymentType.equalsIgnoreCase("WIG")){
            // These are plain substring checks. A URL with neither marker, such as an intermediate
            // page, leaves the web view as it is.
            if(url.contains("status=success")){
                onSuccess();
                finish();
            }else if(url.contains("status=fail")){
                // getBaseUrl returns the failure URL itself, getFunctionName returns null and the
                // auth callback adds nothing, so the JSON fetch is aimed at that same page.
                new TesjorJSONObjectRequest(TopUpPaymentWebViewActivity.this){

                    @Override
                    public void onCreateAuthType(TesjorSuperRequest.AuthHolder tesjorOAuth2) {

                    }

                    @Override
                    public String getFunctionName() {
                        return null;
                    }

                    @Override
                    public String getBaseUrl() {
                        return url;
                    }
                }.setOnErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The default text stays when the error has no response body or the body
                        // is not JSON. A body like {"message":"Declined","reason":"Expired card"}
                        // becomes "Declined. Expired card", and a missing key contributes an empty
                        // string.
                        String errorMsg = "Payment not success.";
                        try{
                            JSONObject response = new JSONObject(new String(error.networkResponse.data));
                            errorMsg = (response.optString("message") + ". " + response.optString("reason"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // In both the error and response branches, this screen closes only after
                        // the user taps OK on the dialog.
                        TesjorAlertDialog.with(TopUpPaymentWebViewActivity.this, errorMsg).setButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).showDialog();
                    }
                }).execute(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        TesjorAlertDialog.with(TopUpPaymentWebViewActivity.this, response.optString("reason")).setButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).showDialog();
                    }
                });
            }

        }else if(paymentType.equalsIgnoreCase("VPC")) {
            // A missing response code matches neither branch, so the page stays open. "0" is the
            // only success value; for example "5" shows "Payment failed: " followed by
            // vpc_Message.
            if (getParseParameter(url, "vpc_TxnResponseCode") != null && !getParseParameter(url, "vpc_TxnResponseCode").equals("0")) {
                TesjorAlertDialog.with(TopUpPaymentWebViewActivity.this, "Payment failed: " + getParseParameter(url, "vpc_Message") + ".").setButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).showDialog();
            } else if (getParseParameter(url, "vpc_TxnResponseCode") != null && getParseParameter(url, "vpc_TxnResponseCode").equals("0")) {
                // Unlike the WIG success path, this screen is not finished here. It stays under
                // the success screen and receives that screen's result.
                onSuccess();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code onSuccess uses through TopUpSuccessActivity.launch.
        if(requestCode==11 && resultCode==RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void onSuccess(){
        TopUpSuccessActivity.launch(TopUpPaymentWebViewActivity.this, getTopUpAmount());
    }

    /**
     * The context must be an Activity, because the screen is started through it for a result with
     * request code 100; any other Context fails the cast.
     */
    public static void launch(Context context, String paymentLink, String paymentType){
        // The parent class builds the intent with the link and type extras. setClass then points
        // it at this subclass so that onPageFinish here handles the pages.
        Intent i = WingPaymentWebViewActivity.newIntent(context, paymentLink, paymentType);
        i.setClass(context, TopUpPaymentWebViewActivity.class);
        ((Activity) context).startActivityForResult(i, 100);
    }

}
