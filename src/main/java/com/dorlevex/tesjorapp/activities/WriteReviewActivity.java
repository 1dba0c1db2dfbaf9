/*
 * Lets a user create or edit a rating and text review of a merchant and returns what was saved to
 * the caller. launchForResult passes the merchant and brand ids and, when editing, the existing
 * review as JSON, which onCreate uses to prefill the form. Rating and text changes keep the submit
 * button visible only while a rating is chosen and both title and description are non-empty.
 * Submitting requires login and sends a ToggleReview request under a progress dialog. On success
 * the keyboard is hidden and the server message is shown, and OK finishes with RESULT_OK plus the
 * saved title, description and rate_number.
 */
package com.dorlevex.tesjorapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.requesters.ToggleReview;
import com.dorlevex.tesjorapp.utils.Constant;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteReviewActivity extends BaseActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener, TextWatcher {
    /**
     * Current rating, -1 until the rating bar or a prefilled review sets it; the visibility checks
     * treat values that are not positive as no rating.
     */
    private int mRating = -1;
    private RatingBar mRatingBar;
    private Button mButtonSubmit;
    private EditText mEditTextTitle, mEditTextDes;
    /**
     * Created in submitReview and dismissed by whichever response callback runs.
     */
    private ProgressDialog mProgressDialog;
    private TextView mTextViewRating, mTextViewRatingType;
    private boolean isUpdate = false;
    private float rate = 0.0f;

    @Override
    public void statusBarTransparent() {

    }

    /**
     * Starts the screen with request code 901; myReview is stored as a JSON string extra, and the
     * presence of that extra is what puts onCreate into edit mode.
     */
    public static void launchForResult(Context context, int brandId, int merchantID, JSONObject myReview) {
        Intent intent = new Intent(context, WriteReviewActivity.class);
        intent.putExtra("merchantID", merchantID);
        intent.putExtra("brandId", brandId);
        if(myReview != null) {
            intent.putExtra("myReview", myReview.toString());
        }
        ((Activity) context).startActivityForResult(intent, 901);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_review);
        // Shows the keyboard on entry and resizes the window around it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mButtonSubmit = (Button) findViewById(R.id.button_summit_write_review);
        mRatingBar = (RatingBar) findViewById(R.id.tesjor_rating_bar);
        mTextViewRating = (TextView) findViewById(R.id.text_rate_write_review);
        mEditTextTitle = (EditText) findViewById(R.id.edit_text_title_write_review);

        mEditTextDes = (EditText) findViewById(R.id.edit_text_des_write_review);
        mTextViewRatingType = (TextView) findViewById(R.id.text_rating_type_write_review);
        MaterialMenuView menu = (MaterialMenuView) findViewById(R.id.material_menu_view);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon runs the normal back action, then replaces the transition with a
                // slide-down.
                onBackPressed();
                overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
            }
        });
        menu.setState(MaterialMenuDrawable.IconState.X);
        // Edit mode: the button reads Save and is shown at once because the fields are filled from
        // the saved review; setRatingBar also sets mRating.
        if(getIntent().hasExtra("myReview")) {
            mButtonSubmit.setVisibility(View.VISIBLE);
            mButtonSubmit.setText("Save");
            try {
                JSONObject myReview = new JSONObject(getIntent().getStringExtra("myReview"));
                mEditTextTitle.setText(myReview.optString("title"));
                mEditTextDes.setText(myReview.optString("description"));
                // optInt yields 0 when rate_number is missing.
                setRatingBar(myReview.optInt("rate_number"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            // New review: the button stays hidden until onRatingChanged or afterTextChanged find a
            // rating and both texts.
            mButtonSubmit.setVisibility(View.GONE);
        }
        // Listeners are attached after prefilling, so the setText and setRating calls above do not
        // trigger them.
        mButtonSubmit.setOnClickListener(this);
        mRatingBar.setOnRatingBarChangeListener(this);
        mEditTextTitle.addTextChangedListener(this);
        mEditTextDes.addTextChangedListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the submit button uses this listener; without a login the user is sent to sign in
        // instead of submitting.
        if (mButtonSubmit == v) {
            if (isLoggedIn()) {
                submitReview();
            } else {
                startLogIn(this);
            }
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The float rating is truncated, so 3.5 becomes 3.
        mRating = (int) rating;
        mButtonSubmit.setVisibility(mRating != 0 && mEditTextTitle.length() != 0 && mEditTextDes.length() != 0? View.VISIBLE : View.GONE);
        // Also refreshes the number label and the rating-type view.
        setRatingBar((int) rating);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Lengths here include whitespace, while submitReview sends trimmed text.
        mButtonSubmit.setVisibility(mRating > 0 && mEditTextTitle.length() != 0 && mEditTextDes.length() != 0? View.VISIBLE : View.GONE);
    }

    private void submitReview () {
        // Indeterminate and not cancelable, so the user waits until one of the callbacks dismisses
        // it.
        mProgressDialog = ProgressDialog.show(this, null, "Updating your review.", true, false);
        final ToggleReview request = new ToggleReview(this, Constant.Type.MERCHANT);
        // Uses the merchantID extra as the reference id of a MERCHANT-type review.
        request.setReferenceId(getIntent().getExtras().getInt("merchantID"));
        request.setRateNumber(mRating);
        request.setTitle(mEditTextTitle.getText().toString().trim());
        request.setDescription(mEditTextDes.getText().toString().trim());
        request.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Alert text comes from getErrorMessageFrom, with the given fallback text; the
                // form stays open for another try.
                String msgError = TesjorSuperRequest.getErrorMessageFrom(error, "Fail to update your review.");
                mProgressDialog.dismiss();
                TesjorAlertDialog.with(WriteReviewActivity.this, msgError)
                        .setButton(getString(R.string.text_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .showDialog();
            }
        });
        request.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                View view = getCurrentFocus();
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                mProgressDialog.dismiss();
                // The result carries the values as sent, read back from the requester.
                final Intent data = new Intent();
                data.putExtra("title", request.getTitle());
                data.putExtra("description", request.getDescription());
                data.putExtra("rate_number", request.getRateNumber());
                AlertDialog.Builder builder = new AlertDialog.Builder(WriteReviewActivity.this);
                builder.setTitle("Tesjor");
                try {
                    // If the response has no message, the dialog shows only its title.
                    builder.setMessage(response.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setResult(RESULT_OK, data);
                        finish();

                    }
                });
                // Not cancelable, so OK is the only way out, and it sets the result and finishes.
                builder.setCancelable(false);
                builder.show();

            }
        });
    }

    /**
     * Keeps mRating, the bar, the number label and the rating-type view in step; showRatingType is
     * inherited.
     */
    private void setRatingBar(int rating) {
        mRating = rating;
        mRatingBar.setRating(mRating);
        mTextViewRating.setText(String.valueOf(mRating));
        showRatingType(mTextViewRatingType, mRating, (LinearLayout) findViewById(R.id.linear_layout_container_typeRating_write_review));
    }

    private void showError () {
        // Marks only the first empty field, checking the title before the description.
        if (!checkTitle()) {
            mEditTextTitle.setError(getString(R.string.text_error));
        } else if (!checkDes()) {
            mEditTextDes.setError(getString(R.string.text_error));

        }
    }
    private boolean checkTitle () {
        // Whitespace-only text counts as empty.
        return !(mEditTextTitle.getText().toString().trim().isEmpty());

    }

    private boolean checkDes () {
        return !(mEditTextDes.getText().toString().trim().isEmpty());
    }

    private boolean checkRate (){
        // Both 0 and the initial -1 fail this check.
        return mRating > 0;

    }

    private void showMsgRate () {
        // Shows a fixed notice about the allowed rating range with an OK button.
        TesjorAlertDialog.with(this, "Please choose rate number between 1 to 10.").setButtonOk().showDialog();
    }
}
