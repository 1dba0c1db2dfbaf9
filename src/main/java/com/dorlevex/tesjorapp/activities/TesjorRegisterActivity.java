/*
 * Runs the registration screen: it collects first and last name, email, dialing code, phone number
 * and a password typed twice, checks them live as the user types and again on submit, then sends
 * them to the server. On create it refreshes the cached country list in Realm, and fills the code
 * field from zipcode or, if that is empty, from the SIM country looked up in that cache. Tapping
 * or focusing the code field opens SearchCountryCodeActivity under request 111; its result
 * replaces zipcode and re-checks the phone number. Submitting needs validate() to pass and the
 * terms box to be checked before register() posts through RegisterRequester; success leads to
 * TesJorLoginActivity, and failure shows a dialog.
 */
package com.dorlevex.tesjorapp.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.realms.CountriesListRealmObject;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.model.requesters.CountryListWithZipCodeRequest;
import com.dorlevex.tesjorapp.model.requesters.RegisterRequester;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;
import com.dorlevex.tesjorapp.utils.Utils;
import com.dorlevex.tesjorapp.views.CustomAlertDialogWithMessage;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the TextWatcher for both password fields, so one pair of callbacks
 * re-checks the password and its confirmation whichever of the two changes.
 */
public class TesjorRegisterActivity extends BaseActivity implements TextWatcher {

    private EditText edtext_firstname, edtext_lastname, edtext_email, edtext_password, edtext_confirmPassword, edtext_phonecode;
    private EditText edtext_phonenumber;

    private ProgressDialog progressdialog;
    /**
     * Each layout wraps the matching EditText and shows that field's error text; the watchers
     * clear these errors and validate() sets them again on submit.
     */
    private TextInputLayout til_firstname, til_lastname, til_email, til_password, til_confirmpsw, til_phone;

    /**
     * Holds the dialing code as typed into the code field, with its leading plus, e.g. "+855";
     * setZipCode copies it back into the field and register() strips the plus before sending.
     */
    private String zipcode;
    private AppCompatCheckBox checkbox_termservice;

    /**
     * Overrides the BaseActivity hook with an empty body.
     */
    @Override
    public void statusBarTransparent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tesjor_register);

        hideSoftKeyboard();

        // Starts the country download early so the Realm cache used by setZipCode is refreshed
        // while the user fills in the form.
        getCountries();

        MaterialMenuView materialMenu = (MaterialMenuView) findViewById(R.id.material_menu_view);
        materialMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        materialMenu.setState(MaterialMenuDrawable.IconState.X);

        progressdialog = new ProgressDialog(this);

        edtext_firstname = (EditText) findViewById(R.id.register_firstname);
        edtext_lastname = (EditText) findViewById(R.id.register_lastname);
        edtext_email = (EditText) findViewById(R.id.register_email);

        edtext_phonecode = (EditText) findViewById(R.id.register_phonecode);
        // The field and zipcode both start as "+855", so the setZipCode call below takes its first
        // branch and the SIM lookup is only reached once zipcode is empty.
        edtext_phonecode.setText("+855");
        edtext_phonenumber = (EditText) findViewById(R.id.register_phonenumber);
        edtext_password = (EditText) findViewById(R.id.register_password);
        edtext_confirmPassword = (EditText) findViewById(R.id.register_confirmpassword);
        Button btn_register = (Button) findViewById(R.id.register_btnregister);

        checkbox_termservice = (AppCompatCheckBox) findViewById(R.id.checkbox_term_service);

        til_firstname = (TextInputLayout) findViewById(R.id.til_firstname);
        til_lastname = (TextInputLayout) findViewById(R.id.til_lastname);
        til_email = (TextInputLayout) findViewById(R.id.til_email);
        til_confirmpsw = (TextInputLayout) findViewById(R.id.til_confirmpsw);
        til_password = (TextInputLayout) findViewById(R.id.til_psw);
        til_phone = (TextInputLayout) findViewById(R.id.til_phone);

        setCode("+855");
        setZipCode();

        // Submission is two-stage: validate() runs first and marks every failing field; only when
        // it passes is the terms box checked, and only then does register() send the request.
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validate()) {
                    if (!checkbox_termservice.isChecked())
                        Toast.makeText(TesjorRegisterActivity.this, "Please check to agree Term of Service.", Toast.LENGTH_SHORT).show();
                    else
                        register();
                }

            }
        });

        // Both this click listener and the focus listener below open the same picker with request
        // code 111: the first tap on an unfocused EditText gives it focus rather than a click, and
        // later taps while it keeps focus arrive as clicks.
        edtext_phonecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TesjorRegisterActivity.this, SearchCountryCodeActivity.class);
                startActivityForResult(intent, 111);
            }
        });

        edtext_phonecode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    Intent intent = new Intent(TesjorRegisterActivity.this, SearchCountryCodeActivity.class);
                    startActivityForResult(intent, 111);
                }

            }
        });

        // Checks the email on every edit: an empty field shows no error here, so the "required"
        // message comes only from validate(), while a non-empty invalid address shows an error at
        // once.
        edtext_email.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                til_email.setErrorEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (Utils.isEmailValid(editable.toString()) || editable.toString().isEmpty()) {
                    til_email.setErrorEnabled(false);
                } else {

                    til_email.setErrorEnabled(true);
                    til_email.setError("Email is invalid.");
                }

            }
        });

        // Re-checks the phone number against the current dialing code after every edit;
        // checkPhoneNumber is also called when a new code comes back from the picker.
        edtext_phonenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkPhoneNumber();
            }
        });

        // The name watchers only clear errors when typing starts; the "required" messages are set
        // only by validate().
        edtext_firstname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                til_firstname.setErrorEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edtext_lastname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                til_lastname.setErrorEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The same listener object serves both password fields, so its callbacks read both fields
        // instead of relying on which one fired.
        edtext_password.addTextChangedListener(this);
        edtext_confirmPassword.addTextChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies zipcode to the code field each time the screen resumes, including right after
        // onActivityResult has stored a picked code.
        setZipCode();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Swaps the default exit animation for a slide-down, matching the close icon set on the
        // menu view.
        overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result from the picker launched with 111 is handled; a cancelled
        // picker leaves the current code and field text as they are.
        if (requestCode == 111 && resultCode == RESULT_OK) {

            // Stores the picked code first so that setZipCode shows it and checkPhoneNumber tests
            // the number against the new code rather than the old one.
            setCode(data.getStringExtra("code"));
            setZipCode();
            checkPhoneNumber();
        }

    }

    /**
     * Shows an error only for a non-empty number that Utils.isPhoneValid rejects for the code
     * currently in the code field; an empty number clears the error, because a phone number is
     * optional in validate().
     */
    private void checkPhoneNumber() {

        String phone = edtext_phonenumber.getText().toString().trim();

        if (phone.isEmpty()) {
            til_phone.setErrorEnabled(false);
        } else {

            boolean phoneIsValid = Utils.isPhoneValid(this, phone, edtext_phonecode.getText().toString().trim());

            if (phoneIsValid) {
                til_phone.setErrorEnabled(false);
            } else {

                til_phone.setErrorEnabled(true);
                til_phone.setError("Phone number is invalid.");
            }

        }
    }

    /**
     * Clears both password errors before each edit; afterTextChanged then sets again whichever
     * ones still apply.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        til_confirmpsw.setErrorEnabled(false);
        til_password.setErrorEnabled(false);

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // A non-empty password under six characters gets the length error; an empty one has its
        // error cleared here, e.g. "abc" shows the message while "" does not.
        if (!edtext_password.getText().toString().trim().isEmpty() && edtext_password.getText().toString().trim().length() < 6) {


            til_password.setErrorEnabled(true);
            til_password.setError(LanguageHelper.translateWords(this, "Your password must have at least 6 characters."));
        } else {
            til_password.setErrorEnabled(false);
        }

        // The mismatch error is shown only when both fields are non-empty and differ, e.g.
        // "abcdef" against "abcdeg".
        if (!edtext_confirmPassword.getText().toString().trim().equals(edtext_password.getText().toString().trim()) && !edtext_confirmPassword.getText().toString().trim().isEmpty() && !edtext_password.getText().toString().trim().isEmpty()) {
            til_confirmpsw.setErrorEnabled(true);
            til_confirmpsw.setError(LanguageHelper.translateWords(this, "Password does not match."));
        } else {
            // When the confirmation has text but the password is empty, the error moves to the
            // password field as "Password is required."; in every other non-mismatch case the
            // confirmation error is cleared.
            if (!edtext_confirmPassword.getText().toString().trim().equals(edtext_password.getText().toString().trim()) && !edtext_confirmPassword.getText().toString().trim().isEmpty() && edtext_password.getText().toString().trim().isEmpty()) {
                til_password.setErrorEnabled(true);
                til_password.setError(LanguageHelper.translateWords(this, "Password is required."));
            } else
                til_confirmpsw.setErrorEnabled(false);
        }
    }

    private void setCode(String code) {
        zipcode = code;
    }

    private String getCode() {
        return zipcode;
    }

    /**
     * Downloads countries with their calling codes and replaces the Realm cache; request errors
     * are ignored, so on failure the cache keeps whatever rows it already had.
     */
    private void getCountries() {

        CountryListWithZipCodeRequest mRequest = new CountryListWithZipCodeRequest(this);
        mRequest.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        mRequest.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // getJSONArray throws before the transaction begins when the "data" key is
                    // missing, so a JSONException never leaves a Realm transaction open.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    Realm realm = RealmHelper.getRealm(TesjorRegisterActivity.this);

                    realm.beginTransaction();
                    // Deleting every old row and inserting the new array inside one transaction
                    // means the cache is replaced as a whole when it is committed.
                    realm.where(CountriesListRealmObject.class).findAll().deleteAllFromRealm();
                    realm.createOrUpdateAllFromJson(CountriesListRealmObject.class, jsonArray);
                    realm.commitTransaction();

                    // The Realm instance is closed right after the commit, so later lookups open
                    // their own instance through RealmHelper.
                    realm.close();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Fills the code field from zipcode when it is set; otherwise it looks up the SIM's country
     * code in the cached country list and shows its calling codes after a plus.
     */
    private void setZipCode() {

        if (getCode() != null && !getCode().isEmpty()) {
            edtext_phonecode.setText(getCode());
        } else {

            String countryCode = Utils.getCountryCodeFromSimCard(this);

            // An empty SIM country code skips the lookup, leaving the field's text as it is.
            if (!countryCode.isEmpty()) {
                try {
                    CountriesListRealmObject countriesListRealmObject = RealmHelper.with(this).getCountryByAlpha2Code(Utils.getCountryCodeFromSimCard(this));
                    edtext_phonecode.setText("+" + countriesListRealmObject.getCallingCodes());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * Validation form
     */
    private boolean validate() {

        // Every check below runs even after one has failed, so a single submit marks all bad
        // fields at once instead of stopping at the first.
        boolean valid = true;

        String firstname = edtext_firstname.getText().toString().trim();
        String lastname = edtext_lastname.getText().toString().trim();
        String password = edtext_password.getText().toString().trim();
        String phoneCode = edtext_phonecode.getText().toString().trim();
        String phoneNumber = edtext_phonenumber.getText().toString().trim();
        String email = edtext_email.getText().toString().trim();
        String confirmPsw = edtext_confirmPassword.getText().toString().trim();

        // An empty email gets its message here, while valid is cleared further down; an invalid
        // non-empty email only clears valid, because its message already comes from the email
        // watcher.
        if (email.isEmpty()) {
            til_email.setErrorEnabled(true);
            til_email.setError(LanguageHelper.translateWords(this, "Email is required."));
        } else {

            if (!Utils.isEmailValid(email))
                valid = false;
        }

        // A phone number is optional: only a non-empty number is checked against the dialing code.
        if (!phoneNumber.isEmpty()) {

            boolean phoneIsValid = Utils.isPhoneValid(this, phoneNumber, phoneCode);

            if (!phoneIsValid) {
                valid = false;
            }
        }

        // A mismatch fails validation here even when one of the fields is empty; the message for
        // it is picked further down.
        if (!password.equals(confirmPsw))
            valid = false;

        if (firstname.isEmpty()) {
            valid = false;
            til_firstname.setErrorEnabled(true);
            til_firstname.setError(LanguageHelper.translateWords(this, "First name is required."));

        } else {
            til_firstname.setErrorEnabled(false);
        }

        if (lastname.isEmpty()) {
            valid = false;

            til_lastname.setErrorEnabled(true);
            til_lastname.setError(LanguageHelper.translateWords(this, "Last name is required."));
        } else {
            til_lastname.setErrorEnabled(false);
        }

        String error = LanguageHelper.translateWords(this, "Password is required.");

        // Picks the password message: a non-empty entry under six characters in either field gives
        // the length message, otherwise an empty field gives "required". Password "" with
        // confirmation "abc" shows the length message under the password field.
        if ((!confirmPsw.isEmpty() && confirmPsw.length() < 6) || (!password.isEmpty() && password.length() < 6)) {
            error = LanguageHelper.translateWords(this, "Your password must have at least 6 characters.");
        }else if(confirmPsw.isEmpty() || password.isEmpty()){
            error = LanguageHelper.translateWords(this, "Password is required.");
        }

        // The password field's error is shown only when the password itself is empty or shorter
        // than six characters, using the message picked above.
        if (password.isEmpty() || password.length() < 6) {
            valid = false;
            til_password.setErrorEnabled(true);
            til_password.setError(error);
        } else {
            til_password.setErrorEnabled(false);
        }

        if (email.isEmpty()) {
            valid = false;
        }

        // The confirmation gets "required" when empty and "does not match" when both are filled
        // and differ; a mismatch with an empty password is already counted invalid above.
        if (confirmPsw.isEmpty()) {
            valid = false;
            til_confirmpsw.setErrorEnabled(true);
            til_confirmpsw.setError(LanguageHelper.translateWords(this, "Confirm password is required."));
        } else if (!(confirmPsw.isEmpty()) && !(password.isEmpty()) && !confirmPsw.equals(password)) {
            valid = false;
            til_confirmpsw.setErrorEnabled(true);
            til_confirmpsw.setError(LanguageHelper.translateWords(this, "Password does not match."));
        } else {
            til_confirmpsw.setErrorEnabled(false);
        }


        return valid;
    }

    /**
     * Non-cancelable, so the user cannot dismiss the spinner while the request runs; both request
     * callbacks dismiss it.
     */
    private void showProgressDialog(ProgressDialog progressDialog) {
        progressDialog.setCancelable(false);
        progressDialog.setMessage(LanguageHelper.translateWords(this, "Registering..."));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    private void register() {

        showProgressDialog(progressdialog);

        // Splits the code on its first plus, e.g. "+855" gives "" and "855", so index 1 below is
        // the bare calling code.
        String newPhonecode[] = edtext_phonecode.getText().toString().trim().split("\\+", 2);

        final String phoneNumber = edtext_phonenumber.getText().toString().trim();

        RegisterRequester requester = new RegisterRequester(this);
        requester.setPassword(edtext_password.getText().toString().trim());
        requester.setEmail(edtext_email.getText().toString().trim());
        requester.setFirstName(edtext_firstname.getText().toString().trim());
        requester.setLastName(edtext_lastname.getText().toString().trim());
        requester.setPhoneCode(newPhonecode[1]);
        requester.setPhoneNumber(phoneNumber);

        // Chooses the failure message: no connection, no network response at all, or the server's
        // header text; any exception while showing it is printed, after the spinner has been
        // dismissed.
        requester.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {

                    progressdialog.dismiss();
                    if (volleyError instanceof NoConnectionError) {
                        CustomAlertDialogWithMessage.show(TesjorRegisterActivity.this, "No Internet Connection.");

                    } else if (volleyError.networkResponse == null) {
                        CustomAlertDialogWithMessage.show(TesjorRegisterActivity.this, "Registration failed. Please try again.");
                    } else {
                        // Non-connection errors with a network response show the server's
                        // X-MESSAGE header.
                        CustomAlertDialogWithMessage.show(TesjorRegisterActivity.this, volleyError.networkResponse.headers.get("X-MESSAGE"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // On success it shows the server's "message" in a dialog, and the OK button leads on to
        // login.
        requester.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                progressdialog.dismiss();

                TesjorAlertDialog.with(TesjorRegisterActivity.this, jsonObject.optString("message"))
                        .setButton(getString(R.string.text_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                dialogInterface.dismiss();

                                // CLEAR_TOP together with NEW_TASK brings up the login screen, and
                                // finish() removes this screen, so going back does not return to
                                // the form.
                                Intent intent = new Intent(TesjorRegisterActivity.this, TesJorLoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Passes the email just registered and the phone number captured
                                // when the request was built to the login screen under "email" and
                                // "phonenumber".
                                intent.putExtra("email", edtext_email.getText().toString().trim());
                                intent.putExtra("phonenumber", phoneNumber);
                                startActivity(intent);
                                finish();

                            }
                        }).showDialog();

            }
        });

    }
}
