/*
 * Lets the user donate points on behalf of a brand, passed in as the "ID" extra, to one of the
 * donation places returned by the server. onCreate loads the places, message, available points and
 * conversion rate and keeps the parsed model. The radio group built from the places records the
 * chosen place's id in donatePlaceId. A text watcher normalizes the points field and, once the
 * model is loaded, caps it at the available points. The donate button sends brand, place and
 * points; on success it opens the success screen and finishes with RESULT_OK for the caller that
 * used launch.
 */
package com.dorlevex.tesjorapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.DonatePlaceModel;
import com.dorlevex.tesjorapp.model.requesters.Donate;
import com.dorlevex.tesjorapp.model.requesters.GetDonationPlace;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;
import com.dorlevex.tesjorapp.utils.Utils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DonateActivity extends BaseActivity implements View.OnClickListener {
    private int brandId;
    private EditText edPoint;
    /**
     * Stays -1 until a place radio is checked; initDonatePlace checks the first one whenever at
     * least one place is returned.
     */
    private int donatePlaceId = -1;

    /**
     * Null until the places response arrives; until then the watcher skips the cap check.
     */
    private DonatePlaceModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);

        MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        menuView.setState(MaterialMenuDrawable.IconState.ARROW);

        // Defaults to 0 when the extra is missing.
        brandId = getIntent().getIntExtra("ID", 0);
        edPoint = (EditText) findViewById(R.id.ed_point);
        ((TextView) findViewById(R.id.toolbar_title)).setText("Donate");
        edPoint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Keep the input within the available points and without leading zeros.
            @Override
            public void afterTextChanged(Editable s) {
                // "00" collapses to "0"; each setText here runs this watcher again with the new
                // text.
                if (s.toString().equals("00")) {
                    edPoint.setText("0");
                } else if (!s.toString().equals("")) {
                    // Caps the input: with 500 available, typing 1200 rewrites the field to "500".
                    // Text too long for a long parses to Long.MAX_VALUE, so it is capped too
                    // instead of throwing.
                    if (model != null && parsePoints(s.toString()) > model.getAvailablePoints()) {
                        edPoint.setText(String.format(Locale.ENGLISH, "%s", model.getAvailablePoints()));
                    } else if (s.toString().length() > 1) {
                        if (s.toString().startsWith("0")) {
                            // Strips leading zeros but keeps the last character: "007" becomes "7"
                            // and "000" becomes "0".
                            edPoint.setText(s.toString().replaceFirst("^0+(?=.)", ""));
                        }
                    }
                }
                // Moves the cursor to the end after any rewrite above.
                edPoint.setSelection(edPoint.getText().length());
                String text = "Point";
                String point = edPoint.getText().toString().trim();
                if (!point.isEmpty()) {
                    // The label stays "Point" for empty, 0 or 1, and becomes "Points" above 1.
                    if (Double.valueOf(point) > 1) {
                        text = "Points";
                    }
                }
                ((TextView) findViewById(R.id.text_point)).setText(text);
            }
        });

        GetDonationPlace.with(this)
                .setId(brandId)
                .setErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        TesjorAlertDialog.with(DonateActivity.this, "Unable to load donation places. Please try again later.")
                                .setButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onBackPressed();
                                    }
                                }).showDialog();
                    }
                })
                .execute(new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // Parsed with the base class's Gson instance; the radios are built only
                        // when the list has at least one place.
                        model = mGson.fromJson(response.toString(), DonatePlaceModel.class);

                        if (model.getDonatePlace().size() > 0) {
                            initDonatePlace(model);
                        }

                        // On Android N and later the mode flag is passed; older versions use the
                        // single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            ((TextView) findViewById(R.id.message)).setText(Html.fromHtml(model.getMessage(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            ((TextView) findViewById(R.id.message)).setText(Html.fromHtml(model.getMessage()));
                        }
                        ((TextView) findViewById(R.id.available_point)).setText(String.format(Locale.ENGLISH, "%d", model.getAvailablePoints()));
                        ((TextView) findViewById(R.id.point_to_dol)).setText(model.getPointsTo1dolla() + getString(R.string.one_dollar));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_donate:
                // Empty or non-numeric text leaves point at 0, which shows the prompt instead of
                // sending a request.
                int point = 0;
                try {
                    point = Integer.parseInt(edPoint.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (point != 0) {
                    Donate.with(this)
                            .setParameter(brandId, donatePlaceId, point)
                            .setErrorListener(new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            })
                            .execute(new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        // The success screen shows the response's "message"; if
                                        // that key is missing, the exception is only logged and
                                        // this screen stays open.
                                        DonateSuccessActivity.launch(DonateActivity.this, response.getString("message"));
                                        setResult(RESULT_OK);
                                        finish();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } else {
                    TesjorAlertDialog.with(this, "Please kindly input your donate point.")
                            .setButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Utils.setKeyboardFocus(edPoint);
                                }
                            }).showDialog();
                }
                break;
        }
    }

    @Override
    public void startActivityAnimation() {
        overridePendingTransition(R.anim.slide_in_right_vin, R.anim.slide_out_left_vin);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super, then applies the reverse slide for the exit.
        finish();
        overridePendingTransition(R.anim.slide_in_left_vin, R.anim.slide_out_right_vin);
    }

    private void initDonatePlace(DonatePlaceModel model) {
        RadioGroup rdoDonate = (RadioGroup) findViewById(R.id.rdo_donate);
        // Clears earlier radios, so calling this again does not duplicate the places.
        rdoDonate.removeAllViews();
        CompoundButton.OnCheckedChangeListener checkChanged = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each button's tag holds its place id, set in the loop below.
                if (isChecked) donatePlaceId = (Integer) buttonView.getTag();
            }
        };
        int placeCount = model.getDonatePlace().size();
        for (int i = 0; i < placeCount; i++) {
            RadioButton button = new RadioButton(this);
            button.setTag(model.getDonatePlace().get(i).getId());
            button.setText(model.getDonatePlace().get(i).getName());
            button.setOnCheckedChangeListener(checkChanged);
            rdoDonate.addView(button);
            if (i == 0) {
                // Checking the first button after its listener is set fires the listener, so
                // donatePlaceId starts as the first place's id.
                button.setChecked(true);
            }
        }
    }

    @Override
    public void statusBarTransparent() {

    }

    /**
     * Returns Long.MAX_VALUE for text that does not parse, such as a number beyond the long range,
     * so the caller treats it as over the cap.
     */
    private static long parsePoints(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    /**
     * The context must be an Activity because of the cast below; the caller gets request code 100
     * in its onActivityResult.
     */
    public static void launch(Context context, int brandId) {
        Intent intent = new Intent(context, DonateActivity.class);
        intent.putExtra("ID", brandId);
        ((Activity) context).startActivityForResult(intent, 100);
    }
}
