/*
 * Collects a whole-coin top-up amount from 0 to 100 and hands it to the payment screen. A text
 * watcher on the amount field turns each edit into an integer, caps it at 100 and switches the
 * label beside it between singular and plural, so the OK handler only reads plain digits. OK
 * passes a positive amount to PaymentTopUpActivity and otherwise shows an alert. A result with
 * request code 11 and RESULT_OK closes this screen with RESULT_OK as well, so a finished payment
 * unwinds back past it.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;

public class TopUpCoinActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up_coin);

        TextView menuTitle = (TextView)findViewById(R.id.toolbar_title);
        menuTitle.setText(LanguageHelper.translateWords(this,"Top Up Tesjor Wallet"));
        MaterialMenuView toolbarIcon = (MaterialMenuView)findViewById(R.id.material_menu_view);
        toolbarIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarIcon.setState(MaterialMenuDrawable.IconState.ARROW);

        final TextView coin = (TextView)findViewById(R.id.coin);
        final EditText point = (EditText) findViewById(R.id.ed_point);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is read as 0 so parseDouble does not throw. Because the watcher
                // rewrites the text as an integer, clearing the field leaves "0", which reaches
                // the alert branch.
                double payAmount = Double.parseDouble(point.getText().toString().isEmpty()?"0":point.getText().toString());
                if(payAmount>0) {
                    PaymentTopUpActivity.launch(TopUpCoinActivity.this, payAmount);
                }else{
                    TesjorAlertDialog.with(TopUpCoinActivity.this, "Please enter top up amount.")
                            .setButtonOk()
                            .showDialog();
                }
            }
        });

        point.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {

                // Anything Integer.parseInt rejects falls back to 0, and the field is then
                // rewritten as "0". That includes empty text and values beyond int range such as
                // 99999999999.
                int topupCoin = 0;
                try {
                    topupCoin = Integer.parseInt(s.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only amounts above 1 take the plural label, so 0 and 1 both show "Coin".
                if(topupCoin >1) {
                    coin.setText("Coins");
                }else{
                    coin.setText("Coin");
                }

                // Rewrite the field without retriggering this watcher, capping the amount at 100
                point.removeTextChangedListener(this);
                // Writing back the parsed value drops leading zeros, so typing "05" leaves "5". A
                // value such as 150 is written first and then replaced by "100".
                point.setText(String.valueOf(topupCoin));
                if(topupCoin > 100){
                    point.setText("100");
                }
                // Puts the cursor after the last character so typing continues at the end of the
                // rewritten text.
                point.setSelection(point.getText().toString().length());
                point.addTextChangedListener(this);
            }
        });
    }

    @Override
    public void startActivityAnimation() {
        overridePendingTransition(R.anim.slide_in_right_vin, R.anim.slide_out_left_vin);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is returned both on a user back press and when onActivityResult closes this
        // screen after a finished payment.
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.slide_in_left_vin, R.anim.slide_out_right_vin);
    }

    @Override
    public void statusBarTransparent() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code TopUpSuccessActivity.launch uses; any other code or result is
        // ignored here.
        if(requestCode==11 && resultCode==RESULT_OK) {
            onBackPressed();
        }
    }
}
