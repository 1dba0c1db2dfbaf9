/*
 * Lists the menu items of one type code as banner cards with price, favorite icon and ordered
 * quantity. A data response holds categories, and their menus are merged into one flat JSONArray,
 * mMenu, which alone drives the item count and binding; an error response empties it. Each row
 * reads its ordered quantity by summing the Realm order items whose referenceId matches the menu
 * id, and shows either the Order button or the quantity controls. With a null typeCode no request
 * manager is created.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.restaurant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.facebook.GraphRequest;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.MenuDetailActivity;
import com.dorlevex.tesjorapp.activities.TesJorLoginActivity;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.model.requesters.GetMerchantMenuListRequester;
import com.dorlevex.tesjorapp.orderutils.OrderItemRealmObject;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.utils.CodeTableHelper;
import com.dorlevex.tesjorapp.utils.TransactionHelper;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request, paging and response callbacks come from AllCategoryAdapter; this class replaces how
 * data is stored, counted and bound.
 */
public class MenuTypeCategoryAdapter extends AllCategoryAdapter {

    private JSONArray mMenu = new JSONArray();

    private String typeCode;

    public MenuTypeCategoryAdapter(Context context, String typeCode) {
        super(context);
        this.typeCode = typeCode;
    }

    @Override
    public GetMerchantMenuListRequester onCreateNewRequestManager() {
        // A null typeCode yields null instead of the base class's requester.
        return typeCode == null ? null : super.onCreateNewRequestManager();
    }

    public JSONArray getMenu() {
        return mMenu;
    }

    public void setMenu(JSONArray mMenu) {
        this.mMenu = mMenu;
    }

    @Override
    public int getItemCount() {
        // The count comes from mMenu, not from the base class.
        return mMenu.length();
    }

    @Override
    public void onResponseError(VolleyError error) {
        // On error the list is emptied and redrawn.
        mMenu = new JSONArray();
        notifyDataSetChanged();
    }

    @Override
    public void onDataResponse(JSONObject response) {
        try {
            JSONArray categoryArray = response.getJSONArray("data");

            final int size = categoryArray.length();

            JSONArray tmp = new JSONArray();

            // Merge the menus of all categories into one flat array
            for (int i = 0; i < size; i++) {
                JSONObject categoryJson = categoryArray.getJSONObject(i);
                // Categories whose menu array is empty add nothing.
                if (categoryJson.getJSONArray("menu").length() == 0) {
                    continue;
                }
                // Arrays are joined as text, e.g. "[{a}]" plus "#" plus "[{b}]" gives
                // "[{a}]#[{b}]", which the replace turns into "[{a},{b}]" and parses back.
                if (tmp.length() > 0) {
                    String menu = tmp.toString();
                    menu += "#";
                    menu += categoryJson.getJSONArray("menu");
                    tmp = new JSONArray(menu.replace("]#[", ","));
                } else {
                    // The first non-empty category's array object is used directly.
                    tmp = categoryJson.getJSONArray("menu");
                }
            }

            // If every category is empty, mMenu becomes an empty array.
            mMenu = tmp;

            notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a position outside mMenu.
     */
    public JSONObject getJSONObject(int position) {
        return mMenu.optJSONObject(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder h = (ViewHolder) holder;
            h.setItem(getJSONObject(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same banner layout, whatever its view type.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_rmu_banner_layout, parent, false);
        return new ViewHolder(mView);
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView title, price, proPrice;
        private ImageView restaurantDetailImgBanner;
        private Button btnOrder;
        private LinearLayout layoutQuantity;
        private TextView txtQuantity;
        private ImageView imgMinus, imgPlus, mImageViewFav;
        /**
         * totalQty holds the last quantity read from Realm for this row.
         */
        private int totalQty = 0;
        private JSONObject item;
        /**
         * -1 or 0 means not favorited; a positive value is the favorite record's id.
         */
        private int mMerchantFavoriteID = -1;

        public ViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.restaurant_detail_txt_Name);
            price = (TextView) itemView.findViewById(R.id.restaurant_detail_txtPrice);
            proPrice = (TextView) itemView.findViewById(R.id.restaurant_detail_txt_promotion_price);
            mImageViewFav = (ImageView) itemView.findViewById(R.id.imageView_menu_fav);
            mImageViewFav.setOnClickListener(this);

            restaurantDetailImgBanner = (ImageView) itemView.findViewById(R.id.restaurant_detail_img_banner);
            restaurantDetailImgBanner.setOnClickListener(this);

            layoutQuantity = (LinearLayout) itemView.findViewById(R.id.restaurant_detail_quantity_layout);
            txtQuantity = (TextView) itemView.findViewById(R.id.restaurant_detail_txt_quantity);

            btnOrder = (Button) itemView.findViewById(R.id.restaurant_detail_btn_Order);
            btnOrder.setOnClickListener(this);
            imgMinus = (ImageView) itemView.findViewById(R.id.restaurant_detail_img_Minus);
            imgMinus.setOnClickListener(this);
            imgPlus = (ImageView) itemView.findViewById(R.id.restaurant_detail_img_Plus);
            imgPlus.setOnClickListener(this);
        }

        public JSONObject getItem() {
            return item;
        }

        public void setItem(JSONObject item) {
            this.item = item;

            JSONObject user_favorite = this.item.optJSONObject("user_favorite");

            // The id is reset on each bind because holders are recycled across rows.
            mMerchantFavoriteID = -1;

            if (user_favorite != null) {
                // A favorite object without an id gives 0 and shows as not favorited.
                mMerchantFavoriteID = user_favorite.optInt("id", 0);
            }

            if (mMerchantFavoriteID > 0) {
                mImageViewFav.setImageResource(R.drawable.ic_favd);
            } else {
                mImageViewFav.setImageResource(R.drawable.ic_fav);
            }


            try {
                // This writes product_type_cd into the shared JSON object held in mMenu, on every
                // bind.
                this.item.put("product_type_cd", "RMU");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                title.setText(item.getString("menu_name"));

                String mHeaderName = item.getString("list_menu_category_cd");

                try {
                    // Splits the '|'-separated category codes and replaces each with its code
                    // table text, falling back to the code itself.
                    String[] foodType = mHeaderName.split("\\|");
                    for (String aFoodType : foodType) {
                        String itemValue = CodeTableHelper.getStringItemValue(getContext(), "menu_category_cd", aFoodType, aFoodType);
                        mHeaderName = mHeaderName.replace(aFoodType, itemValue);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONObject tmp = this.item.optJSONObject("banner");

                // Builds the medium image name by replacing every '.' with "_m.", e.g. "a.jpg"
                // becomes "a_m.jpg"; a banner without url or file_name throws, and the catch below
                // skips the rest of the binding.
                String imageUrl = tmp == null ? "" : tmp.getString("url") + tmp.getString("file_name").replace(".", "_m.");

                if (imageUrl != null && !imageUrl.isEmpty()) {
                    Glide.with(itemView.getContext())
                            .load(imageUrl)
                            .placeholder(R.mipmap.bg_default_banner_m)
                            .error(R.mipmap.bg_default_banner_m)
                            .into(restaurantDetailImgBanner);
                } else {
                    // Clearing cancels any pending load so a recycled view does not show another
                    // row's image.
                    Glide.clear(restaurantDetailImgBanner);
                    restaurantDetailImgBanner.setImageResource(R.mipmap.bg_default_banner_m);
                }

                JSONArray menuPrice = this.item.optJSONArray("menu_price");
                // Only the first price entry is used; with none, both prices are hidden and only
                // the quantity is refreshed.
                tmp = menuPrice == null ? null : menuPrice.optJSONObject(0);
                if (tmp == null) {
                    proPrice.setVisibility(View.GONE);
                    price.setVisibility(View.GONE);
                    refreshTotalQty(false);
                    return;
                }

                double originalPrice = tmp.optDouble("price", 0);
                // The discounted-price key depends on the selected transaction type. If that key
                // is absent, the discounted price is the original price.
                double discountedPrice = tmp.optDouble(
                        TransactionHelper.getDiscountedPriceKeyByTransactionCode(
                                getOrderingHelper().getSelectedTranTypeCd()), originalPrice);

                // The discounted price is always shown; the original is shown struck through only
                // when it is higher, e.g. 10 and 8 show "$8.00" and a struck "$10.00".
                proPrice.setText(String.format(Locale.ENGLISH, "$%.2f", discountedPrice));
                proPrice.setVisibility(View.VISIBLE);

                if (discountedPrice < originalPrice) {
                    price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    price.setText(String.format(Locale.ENGLISH, "$%.2f", originalPrice));
                    price.setVisibility(View.VISIBLE);
                } else {
                    price.setVisibility(View.GONE);
                }

                refreshTotalQty(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns -1 when the item has no id, which is used as the Realm referenceId filter.
         */
        private int getOrderItemId() {
            int i = -1;
            try {
                i = item.getInt("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return i;
        }

        private void refreshTotalQty(boolean isAnimation) {
            // Sums totalQty across every order item with this menu id; a negative sum is shown as
            // 0.
            totalQty = RealmHelper.getRealm(itemView.getContext())
                    .where(OrderItemRealmObject.class)
                    .equalTo("referenceId", getOrderItemId())
                    .sum("totalQty")
                    .intValue();

            if (totalQty < 0) {
                totalQty = 0;
            }

            txtQuantity.setText(String.valueOf(totalQty));
            // Animated path cross-fades; the faded view is hidden only when its fade-out ends.
            if (isAnimation) {
                if (totalQty > 0 && layoutQuantity.getVisibility() == View.GONE) {
                    layoutQuantity.setVisibility(View.VISIBLE);
                    layoutQuantity.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.fade_in));
                    Animation fadeOut = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.fade_out);
                    btnOrder.startAnimation(fadeOut);

                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            btnOrder.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else if (totalQty < 1 && btnOrder.getVisibility() == View.GONE) {
                    btnOrder.setVisibility(View.VISIBLE);
                    btnOrder.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.fade_in));
                    Animation fadeOut = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.fade_out);
                    layoutQuantity.startAnimation(fadeOut);

                    fadeOut.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            layoutQuantity.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            } else {
                // Without animation the two views are swapped at once, as on each bind.
                if (totalQty > 0) {
                    btnOrder.setVisibility(View.GONE);
                    layoutQuantity.setVisibility(View.VISIBLE);
                } else {
                    btnOrder.setVisibility(View.VISIBLE);
                    layoutQuantity.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Only the favorite icon and the banner have cases here; the other views registered
            // for clicks fall through.
            switch (view.getId()) {

                case R.id.imageView_menu_fav:

                    try {
                        // Throws NeedLoginException when the user is not logged in
                        AppSharedPreferences.getLoginModel(getContext());
                        // Only the icon is flipped; mMerchantFavoriteID keeps its value.
                        if (mMerchantFavoriteID > 0) {
                            mImageViewFav.setImageResource(R.drawable.ic_fav);
                            if (mMerchantFavoriteID > 0) {
                            }
                        } else {
                            mImageViewFav.setImageResource(R.drawable.ic_favd);
                        }


                    } catch (AppSharedPreferences.NeedLoginException e) {
                        // When not logged in, the login screen is opened instead.
                        Log.w(GraphRequest.TAG, ">>>Catch Exception<<< ", e);
                        getContext().startActivity(new Intent(getContext(), TesJorLoginActivity.class));
                    }
                    break;

                case R.id.restaurant_detail_img_banner:
                    // The detail screen gets the full-size image URL, without the "_m" name used
                    // for the banner.
                    String imageUrl = "";

                    JSONObject tmp = item.optJSONObject("banner");

                    if (tmp != null) {
                        imageUrl = tmp.optString("url") + tmp.optString("file_name");
                    }

                    // Opens the menu detail with the brand and merchant from the ordering helper,
                    // the menu id, image, name and selected transaction type.
                    Intent intent = MenuDetailActivity.newIntent(itemView.getContext(),
                            getOrderingHelper().getBrandId(),
                            getOrderingHelper().getMerchantId(), getItem().optInt("id"),
                            imageUrl, item.optString("menu_name"), 0, 0,
                            getOrderingHelper().getSelectedTranTypeCd());
                    view.getContext().startActivity(intent);
                    break;
            }
        }
    }
}
