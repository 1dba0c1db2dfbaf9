/*
 * Lets a signed-in user change their mobile number by picking a calling code, typing a number and
 * entering their current password. The done button validates this input before sending an
 * UpdatePhoneNumberRequest. The calling code lives in the telCode field, which setZipCode fills in
 * one of three ways: with a fixed default at start, with the code returned from
 * SearchCountryCodeActivity, or with the SIM card's country looked up in Realm when it is given
 * nothing. getCountries runs first in onCreate and asynchronously replaces the country list stored
 * in Realm.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.realms.CountriesListRealmObject;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.model.requesters.CountryListWithZipCodeRequest;
import com.dorlevex.tesjorapp.model.requesters.UpdatePhoneNumberRequest;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;
import com.dorlevex.tesjorapp.utils.Utils;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the parent for showLoadingDialog, getTesjorUserId and the onError and onSuccess
 * handlers used when the request is sent.
 */
public class UpdatePhoneNumberActivity extends UpdatePasswordActivity {
    /**
     * Kept as a field rather than a local because setZipCode and onActivityResult write to it
     * after onCreate has returned.
     */
    private EditText telCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone_number);
        getCountries();
        MaterialMenuView menuView = findViewById(R.id.material_menu_view);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        menuView.setState(MaterialMenuDrawable.IconState.ARROW);
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.mobile_number));
        findViewById(R.id.codelayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 112 is not checked on return; onActivityResult applies the code
                // from any successful result.
                startActivityForResult(new Intent(UpdatePhoneNumberActivity.this, SearchCountryCodeActivity.class), 112);
            }
        });
        telCode = findViewById(R.id.telephone_code);
        final EditText phoneNum = findViewById(R.id.phonenumber);
        final EditText curPs = findViewById(R.id.current_psw);
        final Context activity = this;
        // A non-empty value is shown as is, so the SIM-based fallback in setZipCode is not reached
        // from here.
        setZipCode("+855");
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = phoneNum.getText().toString().trim();
                String currentPsw = curPs.getText().toString().trim();
                // Splits off the leading plus at most once, so "+855" gives ["", "855"] and index
                // 1 holds the digits used below.
                String[] telephoneCode = telCode.getText().toString().trim().split("\\+", 2);
                // Checks run in order and the first failure shows its alert and stops: empty
                // number, a number not valid for the chosen code, the same number as before, then
                // a password under 6 characters.
                if (number.isEmpty()) {
                    TesjorAlertDialog.with(activity, "Please enter mobile number.")
                            .setButtonOk()
                            .showDialog();
                } else if (!Utils.isPhoneValid(v.getContext(), number, telCode.getText().toString().trim())) {
                    TesjorAlertDialog.with(activity, "Please enter a valid mobile number.")
                            .setButtonOk().showDialog();
                } else {
                    // Builds the code digits, a dash and the number as returned by
                    // Utils.phoneNumberCutZero, e.g. "855-" plus that result, and compares it with
                    // the "number" extra the caller passed; an equal value is rejected as the old
                    // number.
                    String p = telephoneCode[1] + "-" + Utils.phoneNumberCutZero(number);
                    if (p.equals(getIntent().getStringExtra("number"))) {
                        TesjorAlertDialog.with(activity, "Old number is not allowed.")
                                .setButtonOk()
                                .showDialog();
                    } else if (currentPsw.length() < 6) {
                        TesjorAlertDialog.with(activity, "Please enter current password at least 6 characters.")
                                .setButtonOk()
                                .showDialog();
                    } else {
                        showLoadingDialog();
                        UpdatePhoneNumberRequest request = new UpdatePhoneNumberRequest(activity);
                        request.setId(getTesjorUserId());
                        // The typed number is sent as entered, not in the zero-cut form used for
                        // the old-number comparison, and the code digits are sent separately.
                        request.setNewPhoneNumber(number);
                        request.setTeleCode(telephoneCode[1]);
                        request.setPassword(currentPsw);
                        request.setOnErrorListener(onError);
                        request.execute(onSuccess);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Takes the "code" extra from the search screen; a null or empty extra makes
            // setZipCode fall back to the SIM country.
            setZipCode(data.getStringExtra("code"));
        }
    }

    private void getCountries(){
        CountryListWithZipCodeRequest request = new CountryListWithZipCodeRequest(this);
        // Failures are ignored, leaving whatever country list Realm already holds.
        request.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        request.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray("data");
                    Realm realm = RealmHelper.getRealm(UpdatePhoneNumberActivity.this);
                    // The delete and the insert share one transaction, so the table is replaced in
                    // a single commit rather than left empty between two steps.
                    realm.beginTransaction();
                    realm.where(CountriesListRealmObject.class).findAll().deleteAllFromRealm();
                    realm.createOrUpdateAllFromJson(CountriesListRealmObject.class, array);
                    realm.commitTransaction();
                    realm.close();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setZipCode(String zipCode){
        // Any exception thrown while reading the SIM country or looking it up is printed and
        // leaves the field text unchanged.
        try{
            if (zipCode != null && !zipCode.isEmpty()) {
                telCode.setText(zipCode);
            } else {
                // The fallback builds "+" followed by the calling codes of the Realm country whose
                // alpha-2 code matches the SIM card.
                telCode.setText("+" + RealmHelper.with(UpdatePhoneNumberActivity.this)
                        .getCountryByAlpha2Code(Utils.getCountryCodeFromSimCard(UpdatePhoneNumberActivity.this))
                        .getCallingCodes());
            }
        }catch (Exception ex){ex.printStackTrace();}
    }
}
