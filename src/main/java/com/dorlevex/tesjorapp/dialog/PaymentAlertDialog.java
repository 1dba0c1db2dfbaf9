/*
 * Shows a title-less, full-width payment prompt with a title, a message, one text field and Pay
 * and Cancel buttons. The constructor builds and wires every view at once, so the text setters can
 * be called before show(). Pay with a blank field turns the hint red and asks for a validation
 * code or a one-time password, depending on the payment type. Otherwise the trimmed text goes to
 * onPayClick, whose body is empty here, so a caller receives the code only by overriding it in a
 * subclass. Cancel dismisses.
 */
package com.dorlevex.tesjorapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.utils.fonts.CustomButton;
import com.dorlevex.tesjorapp.utils.fonts.CustomEditText;
import com.dorlevex.tesjorapp.utils.fonts.CustomTextView;

public class PaymentAlertDialog extends Dialog implements View.OnClickListener {
    private CustomTextView dialogTitle, dialogMsg;
    private CustomEditText dialogEditText;
    private CustomButton btnPay, btnCancel;
    /**
     * Set once in the constructor; it only decides which red hint a blank submit shows.
     */
    private PaymentType paymentType;
    public enum PaymentType {
        PAYGO,
        ACLEDA
    }

    @Override
    public void onClick(View view) {
        if (view == btnCancel) {
            dismiss();
        } else if (view == btnPay) {
            // The text is trimmed before the check, so input of only spaces counts as blank. Pay
            // never dismisses the dialog itself.
            if (dialogEditText.getText().toString().trim().equals("")) {
                dialogEditText.setHintTextColor(Color.RED);
                switch (paymentType) {
                    case PAYGO:
                        dialogEditText.setHint("Please input validation code");
                        break;
                    case ACLEDA:
                        dialogEditText.setHint("Please input one time password");
                        break;
                }
            } else {
                onPayClick(dialogEditText.getText().toString().trim());
            }
        }
    }

    public PaymentAlertDialog(@NonNull Context context, PaymentType paymentType) {
        super(context);
        this.paymentType = paymentType;
        initView();
    }

    private void initView() {
        // A tap outside does not close the prompt; Cancel, the back key or an explicit dismiss
        // does.
        setCanceledOnTouchOutside(false);
        // This must come before setContentView, which is why initView runs in the constructor
        // before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        View dialogView = getLayoutInflater().inflate(R.layout.payment_alert_dialog, null);
        setContentView(dialogView);
        dialogTitle = dialogView.findViewById(R.id.dialog_title);
        dialogMsg = dialogView.findViewById(R.id.dialog_msg);
        dialogEditText = dialogView.findViewById(R.id.edit_text_dialog);
        btnPay = dialogView.findViewById(R.id.button_pay);
        btnCancel = dialogView.findViewById(R.id.button_cancel);
        btnPay.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public void setDialogTitle(String dialogTitle){
        this.dialogTitle.setText(dialogTitle);
    }

    public void setDialogMsg(String dialogMsg){
        this.dialogMsg.setText(dialogMsg);
    }
    /**
     * Gray resets the red hint colour that a blank submit may have left.
     */
    public void setDialogHintText(String dialogEditTextHint){
        this.dialogEditText.setHint(dialogEditTextHint);
        this.dialogEditText.setHintTextColor(Color.GRAY);
    }

    public void setDialogErrorHintText(String dialogEditTextHint){
        // The text is cleared so the red hint becomes visible, for example after the entered code
        // was rejected.
        this.dialogEditText.setText("");
        this.dialogEditText.setHint(dialogEditTextHint);
        this.dialogEditText.setHintTextColor(Color.RED);
    }

    public void onPayClick(String code) {

    }
}
