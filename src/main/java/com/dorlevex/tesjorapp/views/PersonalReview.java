/*
 * Lets the user pick a rating that is shown with a word band, add a title and a comment, and send
 * them as a review through a ToggleReview request. The last loaded or sent rating, title and
 * comment form a baseline; the text and rating listeners compare the current fields with it and
 * show the Save button only when something differs. Tapping Save hides the button and posts.
 * Success moves the baseline to the sent values, and failure shows the button again with a toast.
 */
package com.dorlevex.tesjorapp.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.requesters.ToggleReview;
import com.dorlevex.tesjorapp.utils.Constant;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONObject;

public class PersonalReview extends LinearLayout implements View.OnClickListener, TextWatcher, RatingBar.OnRatingBarChangeListener {

    private EditText editTextComment, editTextTitle;
    private TextView save, rateNumber, typeRating;
    private RatingBar mRatingBar;
    public LinearLayout parent;
    /**
     * Sent with the review, so the caller sets it and type before postReview runs.
     */
    private int referenceId;
    private Constant.Type type;

    private int rate;
    /**
     * Baseline rating, where -1 means none is recorded yet, which lets setRatingNumber keep only
     * the first value.
     */
    private int lastRatingNumber = -1;
    private String lastDescription, lastTitle;

    public PersonalReview(Context context) {
        super(context);
        initView();
    }

    public PersonalReview(Context context,
                          AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PersonalReview(Context context,
                          AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        LayoutInflater.from(getContext()).inflate(R.layout.personal_review, this);

        editTextComment = findViewById(R.id.edit_text_comment_menu_detail);
        editTextTitle = findViewById(R.id.editText_title_menu_detail);
        mRatingBar = findViewById(R.id.tesjor_rating_bar_big);
        rateNumber = findViewById(R.id.text_rate);
        typeRating = findViewById(R.id.text_rate_type_menu_detail);
        save = findViewById(R.id.save);
        parent = findViewById(R.id.rate_text_layout);

        parent.setVisibility(GONE);
        save.setOnClickListener(this);

        editTextComment.addTextChangedListener(this);
        editTextTitle.addTextChangedListener(this);
        mRatingBar.setOnRatingBarChangeListener(this);
    }

    /**
     * Loads a saved comment as the baseline; the watcher is detached while the text is set so
     * loading does not count as an edit.
     */
    public void setReviewComment(String comment) {
        lastDescription = comment;
        editTextComment.removeTextChangedListener(this);
        editTextComment.setText(comment);
        editTextComment.addTextChangedListener(this);
    }

    /**
     * Loads a saved title as the baseline in the same way, with the watcher detached.
     */
    public void setReviewTitle(String title) {
        lastTitle = title;
        editTextTitle.removeTextChangedListener(this);
        editTextTitle.setText(title);
        editTextTitle.addTextChangedListener(this);
    }

    /**
     * Only the first call sets the baseline, so later calls from onRatingChanged update the
     * display without hiding the change. The bar's listener is detached while its value is set, or
     * setRating would call onRatingChanged back into this method. Bands: 0 hides the label row, 1
     * to 3 Bad, 4 to 6 Not Bad, 7 to 9 Good, anything higher Excellent.
     */
    public void setRatingNumber(int rate) {
        this.rate = rate;
        if (lastRatingNumber < 0) {
            lastRatingNumber = rate;
        }
        mRatingBar.setOnRatingBarChangeListener(null);
        mRatingBar.setRating(rate);
        rateNumber.setText(String.valueOf(rate));
        mRatingBar.setOnRatingBarChangeListener(this);
        if (rate == 0) {
            parent.setVisibility(GONE);
        } else if (rate == 1 || rate <= 3) {
            parent.setVisibility(VISIBLE);
            typeRating.setText("Bad");
        } else if (rate == 4 || rate <= 6) {
            parent.setVisibility(VISIBLE);
            typeRating.setText("Not Bad");
        } else if (rate == 7 || rate <= 9) {
            parent.setVisibility(VISIBLE);
            typeRating.setText("Good");
        } else {
            parent.setVisibility(VISIBLE);
            typeRating.setText("Excellent");
        }
    }

    /**
     * rate is set by setRatingNumber, so a rating loaded through it is also used here.
     */
    private void onSubmitReview() {
        if (rate > 0) {
            postReview();
        } else {
            TesjorAlertDialog.with(getContext(), "Please choose rate number between 1 to 10.")
                    .setButtonOk().showDialog();
        }
    }

    private void clearFocusAndHideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        editTextTitle.clearFocus();
        editTextComment.clearFocus();
        imm.hideSoftInputFromWindow(editTextTitle.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(editTextComment.getWindowToken(), 0);
    }

    /**
     * Sends the current rate and field texts. On success the baseline is read back from the
     * request object, so isModified compares against what was sent, and the Save button stays
     * hidden; on error the button returns so the user can retry.
     */
    public void postReview() {
        final ToggleReview fn = new ToggleReview(getContext(), getType());
        fn.setReferenceId(getReferenceId());
        fn.setRateNumber(rate);
        fn.setTitle(editTextTitle.getText().toString());
        fn.setDescription(editTextComment.getText().toString());
        fn.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                save.setVisibility(VISIBLE);
                Toast.makeText(getContext(), TesjorSuperRequest.getErrorMessageFrom(error, "Send fail."), Toast.LENGTH_SHORT).show();
            }
        });
        fn.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                clearFocusAndHideKeyboard();
                lastRatingNumber = fn.getRateNumber();
                lastTitle = fn.getTitle();
                lastDescription = fn.getDescription();
            }
        });
    }

    /**
     * TextUtils.equals compares CharSequence contents, so an Editable matches a String with the
     * same text.
     */
    private boolean isModified() {
        return (lastRatingNumber != mRatingBar.getProgress()) || !TextUtils.equals(lastTitle, editTextTitle.getText()) || !TextUtils.equals(lastDescription, editTextComment.getText());
    }

    @Override
    public void onClick(View view) {
        // Hiding Save before submitting keeps a second tap from posting the same review again
        // while the request is in flight.
        if (view == save) {
            save.setVisibility(GONE);
            onSubmitReview();
        }
    }

    public Constant.Type getType() {
        return type;
    }

    public void setType(Constant.Type type) {
        this.type = type;
    }

    public int getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(int referenceId) {
        this.referenceId = referenceId;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Runs for both text fields, since the same watcher is attached to each.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        save.setVisibility(isModified() ? VISIBLE : GONE);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The float rating is cut to a whole number, e.g. 7.5 becomes 7 and shows Good. The change
        // is checked before setRatingNumber snaps the bar to that whole value, and the Save state
        // is applied afterwards.
        rate = (int) rating;
        final boolean modified = isModified();
        setRatingNumber(rate);
        save.setVisibility(modified ? VISIBLE : GONE);
    }
}
