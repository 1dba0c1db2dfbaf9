/*
 * Shows a merchant's rating summary and customer reviews in one RecyclerView and lets the user
 * write or edit their own review. onCreate sets up the list and requests GetMerchantReview with
 * the brand and merchant ids from the launching intent. The response fills merchantReview for the
 * header, myReview for the user's own review, and the adapter's reviewList for the rows. The
 * adapter treats position 0 as the header whenever merchantReview is set and shifts reviews down
 * by one. Results returned under request code 901 update myReview in place, rebind the header, and
 * are forwarded as this activity's own result.
 */
package com.dorlevex.tesjorapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.requesters.GetMerchantReview;
import com.dorlevex.tesjorapp.utils.DateFormatter;
import com.dorlevex.tesjorapp.utils.JSONUtils;
import com.dorlevex.tesjorapp.views.CircleTransformation;
import com.dorlevex.tesjorapp.views.ReviewItemView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateAndReviewActivity extends BaseActivity {
    /**
     * merchantReview holds the whole server response and drives the header row; myReview is the
     * user's own review, null until the server returns one or an edit result creates it.
     */
    private JSONObject merchantReview, myReview;
    private RateAndReviewAdapter mRateAndReviewAdapter;

    /**
     * The context must be an Activity, since it is cast to start this screen for a result with
     * request code 901.
     */
    public static void launch(Context context, int brandId, int merchantID) {
        Intent intent = new Intent(context, RateAndReviewActivity.class);
        intent.putExtra("brandId", brandId);
        intent.putExtra("merchantID", merchantID);
        ((Activity) context).startActivityForResult(intent, 901);
    }

    /**
     * Overridden with an empty body, so BaseActivity's version of this step does not run for this
     * screen.
     */
    @Override
    public void statusBarTransparent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_and_review);
        MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                // The slide-down transition is set right after onBackPressed so the close is
                // animated.
                overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
            }
        });
        // Shows the menu icon as an X, matching its close action.
        menuView.setState(MaterialMenuDrawable.IconState.X);
        RecyclerView mCustomRecyclerView = (RecyclerView) findViewById(R.id.custom_recycler_view_rate_review);
        mRateAndReviewAdapter = new RateAndReviewAdapter();
        mCustomRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCustomRecyclerView.setAdapter(mRateAndReviewAdapter);
        // Requested once per creation; the list stays empty until the response arrives.
        getMerchantCustomerReview();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any 901 result that carries data is applied, whatever its resultCode; a missing
        // rate_number is stored as 0.
        if (requestCode == 901 && data != null) {
            try {
                // A first review has no existing entry to update yet
                if (myReview == null) {
                    myReview = new JSONObject();
                }
                myReview.put("title", data.getStringExtra("title"));
                myReview.put("description", data.getStringExtra("description"));
                myReview.put("rate_number", data.getIntExtra("rate_number", 0));
                // Only the header shows myReview, so only position 0 is rebound instead of the
                // whole list.
                mRateAndReviewAdapter.notifyItemChanged(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Forwards the review data so the screen that launched this one also receives it.
            setResult(Activity.RESULT_OK, data);
        }
    }

    private void getMerchantCustomerReview() {
        GetMerchantReview fn = new GetMerchantReview(this, getBrandId(), getMerchantId());
        fn.execute(new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(final JSONObject response) {
                // Set before the adapter is notified, so getItemViewType and getItemCount already
                // count the header row.
                merchantReview = response;
                myReview = merchantReview.optJSONObject("my_review");
                mRateAndReviewAdapter.addAllData(response.optJSONArray("data"));
                mRateAndReviewAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Both ids default to 0 when the launching intent lacks them.
     */
    public int getBrandId() {
        return getIntent().getIntExtra("brandId", 0);
    }

    public int getMerchantId() {
        return getIntent().getIntExtra("merchantID", 0);
    }

    /**
     * Adapter over two sources: merchantReview as an optional header row and reviewList for the
     * review rows after it.
     */
    public class RateAndReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private JSONArray reviewList;

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the header, only at position 0 and only once merchantReview is loaded;
            // every other row is type 1.
            return merchantReview != null && position == 0 ? 0 : 1;
        }

        public void addAllData(final JSONArray data) {
            reviewList = JSONUtils.appendJSONArray(reviewList, data);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder mBaseViewHolder;
            if (viewType == 0) {
                View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rate_review_header, parent, false);
                mBaseViewHolder = new RateAndReviewHeaderHolder(mView);
            } else {
                mBaseViewHolder = new RateAndReviewItemHolder(new ReviewItemView(parent.getContext()));
            }
            return mBaseViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RateAndReviewHeaderHolder) {
                RateAndReviewHeaderHolder mHolder = ((RateAndReviewHeaderHolder) holder);
                // Each of the ten bars shows one count from rate_numbers against total_rating as
                // its maximum; e.g. 3 of 12 ratings fills a quarter of its bar.
                JSONObject data = getItem(position);
                JSONArray rating = JSONUtils.optJSONArray(data, "rate_numbers");
                for (int i = 0; i < mHolder.mTextViewRate.length; i++) {
                    mHolder.mTextViewRate[i].setText(String.valueOf(rating.optInt(i)));
                    mHolder.mProgressBarRate[i].setMax(data.optInt("total_rating"));
                    mHolder.mProgressBarRate[i].setProgress(rating.optInt(i));
                }
                mHolder.mTextViewAverageRating.setText("Average rating : " + data.optString("average_rating"));
                mHolder.mTextViewTotalRating.setText("Total rating : " + data.optString("total_rating"));
                // Three header states: the user's review with an edit button, a write button when
                // is_purchase is true, or neither section.
                if (myReview != null) {
                    mHolder.mLinContainerRate.setVisibility(View.VISIBLE);
                    mHolder.mLinWriteReview.setVisibility(View.GONE);
                    mHolder.mTextViewUserName.setText(myReview.optString("full_name"));
                    mHolder.mTextViewTitleReview.setText(myReview.optString("title"));
                    mHolder.mTextViewDesReview.setText(myReview.optString("description"));
                    mHolder.mTextViewDateTime.setText(DateFormatter.format(myReview.optString("created_date")));
                    // Indicator mode makes the bar display-only, so the shown rating cannot be
                    // changed by touch.
                    mHolder.mRatingBar.setIsIndicator(true);
                    mHolder.mRatingBar.setRating(myReview.optInt("rate_number"));
                    Glide.with(RateAndReviewActivity.this).load(myReview.optString("file_name"))
                            .placeholder(R.drawable.ic_default_profile)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.ic_default_profile)
                            .transform(new CircleTransformation(RateAndReviewActivity.this))
                            .into(mHolder.mImageViewProfile);
                    mHolder.mBtnEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passes the existing review to the editor; the write button below
                            // passes null instead.
                            WriteReviewActivity.launchForResult(view.getContext(), getBrandId(), getMerchantId(), myReview);
                        }
                    });
                } else if (data.optBoolean("is_purchase")) {
                    mHolder.mLinWriteReview.setVisibility(View.VISIBLE);
                    mHolder.mLinContainerRate.setVisibility(View.GONE);
                    mHolder.mBtnWriteReview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WriteReviewActivity.launchForResult(view.getContext(), getBrandId(), getMerchantId(), null);
                        }
                    });
                } else {
                    mHolder.mLinWriteReview.setVisibility(View.GONE);
                    mHolder.mLinContainerRate.setVisibility(View.GONE);
                }

            } else {
                RateAndReviewItemHolder mHolder = ((RateAndReviewItemHolder) holder);
                mHolder.reviewItemView.setReviewData(getItem(position));
            }
        }

        // Position 0 is the merchant summary header once it has been loaded
        private JSONObject getItem(final int position) {
            // With the header loaded, position 3 maps to reviewList index 2; without it, positions
            // map to the list directly.
            return merchantReview != null ? (position == 0 ? merchantReview : reviewList.optJSONObject(position - 1)) : reviewList.optJSONObject(position);
        }

        @Override
        public int getItemCount() {
            // One row per review plus one for the header; e.g. 5 reviews and a loaded response
            // give 6, and no response yet gives 0.
            return (reviewList != null ? reviewList.length() : 0) + (merchantReview != null ? 1 : 0);
        }
    }


    private class RateAndReviewHeaderHolder extends RecyclerView.ViewHolder {
        private TextView mTextViewUserName, mTextViewTitleReview, mTextViewDesReview, mTextViewDateTime, mTextViewTotalRating;
        /**
         * Ten slots, one per rating level, which onBindViewHolder walks by the same length.
         */
        private TextView mTextViewRate[] = new TextView[10];
        private ProgressBar mProgressBarRate[] = new ProgressBar[10];
        private final Button mBtnEdit;
        private RatingBar mRatingBar;
        private RelativeLayout mLinContainerRate;
        private ImageView mImageViewProfile;
        private TextView mTextViewAverageRating;
        private LinearLayout mLinWriteReview;
        private final Button mBtnWriteReview;

        private RateAndReviewHeaderHolder(final View itemView) {
            super(itemView);
            mTextViewUserName = (TextView) itemView.findViewById(R.id.text_user_name_rate_review);
            mTextViewTitleReview = (TextView) itemView.findViewById(R.id.text_title_review);
            mTextViewDesReview = (TextView) itemView.findViewById(R.id.text_description_review);
            mTextViewDateTime = (TextView) itemView.findViewById(R.id.text_date_review);
            mTextViewTotalRating = (TextView) itemView.findViewById(R.id.text_total_rating_review);
            mBtnEdit = (Button) itemView.findViewById(R.id.btn_edit_review);
            mBtnWriteReview = (Button) itemView.findViewById(R.id.btnWriteReview);
            mLinWriteReview = (LinearLayout) itemView.findViewById(R.id.linear_layout_container_write_review);
            mImageViewProfile = (ImageView) itemView.findViewById(R.id.imageView_profile_rate_review_header);
            mRatingBar = (RatingBar) itemView.findViewById(R.id.tesjor_rating_bar_small);
            mLinContainerRate = (RelativeLayout) itemView.findViewById(R.id.linear_layout_container_review);
            mTextViewAverageRating = (TextView) itemView.findViewById(R.id.text_average_rating_review);
            // Ids text_rate_1 to text_rate_10 and progress_bar_rate_1 to progress_bar_rate_10 are
            // looked up by name, mapping level i to index i - 1; getIdentifier returns 0 for a
            // name it cannot find.
            for (int i = 1; i < 11; i++) {
                int resID = itemView.getContext().getResources().getIdentifier("text_rate_" + i, "id", itemView.getContext().getPackageName());
                mTextViewRate[i - 1] = (TextView) itemView.findViewById(resID);
                resID = itemView.getContext().getResources().getIdentifier("progress_bar_rate_" + i, "id", itemView.getContext().getPackageName());
                mProgressBarRate[i - 1] = (ProgressBar) itemView.findViewById(resID);
            }

        }
    }

    /**
     * Wraps the ReviewItemView that onCreateViewHolder creates as the row view, which is why the
     * cast matches.
     */
    private class RateAndReviewItemHolder extends RecyclerView.ViewHolder {
        private ReviewItemView reviewItemView;

        private RateAndReviewItemHolder(final View itemView) {
            super(itemView);
            reviewItemView = (ReviewItemView) itemView;
        }
    }
}
