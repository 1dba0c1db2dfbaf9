/*
 * Binds one brand JSON object to a card row showing category, name, logo, banner and either an
 * animated featured-discount badge or a VIP icon with a plain discount label. The public
 * constructor inflates item_brand, and the private one finds the views, sets card margins and
 * makes the holder its own click handler. onBindVew stores the item that showDiscountFeature and
 * onClick later read, so it must run before them. A click logs an analytics event, asks
 * ViewBrandActivity to load the brand, then starts the returned intent. The isLoading flag blocks
 * repeat clicks while a load is pending.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.Brand;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.ViewBrandActivity;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;
import com.dorlevex.tesjorapp.utils.TesjorFirebaseUtil;

import org.json.JSONObject;

public class BrandHolder extends BaseViewHolder implements View.OnClickListener {
    private ImageView brandLogo;
    private ImageView brandBanner;
    private TextView txtDiscount;
    private RelativeLayout parentDiscount;
    private ImageView imgVip, featureDiscount;
    private TextView brandName, brandCategory;
    /**
     * Set on click and cleared only in onSuccess; while it is true, further clicks do nothing.
     */
    private boolean isLoading;
    /**
     * Last bound brand, read by showDiscountFeature and by onClick.
     */
    private JSONObject item;
    private AnimationDrawable discountAnimation;

    public BrandHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_brand, parent, false));
    }

    private BrandHolder(View itemView) {
        super(itemView);
        txtDiscount = (TextView) itemView.findViewById(R.id.tv_discount);
        parentDiscount = (RelativeLayout) itemView.findViewById(R.id.rl_discountContain);
        brandLogo = (ImageView) itemView.findViewById(R.id.img_logo_brand);
        brandBanner = (ImageView) itemView.findViewById(R.id.img_banner_brand);

        imgVip = (ImageView) itemView.findViewById(R.id.iv_vip);
        featureDiscount = (ImageView) itemView.findViewById(R.id.feature_dis);
        brandName = (TextView) itemView.findViewById(R.id.txt_brand_name);
        brandCategory = (TextView) itemView.findViewById(R.id.brand_category);

        CardView cardView = (CardView) itemView.findViewById(R.id.card_view);
        // Margins are set in code: margin_card on left, top and right, margin_bottom_card below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.margin_card);
        int marginBottom = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.margin_bottom_card);
        params.setMargins(margin, margin, margin, marginBottom);
        cardView.setLayoutParams(params);

        itemView.setOnClickListener(this);
    }

    public void onBindVew(JSONObject item) {
        this.item = null;
        this.item = item;

        // An empty category hides the label with INVISIBLE, so the row keeps its space; the
        // '|'-separated names are spaced out, so "Cafe|Bakery" shows "Cafe  |  Bakery".
        if (item.optString("brand_category_names").isEmpty()) {
            brandCategory.setVisibility(View.INVISIBLE);
        } else {
            brandCategory.setVisibility(View.VISIBLE);
            brandCategory.setText(item.optString("brand_category_names").replace("|", "  |  "));
        }
        brandName.setText(item.optString("name"));

        // The small logo loads at 200x200 without animation, and ic_default_logo serves as
        // placeholder and error image and replaces an empty URL.
        String url = item.optJSONObject("logo").optString("small");
        if (!TextUtils.isEmpty(url)) {
            Glide.with(itemView.getContext())
                    .load(url)
                    .placeholder(R.mipmap.ic_default_logo)
                    .error(R.mipmap.ic_default_logo)
                    .override(200, 200)
                    .dontAnimate()
                    .into(brandLogo);
        } else {
            brandLogo.setImageResource(R.mipmap.ic_default_logo);
        }

        // The medium banner loads at 512x236 with bg_default_banner_m covering the same three
        // cases as the logo.
        url = item.optJSONObject("banner").optString("medium");
        if (!TextUtils.isEmpty(url)) {
            Glide.with(itemView.getContext())
                    .load(url)
                    .placeholder(R.mipmap.bg_default_banner_m)
                    .override(512, 236)
                    .error(R.mipmap.bg_default_banner_m)
                    .dontAnimate()
                    .into(brandBanner);
        } else {
            brandBanner.setImageResource(R.mipmap.bg_default_banner_m);
        }

        // Runs after this.item is set, because showDiscountFeature reads the discount and VIP
        // fields from it.
        showDiscountFeature(item.optBoolean("is_featured"));
    }

    @Override
    public void onClick(final View v) {
        if (!isLoading) {
            isLoading = true;
            TesjorFirebaseUtil.logViewRestaurantEvent(itemView.getContext(), item.optString("name"));
            // The context must be an Activity; the radio group card found there has its tag passed
            // to launch as a string and later serves as a shared element.
            final View radioGroupCard = ((Activity) itemView.getContext()).findViewById(
                    R.id.transaction_type_radio_group_card);
            ViewBrandActivity.launch(itemView.getContext(), item.optInt("id"),
                    radioGroupCard.getTag().toString(), new ViewBrandActivity.GetBrandDetail() {
                        @Override
                        public void onSuccess(Intent i) {
                            // Clearing the flag here re-enables clicks once the brand detail has
                            // loaded.
                            isLoading = false;

                            // From API 21, a scene transition pairs this row with name "ResItem"
                            // and the radio group card with "radioGroupCard"; request code 200 is
                            // used on both paths.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                //noinspection unchecked
                                ActivityOptions mActivityOptions = ActivityOptions.makeSceneTransitionAnimation(
                                        (Activity) itemView.getContext(), Pair.create(itemView, "ResItem"),
                                        Pair.create(radioGroupCard, "radioGroupCard"));
                                ((Activity) v.getContext()).startActivityForResult(i, 200, mActivityOptions.toBundle());
                            } else {
                                ((Activity) v.getContext()).startActivityForResult(i, 200);
                            }
                        }
                    });
        }
    }

    private void showDiscountFeature(boolean feature) {
        // Reset on each bind so a recycled holder never keeps the previous row's animation.
        discountAnimation = null;

        if (feature) {
            parentDiscount.setVisibility(View.GONE);
            imgVip.setVisibility(View.GONE);
            featureDiscount.setVisibility(View.VISIBLE);
            // A discount of exactly 30 picks anim_30_discount and 40 picks anim_40_discount; any
            // other value, including a missing one (default 0), picks anim_50_discount.
            if (item.optDouble("discount", 0) == 30) {
                discountAnimation = (AnimationDrawable) ContextCompat.getDrawable(itemView.getContext(),
                        R.drawable.anim_30_discount);
            } else if (item.optDouble("discount", 0) == 40) {
                discountAnimation = (AnimationDrawable) ContextCompat.getDrawable(itemView.getContext(),
                        R.drawable.anim_40_discount);
            } else {
                discountAnimation = (AnimationDrawable) ContextCompat.getDrawable(itemView.getContext(),
                        R.drawable.anim_50_discount);
            }

            featureDiscount.setBackground(discountAnimation);
            discountAnimation.start();
        } else {
            // Clearing the background drops any animation a recycled row showed as featured.
            featureDiscount.setBackground(null);

            imgVip.setVisibility(item.optBoolean("is_vip") ? View.VISIBLE : View.GONE);
            featureDiscount.setVisibility(View.GONE);

            // Without a default, optDouble gives NaN for a missing discount, and NaN > 0 is false,
            // so the label hides; a discount of 15 shows the raw text "15".
            if (item.optDouble("discount") > 0) {
                parentDiscount.setVisibility(View.VISIBLE);
                txtDiscount.setText(item.optString("discount"));
            } else {
                parentDiscount.setVisibility(View.GONE);
            }
        }
    }
}
