/*
 * Shows the details of one set menu and lets a logged-in user toggle it as a favorite. launch
 * packs brand, merchant, set menu ID, transaction type code and purchase flag into the intent, and
 * onCreate reads them back under the same keys. onCreate then wires the views and calls
 * getSetMenuDetail, whose success callback passes the response to displayDetail. displayDetail
 * fills the banner, name, description, prices, meal time, favorite icon and personal review, and
 * builds a three-level nested list: groups hold categories, and categories hold choices. menuName
 * and isFavd are written by displayDetail and read later by the app bar listener and the favorite
 * click handler.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.requesters.GetMenuDetailRequest;
import com.dorlevex.tesjorapp.model.requesters.ToggleFavoritesRequester;
import com.dorlevex.tesjorapp.utils.CodeTableHelper;
import com.dorlevex.tesjorapp.utils.Constant;
import com.dorlevex.tesjorapp.utils.JSONUtils;
import com.dorlevex.tesjorapp.utils.NumberFormat;
import com.dorlevex.tesjorapp.views.PersonalReview;
import com.dorlevex.tesjorapp.views.TesjorErrorHandleView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetMenuDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stays -1 until onCreate reads the intent; then used for the detail request, the review
     * reference and the favorite toggle.
     */
    private int mIdSetMenu = -1;
    private int mMerchantID = -1;
    private TextView mTextViewPricePro;
    private TextView mStrikePriceView;
    private ImageView mImageViewBanner;
    private ImageView mImageViewFav;
    private TextView mTextViewMealTime;
    private RecyclerView mRecyclerView;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    /**
     * Last favorite state reported by the server, from the detail response or the toggle response;
     * the click handler reads it to pick the icon it shows before the toggle request answers.
     */
    private boolean isFavd = false;
    private int mUserFavdID = -1;
    /**
     * Chooses which discounted price displayDetail compares against the original price.
     * displayDetail calls equalsIgnoreCase on it, so it must be present in the intent.
     */
    private String mTranTypeCd;
    private TesjorErrorHandleView mErrorHandleView;
    /**
     * Empty until displayDetail runs, so the collapsed toolbar shows no title before the detail
     * has loaded.
     */
    private String menuName = "";
    private final String TAG = getClass().getSimpleName();
    private boolean isPurchase = false;
    private PersonalReview personalReview;
    private int brandId;

    /**
     * The extra keys here must match the ones onCreate reads; a missing extra falls back to the
     * defaults given there.
     */
    public static void launch(Context context, int brandId, int merchantID, int setMenuID,
                              String tranTypeCd, boolean isPurchase) {
        Intent intent = new Intent(context, SetMenuDetailActivity.class);
        intent.putExtra("merchantID", merchantID);
        intent.putExtra("brandId", brandId);
        intent.putExtra("setMenuID", setMenuID);
        intent.putExtra("tranTypeCd", tranTypeCd);
        intent.putExtra("is_purchase", isPurchase);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_menu_detail);
        // brandId defaults to 0 when absent, while the merchant and set menu IDs default to -1.
        brandId = getIntent().getIntExtra("brandId", 0);
        mIdSetMenu = getIntent().getIntExtra("setMenuID", -1);
        mMerchantID = getIntent().getIntExtra("merchantID", -1);
        mTranTypeCd = getIntent().getStringExtra("tranTypeCd");
        isPurchase = getIntent().getBooleanExtra("is_purchase", false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mErrorHandleView = (TesjorErrorHandleView) findViewById(R.id.TesjorErrorHandleView);
        mTextViewPricePro = (TextView) findViewById(R.id.text_promotion_price_menu_detail);
        mStrikePriceView = (TextView) findViewById(R.id.strike_view);
        // Strike-through is added to the existing paint flags with a bitwise OR, so other flags on
        // the view are kept.
        mStrikePriceView.setPaintFlags(mStrikePriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mImageViewBanner = (ImageView) findViewById(R.id.imageView_banner_set_menu);
        mImageViewFav = (ImageView) findViewById(R.id.image_view_toolbar_fav);
        mTextViewMealTime = (TextView) findViewById(R.id.text_meal_time_set_menu_);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_set_menu);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.CollapsingToolbar_set_menu);
        mCollapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);

        // Retry switches the error view back to loading and repeats the same request with the same
        // IDs.
        mErrorHandleView.setOnRetryClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorHandleView.setViewMode(TesjorErrorHandleView.Mode.LOADING);
                getSetMenuDetail();
            }
        });
        mImageViewFav.setOnClickListener(this);
        personalReview = (PersonalReview) findViewById(R.id.per_review);
        // The review widget stays hidden until displayDetail finds either an existing review or a
        // purchase flag in the response.
        personalReview.setVisibility(View.GONE);
        personalReview.setReferenceId(mIdSetMenu);
        personalReview.setType(Constant.Type.MENU);
        getSetMenuDetail();

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
        // collapses. For example, with a layout height of 500 and a minimum height of 100, the
        // threshold is 230, so the title appears once the bar has scrolled past 270 pixels (500 -
        // 270 = 230) and is cleared again when it expands back.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Show the menu name in the toolbar once the header is nearly collapsed
                if (mCollapsingToolbarLayout.getHeight() + verticalOffset < 2.3 * ViewCompat.getMinimumHeight(mCollapsingToolbarLayout)) {
                    getSupportActionBar().setTitle(menuName);
                } else {
                    getSupportActionBar().setTitle("");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the slide-down animation replaces the default
        // transition of the finishing activity.
        overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_view_toolbar_fav:
                // Users who are not logged in are sent to login and no favorite request is made.
                if (isLoggedIn()) {
                    // The icon flips at once to the opposite of isFavd; isFavd itself stays
                    // unchanged until the server answers.
                    if (isFavd) {
                        mImageViewFav.setImageResource(R.drawable.ic_fav);
                    } else {
                        mImageViewFav.setImageResource(R.drawable.ic_favd);
                    }
                    ToggleFavoritesRequester requester = new ToggleFavoritesRequester(this);
                    requester.setOnErrorListener(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Restore the icon for the unchanged favorite state
                            if (isFavd)
                                mImageViewFav.setImageResource(R.drawable.ic_favd);
                            else
                                mImageViewFav.setImageResource(R.drawable.ic_fav);
                        }
                    });
                    requester.favoriteMenu(mIdSetMenu, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The server's answer decides the final state; a missing key reads as
                            // false, which shows the not-favorited icon.
                            isFavd = response.optBoolean("is_favorite");
                            if (isFavd)
                                mImageViewFav.setImageResource(R.drawable.ic_favd);
                            else
                                mImageViewFav.setImageResource(R.drawable.ic_fav);
                        }
                    });
                } else {
                    startLogIn(this);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Every step sits in one try block, so an exception, for example from getString on a missing
     * meal_time_cd, is logged and skips all later steps, leaving the screen partly filled.
     */
    private void displayDetail(JSONObject mJsonObject) {
        try {
            // The same placeholder image is used while loading and if loading fails.
            Glide.with(this).load(JSONUtils.optJSONObject(mJsonObject, "banner").optString("medium")).
                    placeholder(R.mipmap.bg_default_banner_m)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .error(R.mipmap.bg_default_banner_m).into(mImageViewBanner);
            menuName = mJsonObject.optString("name", "");
            ((TextView) findViewById(R.id.set_menu_name)).setText(menuName);
            // The description title and text are only made visible here, when the description is
            // non-empty.
            if (!TextUtils.isEmpty(mJsonObject.optString("description"))) {
                findViewById(R.id.text_title_description).setVisibility(View.VISIBLE);
                findViewById(R.id.text_description).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.text_description)).setText(mJsonObject.optString("description"));
            }
            // The price starts at the original price. optDouble returns NaN for a missing key, and
            // any comparison with NaN is false, so a missing discount falls through to the branch
            // that hides both prices.
            double mPrice = mJsonObject.optDouble("original_price");
            mStrikePriceView.setVisibility(View.VISIBLE);
            mStrikePriceView.setText("$" + NumberFormat.format(mJsonObject.optDouble("original_price")));
            mStrikePriceView.setPaintFlags(mStrikePriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // A discount only applies when it is strictly lower than the original price. For
            // example, with original 20, delivery 15 and type DLF, the strike view shows $20 and
            // the promotion shows $15. With a delivery price of 20, or a type other than DLF, POF
            // or PUF, both price views are hidden.
            if (mTranTypeCd.equalsIgnoreCase("DLF")
                    && (mJsonObject.optDouble("discounted_price_delivery") < mPrice)) {
                mPrice = mJsonObject.optDouble("discounted_price_delivery");
            } else if ((mTranTypeCd.equalsIgnoreCase("POF")
                    || mTranTypeCd.equalsIgnoreCase("PUF"))
                    && (mJsonObject.optDouble("discounted_price_dinein_takeout") < mPrice)) {
                mPrice = mJsonObject.optDouble("discounted_price_dinein_takeout");
            } else {
                mStrikePriceView.setVisibility(View.GONE);
                mTextViewPricePro.setVisibility(View.GONE);
            }
            // The text is set even when the view was hidden above; in that case it holds the
            // original price.
            mTextViewPricePro.setText("$" + NumberFormat.format(mPrice));
            String tmp = mJsonObject.getString("meal_time_cd");
            // Turns the raw meal time code into display text through the code table named
            // "meal_time_cd", with the raw code passed as the final argument.
            tmp = CodeTableHelper.getStringItemValue(this, "meal_time_cd", tmp, tmp);
            mTextViewMealTime.setText(tmp);
            // isFavd is kept in step with the server so that a later tap starts from the right
            // state.
            isFavd = mJsonObject.optBoolean("is_favorite");
            if (mJsonObject.optBoolean("is_favorite")) {
                mImageViewFav.setImageResource(R.drawable.ic_favd);
            } else {
                mImageViewFav.setImageResource(R.drawable.ic_fav);
            }
            // An existing review fills the widget. Without one, the response's own is_purchase,
            // not the intent's flag, decides whether an empty review widget is shown.
            JSONObject myReview = mJsonObject.optJSONObject("review");
            if (myReview != null) {
                personalReview.setVisibility(View.VISIBLE);
                personalReview.setReviewComment(myReview.optString("description"));
                personalReview.setReviewTitle(myReview.optString("title"));
                personalReview.setRatingNumber(myReview.optInt("rate_number"));
            } else if (mJsonObject.optBoolean("is_purchase")) {
                personalReview.setVisibility(View.VISIBLE);
            }

            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setNestedScrollingEnabled(false);
            // A missing menu_groups array yields a null adapter source, which the adapter's null
            // check turns into zero rows.
            mRecyclerView.setAdapter(new SetMenuGroupAdapter(mJsonObject.optJSONArray("menu_groups")));
            // Consume all touches so the list itself is not interactive
            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

        } catch (Exception e) {
            Log.wtf(getClass().getSimpleName(), ">>>Catch Exception<<< ", e);
        }
    }

    /**
     * Builds the detail request from the IDs read in onCreate. Only no-connection and timeout
     * errors switch the error view to the no-internet mode; any other error leaves the view in its
     * current mode.
     */
    private void getSetMenuDetail() {
        GetMenuDetailRequest request = new GetMenuDetailRequest(this);
        request.setBrandsId(brandId);
        request.setMerchantId(mMerchantID);
        request.setMenuID(mIdSetMenu);
        request.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                    mErrorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_INTERNET);
                }
            }
        });
        request.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The detail is filled before the error or loading view is hidden, so the content
                // is in place when it becomes visible.
                displayDetail(response);
                mErrorHandleView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * First level of the nested list: each row is one menu group, shown as an inner list of that
     * group's categories.
     */
    private class SetMenuGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private JSONArray menuGroups;

        public SetMenuGroupAdapter(JSONArray menuGroups) {
            this.menuGroups = menuGroups;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a RecyclerView created in code rather than inflated from a layout.
            return new MenuGroupViewHolder(new RecyclerView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MenuGroupViewHolder groupHolder = (MenuGroupViewHolder) holder;
            // Every bind creates a new category adapter from this group's menu_categories, so a
            // recycled row never keeps another group's data.
            JSONArray jsonArray = JSONUtils.optJSONObject(menuGroups, position).optJSONArray("menu_categories");
            groupHolder.recyclerView.setAdapter(new SetMenuCategoryAdapter(jsonArray));
        }

        @Override
        public int getItemCount() {
            return menuGroups != null ? menuGroups.length() : 0;
        }

        /**
         * The LinearLayout params make the inner list match the parent's width and wrap its
         * height. The layout manager is set once here, so a bind only needs to swap the adapter.
         */
        private class MenuGroupViewHolder extends RecyclerView.ViewHolder {
            private RecyclerView recyclerView;

            public MenuGroupViewHolder(View itemView) {
                super(itemView);
                recyclerView = (RecyclerView) itemView;
                recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                recyclerView.setLayoutManager(new LinearLayoutManager(SetMenuDetailActivity.this));
            }
        }

        /**
         * Second level: one row per category, made of a header and a list of that category's
         * choices.
         */
        private class SetMenuCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            private JSONArray mJsonArray;

            private SetMenuCategoryAdapter(JSONArray jsonArray) {
                mJsonArray = jsonArray;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new SetMenuDetailHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_set_menu_detail, parent, false));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                SetMenuDetailHolder mHolder = (SetMenuDetailHolder) holder;
                try {
                    JSONArray jsonArray = JSONUtils.optJSONObject(mJsonArray, position).optJSONArray("menu_choices");
                    // A category with no choices shows no header. Its inner list is cleared so a
                    // recycled holder shows no earlier choices.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        mHolder.mTextViewHeader.setVisibility(View.VISIBLE);
                        mHolder.mTextViewHeader.setText(JSONUtils.optJSONObject(mJsonArray, position).optString("menu_category_name"));
                        // The layout manager and the nested-scrolling switch are applied again on
                        // every bind because the holder may be recycled.
                        mHolder.mRecyclerView.setLayoutManager(new LinearLayoutManager(SetMenuDetailActivity.this));
                        mHolder.mRecyclerView.setNestedScrollingEnabled(false);
                        mHolder.mRecyclerView.setAdapter(new SetMenuChoiceAdapter(jsonArray));
                    } else {
                        mHolder.mTextViewHeader.setVisibility(View.GONE);
                        mHolder.mRecyclerView.setAdapter(null);
                    }

                } catch (Exception e) {
                    // On an exception the holder keeps whatever it showed before.
                    Log.w("SetMenuCategoryAdapter", ">>>Catch Exception<<< ", e);
                }
            }

            @Override
            public int getItemCount() {
                return mJsonArray != null ? mJsonArray.length() : 0;
            }

            private class SetMenuDetailHolder extends RecyclerView.ViewHolder {
                private TextView mTextViewHeader;
                private RecyclerView mRecyclerView;

                private SetMenuDetailHolder(View itemView) {
                    super(itemView);
                    mTextViewHeader = ((TextView) itemView.findViewById(R.id.text_header_set_menu_detail));
                    mRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view_set_menu_detail);
                }
            }

            /**
             * Third level: one text row per choice, showing its menu_choice_name.
             */
            private class SetMenuChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
                private JSONArray mJsonArray;

                private SetMenuChoiceAdapter(JSONArray mJsonArray) {
                    this.mJsonArray = mJsonArray;
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new SetMenuDetailItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_set_menu_detail_item, parent, false));
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    SetMenuDetailItemHolder mHolder = (SetMenuDetailItemHolder) holder;
                    try {
                        // optJSONObject returns null for a position that is not an object, and the
                        // exception that follows is caught and logged, leaving the row's previous
                        // text.
                        mHolder.mTextViewItem.setText(mJsonArray.optJSONObject(position).optString("menu_choice_name"));
                    } catch (Exception e) {
                        Log.w("", ">>>Catch Exception<<< ", e);
                    }
                }

                @Override
                public int getItemCount() {
                    return mJsonArray != null ? mJsonArray.length() : 0;
                }

                private class SetMenuDetailItemHolder extends RecyclerView.ViewHolder {
                    private TextView mTextViewItem;

                    private SetMenuDetailItemHolder(View itemView) {
                        super(itemView);
                        mTextViewItem = (TextView) itemView.findViewById(R.id.text_item_set_menu_detail);
                    }
                }
            }
        }
    }
}
