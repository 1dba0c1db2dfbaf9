/*
 * Shows the details of one merchant promotion. launch passes merchantID, promotionID and a type
 * code as intent extras. onCreate hides the layout sections that do not fit the type, requests the
 * promotion through GetMerchantPromotionDetailRequester, and fills the views in setData when the
 * response arrives. The type is stored by promotionType before the request is made, and setData
 * later switches on it. An app bar offset listener fades the order label out as the toolbar
 * collapses and back in as it expands.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.requesters.GetMerchantPromotionDetailRequester;
import com.dorlevex.tesjorapp.utils.CodeTableHelper;
import com.dorlevex.tesjorapp.utils.DateFormatter;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llApplicableTime;
    private ImageView ivPromotionBanner;
    /**
     * Set in promotionType and read by setData; a switch on a null String throws
     * NullPointerException.
     */
    private String type;
    /**
     * Starts true, so the first offset callback with the bar expanded plays the fade-in.
     */
    private boolean isFadeOut = true;

    /**
     * The extra keys here must match the ones read in onCreate and getMerchantPromotionDetail.
     */
    public static void launch(Context context, int merchantID, int promotionID, String type) {
        Intent mIntent = new Intent(context, PromotionDetailActivity.class);
        mIntent.putExtra("merchantID", merchantID);
        mIntent.putExtra("promotionID", promotionID);
        mIntent.putExtra("type", type);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_detail);
        llApplicableTime = (LinearLayout) findViewById(R.id.ll_applicable_time);
        ivPromotionBanner = (ImageView) findViewById(R.id.iv_promotion_banner);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.tool_bar_pro_detail);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs before the request so the type field is set before setData can be called back.
        promotionType(getIntent().getStringExtra("type"));
        getMerchantPromotionDetail();

        final Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        // Fill-after keeps the last alpha of the animation once it ends, so the label stays hidden
        // or shown.
        fadeOutAnimation.setFillAfter(true);
        final Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeInAnimation.setFillAfter(true);

        final TextView tvOrder = (TextView) findViewById(R.id.tvOrder);
        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
        {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
            {

                // Height plus offset is the part of the toolbar still visible, since the offset is
                // 0 when fully expanded and grows negative. With a height of 600 and a minimum of
                // 100, the limit is 230, so an offset of -400 leaves 200 and fades the label out.
                // The flag ensures each animation starts only when the state changes, not on every
                // callback.
                if (collapsingToolbar.getHeight() + verticalOffset < 2.3 * ViewCompat.getMinimumHeight(collapsingToolbar))
                {
                    if (!isFadeOut)
                    {
                        tvOrder.startAnimation(fadeOutAnimation);
                        isFadeOut = true;
                    }

                } else {
                    if (isFadeOut)
                    {
                        tvOrder.startAnimation(fadeInAnimation);
                        isFadeOut = false;
                    }

                }
            }
        });


    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Each known code hides the sections of the other types. An unknown code hides nothing but is
     * still stored, and a null code throws in the switch.
     */
    private void promotionType(String type) {
        switch (type) {
            case "DCP":
                findLinearLayoutById(R.id.linear_layout_container_spd_and_bgp_pro_detail).setVisibility(View.GONE);
                break;
            case "BGP":
                findLinearLayoutById(R.id.linear_layout_container_special_price_by_day_pro_detail).setVisibility(View.GONE);
                findLinearLayoutById(R.id.linear_layout_container_discount_pro_detail).setVisibility(View.GONE);
                break;
            case "SPD":
                findLinearLayoutById(R.id.linear_layout_container_buy_more_get_more_pro_detail).setVisibility(View.GONE);
                findLinearLayoutById(R.id.linear_layout_container_discount_pro_detail).setVisibility(View.GONE);
                break;
        }
        this.type = type;
    }

    private void getMerchantPromotionDetail() {
        GetMerchantPromotionDetailRequester requester = new GetMerchantPromotionDetailRequester(this);
        // getInt returns 0 when an extra is absent.
        requester.setMerchantID(getIntent().getExtras().getInt("merchantID"));
        requester.setPromotionID(getIntent().getExtras().getInt("promotionID"));
        requester.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requester.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                setData(response);
            }
        });
    }

    private void setData(JSONObject data) {
        try {
            // The banner URL is the photo's url followed by its file_name, each defaulting to "".
            // A missing merchant_promotion_photo object throws JSONException, which skips the
            // remaining views in this try.
            Glide.with(PromotionDetailActivity.this).load(data.getJSONObject("merchant_promotion_photo").optString("url",
                    "") + data.getJSONObject("merchant_promotion_photo")
                    .optString("file_name",
                            "")).crossFade(500).into(ivPromotionBanner);
            findTextViewById(R.id.tv_description).setText(data.optString("description") == null ? "" :
                    data.optString("description"));
            // Start and end dates are each passed through DateFormatter with the two patterns
            // shown and joined as "start ~ end".
            findTextViewById(R.id.tv_date).setText(String.format("%s ~ %s",
                    DateFormatter.format("yyyy-MM-dd hh:mm:ss", "dd-MM-yyyy", data.getString("start_date")),
                    DateFormatter.format("yyyy-MM-dd hh:mm:ss", "dd-MM-yyyy", data.getString("end_date"))));
            // The label comes from the promotion_type_cd code table, with the raw code also passed
            // as the last argument.
            findTextViewById(R.id.tv_promotion_type).setText(CodeTableHelper.getInstance(this)
                    .getStringItemValue("promotion_type_cd", data.getString("promotion_type_cd"),
                            data.getString("promotion_type_cd")));
            findTextViewById(R.id.tv_policy).setText(data.optString("policy") == null ? "" : data.optString("policy"));
            findTextViewById(R.id.tv_term).setText(data.optString("term_condition") == null ? "" :
                    data.optString("term_condition"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This switch runs after the try, so it still runs when JSON parsing failed above.
        switch (type) {
            case "DCP":
                // "%%" prints a literal percent sign, so an amount of 15 shows "15 %", and a
                // missing amount shows "0 %".
                findTextViewById(R.id.tv_discount).setText(String.format("%s %%", data.optString
                        ("promotion_credit_amt", "0")));
                break;
            case "SPD":
                llApplicableTime.removeAllViews();
                break;
            case "BGP":
                break;
        }
    }

    /**
     * The cast throws ClassCastException if the id belongs to a view of another type.
     */
    private TextView findTextViewById(int id) {
        return (TextView) findViewById(id);
    }

    private LinearLayout findLinearLayoutById(int id) {
        return (LinearLayout) findViewById(id);
    }
}
