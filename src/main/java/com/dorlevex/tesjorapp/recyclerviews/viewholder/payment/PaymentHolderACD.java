/*
 * Builds and drives one payment row that collects an account type, an account number and a
 * one-time password. getNewHolder inflates the layout and stores its widgets in fields, and every
 * other method that reads those fields depends on it having run first. executePayment checks the
 * inputs and sends an ExecutePayment request. On success it either opens a dialog asking for the
 * OTP, when isGetOTP was set by getOneTimePassword, or hands the typed OTP straight to onPay
 * together with the returned txid. Picking an account type in the dialog sets accountType and
 * hint, which validation and the request later read back.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.payment;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.PaymentActivity;
import com.dorlevex.tesjorapp.activities.PaymentTopUpActivity;
import com.dorlevex.tesjorapp.activities.YoutubePlayerActivity;
import com.dorlevex.tesjorapp.dialog.PaymentAlertDialog;
import com.dorlevex.tesjorapp.interfaces.PaymentData;
import com.dorlevex.tesjorapp.model.requesters.ExecutePayment;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHolderACD extends PaymentHolder implements View.OnClickListener{

    private LinearLayout layoutAccountType;
    private TextView text_amountToPay, text_accountType;
    private EditText edtext_cardNumber, edtext_oneTimePassword;
    private RadioButton radiobtn_check;
    private Button btnReqOTP;
    private List<AccountType> accountTypes;
    private View view_inputDataLayout;
    /**
     * Holds the callback last passed to executePayment; getOneTimePassword reuses it, so it is
     * null if the OTP button is pressed before any executePayment call.
     */
    private PaymentHolder.OnExecuteCallback mCallback;
    /**
     * Empty until a type is picked in the account type dialog; executePayment treats the empty
     * string as "nothing selected".
     */
    private String accountType ="";
    /**
     * Serves both as the number field's hint and as the noun in the "Please input your ..."
     * message, so it changes with the chosen account type.
     */
    private String hint = "Card Number";
    /**
     * Set to true by getOneTimePassword and never reset in this class, so once an OTP is requested
     * every later executePayment skips the OTP field check and uses the OTP dialog instead.
     */
    public boolean isGetOTP = false;
    public String otp = "";
    private JSONObject paymentTopUpData;
    /**
     * Taken from the payment response; optInt gives 0 when "txid" is absent, and the OTP dialog's
     * click handler reads this field when it fires.
     */
    private int txId;

    public PaymentHolderACD(Context context) {
        super(context);
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
        // Needs getNewHolder to have run first, because edtext_cardNumber is only assigned there.
        edtext_cardNumber.setHint(hint);
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getNumber() {
        return edtext_cardNumber.getText().toString().trim();
    }

    @Override
    public void executePayment(final PaymentHolder.OnExecuteCallback callback) {

        mCallback = callback;
        // Read before validation so that the non-dialog success branch sends the value as it was
        // typed at submit time.
        otp = edtext_oneTimePassword.getText().toString().trim();

        // The checks run in order (account type, number, OTP), and only the first missing input is
        // reported, with no request sent. For example, with type "2" chosen and an empty number,
        // the message reads "Please input your Account Number."
        if(getAccountType().equals("")){

            TesjorAlertDialog.with(getContext(),"Please select your account type.")
                    .setButtonOk()
                    .showDialog();

        }else if(getNumber().equals("")){

            TesjorAlertDialog.with(getContext(),"Please input your "+getHint()+".")
                    .setButtonOk()
                    .showDialog();

        }else if(isGetOTP == false && otp.equals("")){
            // The OTP field is only required when no OTP was requested through the button; on the
            // request path the password is collected later in a dialog.
            TesjorAlertDialog.with(getContext(),"Please input your one time password.")
                    .setButtonOk()
                    .showDialog();
        }else{

            // This method dismisses the progress dialog on error and in the OTP branch of success;
            // the other success branch calls onPay without dismissing it here.
            customProgressDialog.show();

            if(callback != null)
                callback.onPreExecute();

            ExecutePayment executePayment = new ExecutePayment(getContext());
            // The hosting context must implement PaymentData, or this cast throws
            // ClassCastException.
            executePayment.setOrderId(((PaymentData) getContext()).getUid());
            executePayment.setPaymentCode(ExecutePayment.ACLEDA);
            executePayment.setAccount(getNumber());
            executePayment.setAccountType(getAccountType());
            executePayment.setTimeOut(180000);
            executePayment.setOnErrorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // The callback hears about the failure before the error dialog is built.
                    if(mCallback != null)
                        mCallback.onPostExecute(false);

                    customProgressDialog.dismiss();

                    try {
                        // networkResponse can be null, for example on a timeout. That, or a body that
                        // is not JSON, is caught below and a general message is shown.
                        String errorBody = new String(error.networkResponse.data);
                        JSONObject object = new JSONObject(errorBody);
                        // Prefers "reason", then falls back to "message"; when both are absent,
                        // optString returns an empty string and the dialog shows no text.
                        TesjorAlertDialog.with(getContext(), object.optString("reason", object.optString("message")))
                                .setButtonOk()
                                .showDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        TesjorAlertDialog.with(getContext(), "Payment failed. Please try again.")
                                .setButtonOk()
                                .showDialog();
                    }

                }
            });

            executePayment.execute(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    if(mCallback != null)
                        mCallback.onPostExecute(true);

                    txId = response.optInt("txid");

                    // The OTP path asks for the password after the request succeeds; otherwise the
                    // password already typed in the field is used.
                    if(isGetOTP){
                        customProgressDialog.dismiss();
                        PaymentAlertDialog paymentAlertDialog = new PaymentAlertDialog(getContext(), PaymentAlertDialog.PaymentType.PAYGO) {
                            @Override
                            public void onPayClick(String dataValue) {
                                // The value typed into the dialog becomes the OTP passed to onPay,
                                // together with the txId stored from this response.
                                PaymentHolderACD.this.customProgressDialog.show();
                                PaymentHolderACD.this.onPay(dataValue, txId, 0);
                            }
                        };
                        paymentAlertDialog.setDialogTitle("Enter One Time Password");
                        paymentAlertDialog.setDialogMsg("A SMS with One Time Password (OTP) was sent to your" +
                                " phone number. Please enter it here.");
                        paymentAlertDialog.setDialogHintText("One Time Password");

                        try {
                        paymentAlertDialog.show();
                        }catch (Exception e){
                        }
                    }else{
                        // No dialog is needed here, because otp was read from the field and
                        // checked as non-empty before the request.
                        onPay(otp, txId, 0);
                    }
                }
            });

        }
    }

    @Override
    public void getOneTimePassword() {
        // The flag is set before dispatching, so executePayment skips the OTP field check and
        // takes the dialog branch.
        isGetOTP = true;
        // A PaymentActivity host runs executePayment with the stored callback, and a
        // PaymentTopUpActivity host runs its own top-up flow. Any other context gets only the flag
        // change.
        if(getContext() instanceof PaymentActivity) {
            executePayment(mCallback);
        } else if (getContext() instanceof PaymentTopUpActivity) {
            ((PaymentTopUpActivity) getContext()).executeTopUpPayment();
        }
    }

    @Override
    public RecyclerView.ViewHolder getNewHolder(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.acleda_item_payment, null, false);

        view_inputDataLayout = mView.findViewById(R.id.input_data_layout);
        radiobtn_check = (RadioButton) mView.findViewById(R.id.radio_btn_item_payment);
        layoutAccountType = (LinearLayout) mView.findViewById(R.id.layout_account_type);
        text_amountToPay = (TextView) mView.findViewById(R.id.text_amount_pay);
        text_accountType = (TextView)mView.findViewById(R.id.account_type);
        edtext_cardNumber = (EditText)mView.findViewById(R.id.card_number);
        edtext_oneTimePassword = (EditText)mView.findViewById(R.id.one_time_password);
        btnReqOTP = (Button) mView.findViewById(R.id.btn_request_one_time_psw);

        // INVISIBLE rather than GONE, so the button keeps its space when there is no tutorial.
        mView.findViewById(R.id.btn_tutorial).setVisibility(getPaymentTutorial().isEmpty()? View.INVISIBLE : View.VISIBLE);

        mView.findViewById(R.id.btn_tutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at click time, because the tutorial value is read fresh on each
                // call.
                if(!getPaymentTutorial().isEmpty())
                    YoutubePlayerActivity.launch(getContext(), getPaymentTutorial());
            }
        });

        btnReqOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOneTimePassword();
            }
        });

        // Each entry holds the type code that is stored and sent, the label shown in the dialog,
        // and the hint that replaces "Card Number" once chosen.
        accountTypes = new ArrayList<>();
        accountTypes.add(new AccountType("1", "ATM Debit Card", "Card Number"));
        accountTypes.add(new AccountType("2", "Bank Account Number", "Account Number"));
        accountTypes.add(new AccountType("3", "ACLEDA Internet Banking", "User ID"));
        accountTypes.add(new AccountType("4", "ACLEDA Unity", "Phone Number"));

        layoutAccountType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogAccountType(accountTypes);
            }
        });

        // Locale.ENGLISH keeps a dot as the decimal separator, so 12.5 is shown as "$12.50".
        text_amountToPay.setText(String.format(Locale.ENGLISH, "$%.2f", getTotalAmtToPay()));

        TextView text_totalBillingServiceCharge = (TextView) mView.findViewById(R.id.total_billing_service_charge_amt);
        // A charge of zero or less is shown as "Free" instead of an amount.
        text_totalBillingServiceCharge.setText(getPaymentServiceCharge() > 0? String.format(Locale.ENGLISH, "$%.2f", getPaymentServiceCharge()) : "Free");

        // Clicks on the radio button and on the whole row both go to onClick and then to
        // performClick.
        radiobtn_check.setOnClickListener(this);
        mView.setOnClickListener(this);

        return new BaseViewHolder(mView);
    }

    @Override
    public void onSelected(PaymentHolder paymentHolder) {
        // Before getNewHolder has run, the view is null and selection changes are ignored.
        if(view_inputDataLayout != null){
            view_inputDataLayout.setVisibility(View.VISIBLE);
            radiobtn_check.setChecked(true);
        }
    }

    @Override
    public void onUnSelected(PaymentHolder paymentHolder) {
        if(view_inputDataLayout != null){
            view_inputDataLayout.setVisibility(View.GONE);
            radiobtn_check.setChecked(false);
        }
    }

    @Override
    public boolean onValidate() {
        // Validation always reports the pending message and returns false, whatever the inputs
        // are.
        TesjorAlertDialog.with(getContext(),"This payment still pending.")
                .setButtonOk()
                .showDialog();
        return false;
    }

    @Override
    public JSONObject getExecuteTopUpPaymentData() {
        try {
            // Built fresh on each call and also kept in the field. If put throws, the partly
            // filled object is returned. Example: type "3" and number "abc" give {"amount":…,
            // "payment_code":ACLEDA, "payment_options":{"account_type":"3","account":"abc"}}.
            paymentTopUpData = new JSONObject();
            paymentTopUpData.put("amount", getTotalAmtToPay());
            paymentTopUpData.put("payment_code", ExecutePayment.ACLEDA);

            JSONObject paymentOption = new JSONObject();
            paymentOption.put("account_type", getAccountType());
            paymentOption.put("account", getNumber());
            paymentTopUpData.put("payment_options", paymentOption);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paymentTopUpData;
    }

    @Override
    public void onClick(View view) {
        performClick();
    }

    /**
     * Holds one choice as a fixed triple of type code, display title and input hint; the fields
     * are set once in the constructor.
     */
    class AccountType{
        private String type, title, hint;
        public AccountType(String type, String title, String hint){
            this.type = type;
            this.title = title;
            this.hint = hint;
        }
        public String getType() {
            return type;
        }
        public String getTitle(){
            return title;
        }
        public String getHint() {
            return hint;
        }
    }

    /**
     * One listener is shared by every dialog row. It recovers the choice from the view tags set in
     * showDialogAccountType, copies the label, stores the type and hint, then closes the dialog
     * stored in the tag.
     */
    private View.OnClickListener onAccountTypeClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            text_accountType.setText(((TextView)view).getText());
            String type = (String)view.getTag(R.id.acd_account_type);
            setAccountType(type);
            setHint((String)view.getTag(R.id.acd_account_hint));
            ((AlertDialog)view.getTag(R.id.acd_dialog)).dismiss();
        }
    };

    /**
     * Each call builds a new dialog. It is created before the rows so that each row can carry a
     * reference to it for dismissal.
     */
    private void showDialogAccountType(List<AccountType> accountTypes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialog = View.inflate(getContext(), R.layout.acleda_account_type, null);
        builder.setView(dialog);
        AlertDialog alertDialog = builder.create();
        LinearLayout linearLayout = (LinearLayout)dialog.findViewById(R.id.main);
        for (int i=0; i<accountTypes.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setTextColor(Color.BLACK);
            textView.setPadding(0, getContext().getResources().getDimensionPixelSize(R.dimen.size_10dp), 0, getContext().getResources().getDimensionPixelSize(R.dimen.size_5dp));
            textView.setTextSize(16);
            textView.setText(accountTypes.get(i).getTitle());
            // Each row carries its type, hint and dialog as tags, so onAccountTypeClick needs no
            // index lookup.
            textView.setTag(R.id.acd_account_type, accountTypes.get(i).getType());
            textView.setTag(R.id.acd_account_hint, accountTypes.get(i).getHint());
            textView.setTag(R.id.acd_dialog, alertDialog);
            textView.setOnClickListener(onAccountTypeClick);
            linearLayout.addView(textView);
        }
        // Shown only after all rows have been added to the layout.
        alertDialog.show();
    }
}
