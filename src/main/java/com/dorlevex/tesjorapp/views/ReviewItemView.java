/*
 * A FrameLayout that shows one review. Every constructor inflates a layout and looks up its child
 * views, and setReviewData then fills those views from a JSONObject. Empty text fields are hidden,
 * the rating bar is made read-only and the profile image is loaded asynchronously with Glide.
 * setReviewData depends on the lookups done in onCreateView, which every constructor runs first.
 */
package com.dorlevex.tesjorapp.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.utils.DateFormatter;

import org.json.JSONObject;

public class ReviewItemView extends FrameLayout {
    private ImageView ivProfile;
    private TextView tvTitle;
    private TextView tvDate;
    private TextView tvUserName;
    private TextView tvDescription;
    private RatingBar rbRatingBar;
    /**
     * Last JSONObject passed to setReviewData; in this class it is read only inside that method.
     */
    private JSONObject reviewData;

    public ReviewItemView(@NonNull Context context) {
        super(context);
        onCreateView();
    }

    public ReviewItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        onCreateView();
    }

    public ReviewItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreateView();
    }

    public ReviewItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        onCreateView();
    }

    /**
     * Each text field follows one pattern: optString gives an empty string for a missing key, and
     * an empty value sets its view to GONE so it takes no space in the layout.
     */
    public void setReviewData(JSONObject reviewData) {
        this.reviewData = reviewData;
        String text = this.reviewData.optString("title");
        tvTitle.setText(text);
        tvTitle.setVisibility(TextUtils.isEmpty(text)?GONE:VISIBLE);

        text = this.reviewData.optString("full_name");
        tvUserName.setText(text);
        tvUserName.setVisibility(TextUtils.isEmpty(text)?GONE:VISIBLE);



        text = this.reviewData.optString("description");
        tvDescription.setText(text);
        tvDescription.setVisibility(TextUtils.isEmpty(text)?GONE:VISIBLE);

        text = this.reviewData.optString("created_date");

        // Visibility is decided on the raw created_date string, not on what DateFormatter returns,
        // so any non-empty date keeps the row visible.
        tvDate.setText(DateFormatter.format(text));
        tvDate.setVisibility(TextUtils.isEmpty(text)?GONE:VISIBLE);
        // Indicator mode makes the bar display-only so taps cannot change it; optInt yields 0 for
        // a missing or non-numeric rate_number, which shows no stars filled.
        rbRatingBar.setIsIndicator(true);
        rbRatingBar.setRating(this.reviewData.optInt("rate_number"));

        // Glide loads file_name into ivProfile using this view's Context, shows the default
        // profile drawable while loading and again if loading fails, and applies
        // CircleTransformation to the result.
        Glide.with(getContext())
                .load(this.reviewData.optString("file_name"))
                .placeholder(R.drawable.ic_default_profile)
                .error(R.drawable.ic_default_profile)
                .transform(new BitmapTransformation[]{new CircleTransformation(getContext())})
                .into(ivProfile);
    }

    public void onCreateView(){
        // attachToRoot true puts the inflated children directly under this FrameLayout, which is
        // what lets the findViewById calls below reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.item_review_restaurant_about, this, true);
        ivProfile = (ImageView) findViewById(R.id.imageView_profile_review);
        tvTitle = (TextView) findViewById(R.id.text_title_review);
        tvDate = (TextView) findViewById(R.id.text_date_review);
        tvUserName = (TextView) findViewById(R.id.text_user_name_review);
        tvDescription = (TextView) findViewById(R.id.text_description_review);
        rbRatingBar = (RatingBar) findViewById(R.id.tesjor_rating_bar_small);
    }


}
