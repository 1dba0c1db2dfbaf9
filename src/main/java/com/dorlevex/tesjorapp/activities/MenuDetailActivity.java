/*
 * Shows one menu item's detail screen. It draws the banner and name from the launch extras at
 * once, then fetches the full record and fills in description, ingredients, category, meal time,
 * cuisine, prices, favorite state and a personal review panel. onCreate binds the views, reads the
 * extras and starts getMenuDetail, whose response handler calls the set* helpers; most of them
 * store the value and hide their view when the text is empty. The isFavorite field is shared by
 * the detail response, the favorite-toggle response and the click handler that flips the icon
 * before the server answers.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.requesters.GetMenuDetailRequest;
import com.dorlevex.tesjorapp.model.requesters.ToggleFavoritesRequester;
import com.dorlevex.tesjorapp.utils.CodeTableHelper;
import com.dorlevex.tesjorapp.utils.Constant;
import com.dorlevex.tesjorapp.utils.JSONUtils;
import com.dorlevex.tesjorapp.views.PersonalReview;
import com.dorlevex.tesjorapp.views.TesjorErrorHandleView;

import java.util.Locale;

import org.json.JSONObject;

public class MenuDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImageViewFav;
    private ImageView mImageViewBanner;

    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private TextView mTextViewDescription;
    private TextView mTextViewCategory;
    private TextView mTextViewMealTime;
    private TextView mTextViewCuisine;
    private TextView mTextViewIngredient;

    /**
     * Taken from the "menuID" extra. It keys the detail request, the favorite toggle and the
     * review panel.
     */
    private int mMenuID;
    private boolean mFavd;
    private PersonalReview personalReview;
    private Toolbar mToolbar;
    private String bannerUrl;
    private String menuName;
    /**
     * Last favorite state reported by the server. The click handler reads it to choose which icon
     * to show before the toggle response arrives.
     */
    private boolean isFavorite;
    /**
     * Transaction type code from the launcher. "POF" or "PUF" selects the dine-in/takeout
     * discounted price; any other value, null included, selects the delivery price.
     */
    private String typeCd;
    private String UserID = null;
    private TesjorErrorHandleView tesjorErrorHandleView;
    private String description;
    private String categoryName;
    private String ingredient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_detail);
        tesjorErrorHandleView = findViewById(R.id.TesjorErrorHandleView);
        mImageViewFav = findViewById(R.id.imageView_menu_fav);
        mImageViewBanner = findViewById(R.id.imageView_banner_menu_detail);
        mToolbar = findViewById(R.id.toolbar_menuDetail);
        mTextViewDescription = findViewById(R.id.text_description);
        mTextViewCategory = findViewById(R.id.text_category_menu_detail);
        mTextViewMealTime = findViewById(R.id.text_mealTime_menu_detail);
        mTextViewCuisine = findViewById(R.id.text_cuisine_menu_detail);
        mTextViewIngredient = findViewById(R.id.text_ingredient);
        personalReview = findViewById(R.id.per_review);
        personalReview.setVisibility(View.GONE);
        mCollapsingToolbarLayout = findViewById(R.id.collapsing_tool_bar_layout);
        mCollapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // getExtras() must be non-null here. A missing "menuID" reads as 0.
        mMenuID = getIntent().getExtras().getInt("menuID");
        typeCd = getIntent().getExtras().getString("tranTypeCd");
        // Fills the header before the request returns. When started through launch(), these extras
        // are absent, so the name view stays hidden (TextUtils.isEmpty(null) is true) until the
        // response supplies a name.
        setBanner(getIntent().getStringExtra("bannerUrl"));
        setMenuName(getIntent().getStringExtra("menuName"));

        mFavd = false;

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The arrow goes through onBackPressed so that the slide-down transition is applied.
        mToolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        if (isLoggedIn()) {
            UserID = String.valueOf(getTesjorUserId());
        }

        mImageViewFav.setOnClickListener(this);
        // Binds the review panel to this menu ID and the MENU type. The panel stays hidden until
        // the response says the item was purchased.
        personalReview.setReferenceId(mMenuID);
        personalReview.setType(Constant.Type.MENU);
        // Show the menu name in the toolbar only once the header is mostly collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is zero when expanded and grows negative while collapsing, so
                // height + offset is the visible header height. For a 600px header with a 100px
                // minimum height, the title appears once the visible height drops below 230px,
                // i.e. at offsets below -370.
                if (mCollapsingToolbarLayout.getHeight() + verticalOffset < ViewCompat.getMinimumHeight(mCollapsingToolbarLayout) * 2.3) {
                    mToolbar.setTitle(menuName);
                } else {
                    mToolbar.setTitle("");
                }
            }
        });
        // The response may replace the name and banner that were set from the extras above.
        getMenuDetail();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed() so that the finishing transition uses the slide-down
        // animations.
        overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
    }

    @Override
    public void onClick(View view) {
        if (mImageViewFav == view) {
            if (isLoggedIn()) {
                // The response listener overwrites both isFavorite and the icon with the server's
                // value, correcting the flip made just below if it disagrees.
                new ToggleFavoritesRequester(this).favoriteMenu(getMenuId(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        isFavorite = response.optBoolean("is_favorite");
                        if (isFavorite) {
                            mImageViewFav.setImageResource(R.drawable.ic_favd);
                        } else {
                            mImageViewFav.setImageResource(R.drawable.ic_fav);
                        }
                    }
                });

                // Optimistically toggle the icon until the server responds
                if (!isFavorite) {
                    mImageViewFav.setImageResource(R.drawable.ic_favd);
                } else {
                    mImageViewFav.setImageResource(R.drawable.ic_fav);
                }
            } else {
                // A guest gets the login flow, and no request is sent.
                startLogIn(this);
            }

        }
    }

    /**
     * Starts the screen directly without banner or name extras, so the header shows those only
     * after the detail response.
     */
    public static void launch(Context context, int brandsId, int merchantID, int menuID, String tranTypeCd, boolean isPurchase) {
        Intent mIntent = new Intent(context, MenuDetailActivity.class);
        mIntent.putExtra("BrandsId", brandsId);
        mIntent.putExtra("menuID", menuID);
        mIntent.putExtra("merchantID", merchantID);
        mIntent.putExtra("tranTypeCd", tranTypeCd);
        mIntent.putExtra("is_purchase", isPurchase);
        context.startActivity(mIntent);
    }


    /**
     * Returns the intent instead of starting it, so the caller picks how to start it. This path
     * also carries the banner URL and name for immediate display.
     */
    public static Intent newIntent(Context context, int brandsId, int merchantID, int menuID, String bannerUrl, String menuName, double menuPrice, double menuPromotion, String tranTypeCd) {
        Intent mIntent = new Intent(context, MenuDetailActivity.class);
        mIntent.putExtra("BrandsId", brandsId);
        mIntent.putExtra("menuID", menuID);
        mIntent.putExtra("merchantID", merchantID);
        mIntent.putExtra("bannerUrl", bannerUrl);
        mIntent.putExtra("menuName", menuName);
        mIntent.putExtra("menuPrice", menuPrice);
        mIntent.putExtra("menuPromotion", menuPromotion);
        mIntent.putExtra("tranTypeCd", tranTypeCd);
        return mIntent;
    }


    private void getMenuDetail() {
        GetMenuDetailRequest request = new GetMenuDetailRequest(this);
        // Merchant and brand IDs come from the extras and read as 0 when missing.
        request.setMerchantId(getIntent().getExtras().getInt("merchantID"));
        request.setBrandsId(getIntent().getExtras().getInt("BrandsId"));
        request.setMenuID(mMenuID);
        request.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a connection failure changes the screen: it switches to the no-internet
                // view and hides the content. Other errors leave the layout as it was.
                if (error instanceof NoConnectionError) {

                    tesjorErrorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_INTERNET);
                    findViewById(R.id.main_layout).setVisibility(View.GONE);

                }
            }
        }).execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A success undoes any earlier no-internet state by hiding the error view and
                // showing the content.
                tesjorErrorHandleView.setVisibility(View.GONE);
                findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
                isFavorite = response.optBoolean("is_favorite");
                if (isFavorite) {
                    mImageViewFav.setImageResource(R.drawable.ic_favd);
                } else {
                    mImageViewFav.setImageResource(R.drawable.ic_fav);
                }
                setMenuName(response.optString("name"));
                setBanner(JSONUtils.optJSONObject(response, "banner").optString("medium"));
                setDescription(response.optString("description"));
                setIngredient(response.optString("ingredient"));
                setCategoryName(response.optString("menu_category_name"));
                setMealTime(response.optString("meal_time_cd"));
                setMenuCuisineNames(response.optString("menu_cuisine_names"));
                // optDouble yields NaN for a missing key, which the price formatter prints as "$
                // NaN".
                setPrice(response.optDouble("original_price"));
                if ("POF".equals(typeCd) || "PUF".equals(typeCd)) {
                    setDisPrice(response.optDouble("discounted_price_dinein_takeout"));
                } else {
                    setDisPrice(response.optDouble("discounted_price_delivery"));
                }
                // The review panel appears only when the response marks the item as purchased.
                personalReview.setVisibility(response.optBoolean("is_purchase")?View.VISIBLE: View.GONE);
                personalReview.setRatingNumber(JSONUtils.optJSONObject(response, "review").optInt("rate_number"));
                personalReview.setReviewTitle(JSONUtils.optJSONObject(response, "review").optString("title"));
                personalReview.setReviewComment(JSONUtils.optJSONObject(response, "review").optString("description"));
            }
        });
    }

    /**
     * The stored name is also what the collapsing-header listener puts in the toolbar title.
     */
    private void setMenuName(String name) {
        menuName = name;
        ((TextView) findViewById(R.id.menu_name)).setText(menuName);
        findViewById(R.id.menu_name).setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
    }

    private void setBanner(String bannerurl) {
        bannerUrl = bannerurl;
        // RESULT caches the transformed image on disk, and the placeholder shows while loading.
        // This runs once with the extra's URL and again with the server's medium banner URL.
        Glide.with(this)
                .load(bannerUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .placeholder(R.mipmap.bg_default_banner_m)
                .into(mImageViewBanner);
    }

    private void setDescription(String dis) {
        description = dis;
        mTextViewDescription.setText(dis);
        mTextViewDescription.setVisibility(TextUtils.isEmpty(dis) ? View.GONE : View.VISIBLE);
        // The section heading is hidden together with the text, so an empty description leaves no
        // orphan title.
        findViewById(R.id.text_title_description).setVisibility(TextUtils.isEmpty(dis) ? View.GONE : View.VISIBLE);
    }

    private void setIngredient(String ingredient) {
        this.ingredient = ingredient;
        mTextViewIngredient.setText(this.ingredient);
        mTextViewIngredient.setVisibility(TextUtils.isEmpty(ingredient) ? View.GONE : View.VISIBLE);
        findViewById(R.id.text_title_ingredient).setVisibility(TextUtils.isEmpty(ingredient) ? View.GONE : View.VISIBLE);
    }


    private void setCategoryName(String ca) {
        categoryName = ca;
        mTextViewCategory.setText(categoryName);
        mTextViewCategory.setVisibility(TextUtils.isEmpty(categoryName) ? View.GONE : View.VISIBLE);
    }

    private void setMealTime(String mealTimeCds) {
        // Shows the code's text from the meal_time_cd table through CodeTableHelper. Visibility is
        // decided from the raw code, not from the looked-up text.
        mTextViewMealTime.setText(CodeTableHelper.getStringItemValue(this, "meal_time_cd", mealTimeCds, mealTimeCds));
        mTextViewMealTime.setVisibility(TextUtils.isEmpty(mealTimeCds) ? View.GONE : View.VISIBLE);
    }

    private void setMenuCuisineNames(String menuCuisineNames) {
        // Looks the value up in the menu_category_cd table, the same way setMealTime does.
        mTextViewCuisine.setText(CodeTableHelper.getStringItemValue(this, "menu_category_cd" ,menuCuisineNames, menuCuisineNames));
        mTextViewCuisine.setVisibility(TextUtils.isEmpty(menuCuisineNames) ? View.GONE : View.VISIBLE);
    }

    private void setPrice(double price){
        TextView mTextViewPrice = findViewById(R.id.text_promotion_price_item_menu_detail);
        // Locale.US keeps a dot as the decimal separator; 12.5 becomes "$ 12.50".
        mTextViewPrice.setText(String.format(Locale.US, "$ %.2f", price));
        // ORs the strike-through flag into the existing paint flags so the other flags are kept.
        // The original price is shown crossed out next to the discounted one.
        mTextViewPrice.setPaintFlags(mTextViewPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    private void setDisPrice(double disPrice){
        TextView mTextViewPrice = findViewById(R.id.txt_dis_price);
        mTextViewPrice.setText(String.format(Locale.US, "$ %.2f", disPrice));
    }


    /**
     * Used by the favorite toggle to name the menu to update.
     */
    public int getMenuId() {
        return mMenuID;
    }
}
