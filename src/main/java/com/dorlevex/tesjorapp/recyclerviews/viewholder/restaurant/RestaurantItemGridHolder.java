/*
 * Shows one restaurant as a grid cell and opens its brand screen when tapped. onBindView stores
 * the JSON item and fills in the name, logo and discount badge. onClick reads the same stored
 * item, so a bind must come before any tap. A tap logs an event, asks ViewBrandActivity for the
 * detail intent and starts it for a result with code 200, using a shared-element transition where
 * the platform supports it.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.restaurant;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.ViewBrandActivity;
import com.dorlevex.tesjorapp.utils.NumberFormat;
import com.dorlevex.tesjorapp.utils.TesjorFirebaseUtil;

import org.json.JSONObject;

public class RestaurantItemGridHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView imgLogoGrid;
    private TextView textGridName, txtDiscount;
    private LinearLayout layoutDiscount;
    private JSONObject mItem;

    public RestaurantItemGridHolder(Context context) {
        // The cell is inflated with no parent and handed to the private constructor, which looks
        // up its views and makes the whole cell clickable.
        this(LayoutInflater.from(context).inflate(R.layout.item_grid_layout_res, null, false));
    }

    private RestaurantItemGridHolder(View itemView) {
        super(itemView);
        imgLogoGrid = itemView.findViewById(R.id.img_logo_grid);
        txtDiscount = (TextView) itemView.findViewById(R.id.discount_grid);
        layoutDiscount = itemView.findViewById(R.id.lay_discount_grid);
        textGridName = itemView.findViewById(R.id.txt_grid_name);
        itemView.setOnClickListener(this);
    }

    public void onBindView(JSONObject item) {
        mItem = null;
        mItem = item;

        // Only the "small" URL of the "logo" object is used; a missing logo gives an empty URL. An empty URL sets
        // the default logo without a Glide request.
        String svrUrl = item.optJSONObject("logo") != null ? item.optJSONObject("logo").optString("small") : "";
        textGridName.setText(item.optString("name"));

        if (!TextUtils.isEmpty(svrUrl)) {
            Glide.with(itemView.getContext())
                    .load(svrUrl)
                    .placeholder(R.mipmap.ic_default_logo)
                    .error(R.mipmap.ic_default_logo)
                    .thumbnail(0.4f)
                    .dontAnimate()
                    .into(imgLogoGrid);
        } else {
            // Clearing cancels any Glide load still pending on this recycled view, so an earlier
            // row's logo cannot arrive over the default set next.
            Glide.clear(imgLogoGrid);
            imgLogoGrid.setImageResource(R.mipmap.ic_default_logo);
        }
        // optDouble returns NaN for a missing or non-numeric "discount", and NaN > 0 is false, so
        // the badge is hidden then, as it is for 0.
        if (mItem.optDouble("discount") > 0) {
            layoutDiscount.setVisibility(View.VISIBLE);
            txtDiscount.setText(NumberFormat.format(mItem.optDouble("discount")) + "%");
        } else {
            layoutDiscount.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(final View v) {
        TesjorFirebaseUtil.logViewRestaurantEvent(itemView.getContext(),
                mItem.optString("name"));

        // The context must be an Activity that holds a view with this id and a set tag; otherwise
        // the cast, the lookup or getTag().toString() below throws.
        final View radioGroupCard = ((Activity) itemView.getContext()).findViewById(R.id.transaction_type_radio_group_card);

        // The item's "id" becomes 0 when it is missing; the radio group's tag string is passed
        // along with it.
        ViewBrandActivity.launch(itemView.getContext(), mItem.optInt("id"),
                radioGroupCard.getTag().toString(), new ViewBrandActivity.GetBrandDetail() {
                    @Override
                    public void onSuccess(Intent i) {
                        // Scene transitions exist from Lollipop (API 21). The cell and the radio
                        // group are shared under the names "GridItem" and "radioGroupCard", and
                        // the started screen must use the same names for the animation to match.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptions mActivityOptions = ActivityOptions
                                    .makeSceneTransitionAnimation(
                                            (Activity) itemView.getContext(),
                                            Pair.create(itemView, "GridItem"),
                                            Pair.create(radioGroupCard, "radioGroupCard")
                                    );

                            ((Activity) v.getContext()).startActivityForResult(i, 200, mActivityOptions.toBundle());
                        } else {
                            ((Activity) v.getContext()).startActivityForResult(i, 200);
                        }
                    }
                });
    }
}
