/*
 * Shows one brand's header, its supported transaction types as radio buttons, and its branches in
 * a list. onCreate takes the brand id and starting transaction type from the launch intent and
 * calls getBrandDetail, whose response fills the header and calls setSupportedTranTypeCd. That
 * rebuilds the radio group and calls getMerchantList, which fills BranchListAdapter. Picking
 * another transaction type repeats the same chain. On the first list load, a single branch is
 * opened straight away with request code 302, and onActivityResult then closes this screen too.
 */
package com.dorlevex.tesjorapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.interfaces.OnMultiClickListener;
import com.dorlevex.tesjorapp.model.requesters.GetMerchantBranch;
import com.dorlevex.tesjorapp.utils.CodeTableHelper;
import com.dorlevex.tesjorapp.utils.JSONUtils;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.utils.NumberFormat;
import com.dorlevex.tesjorapp.utils.TransactionHelper;
import com.dorlevex.tesjorapp.utils.Utils;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewBrandActivity extends BaseActivity {

    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar mToolbar;
    private String colorCode, transactionTypeCd, name, logoUrl, bannerUrl, categoryNames, supportedTranTypeCd;
    /**
     * Filled from the brand detail response, not from the intent extra; getMerchantList and the
     * branch launches read this value.
     */
    private int brandId;
    private RadioGroup transactionTypeCdRadioGroup;
    private RecyclerView recycler;
    private BranchListAdapter adapter;
    /**
     * The radio button currently checked; the click listener and setSupportedTranTypeCd uncheck it
     * by hand so only one button stays checked.
     */
    private RadioButton last;
    private TextView msgTextView;
    private AppBarLayout mAppBarLayout;
    private ImageView featureDiscount;
    private AnimationDrawable discountAnimation;

    /**
     * Convenience overload that always starts the activity itself, by passing a null callback.
     */
    public static void launch(Context context, int brandId, String transactionTypeCd) {
        launch(context, brandId, transactionTypeCd, null);
    }

    /**
     * With a callback, the built intent goes to GetBrandDetail.onSuccess and nothing is started
     * here; without one, context must be an Activity, because it is cast in order to start with
     * request code 200.
     */
    public static void launch(Context context, int brandId, String transactionTypeCd, GetBrandDetail getBrandDetail) {
        Intent intent = new Intent(context, ViewBrandActivity.class)
                .putExtra("BRAND_ID", brandId)
                .putExtra("TRANSACTION_TYPE_CD", transactionTypeCd);
        if (getBrandDetail != null) {
            getBrandDetail.onSuccess(intent);
        } else
            ((Activity) context).startActivityForResult(intent, 200);
    }

    /**
     * On a transaction type click, swaps the checked button and stores the tag's code. It then
     * requests the brand detail again, which rebuilds the radio group and reloads the branch list
     * for that code.
     */
    private OnMultiClickListener onClick = new OnMultiClickListener() {
        @Override
        public void onFirstAndLastClick(View v) {
            if (last != null && last != v) {
                last.setChecked(false);
            }
            last = (RadioButton) v;
            last.setChecked(true);
            setTransactionTypeCd(last.getTag().toString());
            getBrandDetail();
        }
    };

    private class BranchHolder extends RecyclerView.ViewHolder {
        private CardView cvColorCode;
        private TextView tvBranchName;
        private TextView tvBranchLength;

        public BranchHolder(View itemView) {
            super(itemView);
            cvColorCode = (CardView) itemView.findViewById(R.id.cv_color_code);
            tvBranchName = (TextView) itemView.findViewById(R.id.tv_branch_name);
            tvBranchLength = (TextView) itemView.findViewById(R.id.tv_branch_length);
        }
    }

    /**
     * Binds a JSONArray of branch objects; addDatas swaps the whole array instead of appending to
     * it.
     */
    public class BranchListAdapter extends RecyclerView.Adapter<BranchHolder> {

        /**
         * Starts as an empty array, so the list shows no rows before the first response.
         */
        private JSONArray datas = new JSONArray();

        @Override
        public BranchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.branch_list_item, parent, false);
            return new BranchHolder(view);
        }

        @Override
        public void onBindViewHolder(BranchHolder holder, final int position) {
            final JSONObject item = JSONUtils.optJSONObject(datas, position);
            // colorCode is set from the brand response; Color.parseColor throws on text it cannot
            // parse, so only non-empty codes are applied.
            if (!TextUtils.isEmpty(colorCode)) {
                holder.cvColorCode.setCardBackgroundColor(Color.parseColor(colorCode));
            }
            holder.tvBranchName.setText(item.optString("name"));
            // The text is cleared when the distance is missing or zero, because holders are
            // recycled and would otherwise show another row's distance; for example, 1.234 is
            // shown as "1.23 km".
            double dis = item.optDouble("distance", 0);
            if (dis > 0)
                holder.tvBranchLength.setText(String.format(Locale.US, "%.2f km", dis));
            else
                holder.tvBranchLength.setText("");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads the row at the position captured when the row was bound. It opens
                    // the branch with request code 303, so onActivityResult closes this screen
                    // only if the result is RESULT_OK.
                    final JSONObject item = JSONUtils.optJSONObject(datas, position);
                    RestaurantDetailActivity.launchForResult(ViewBrandActivity.this,
                            getBrandId(),
                            item.optInt("id"),
                            item.optString("name"),
                            JSONUtils.optJSONObject(item, "logo").optString("medium"),
                            JSONUtils.optJSONObject(item, "banner").optString("medium"),
                            getTransactionTypeCd(),
                            303,
                            ActivityAnimation.build(0, 0),
                            ActivityAnimation.build(0, 0));
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null array, which addDatas can store, counts as zero rows.
            return datas != null ? datas.length() : 0;
        }

        public void addDatas(JSONArray datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_brand);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // The data area stays hidden until the first branch list load decides whether to show it
        // or to jump straight into a single branch.
        findViewById(R.id.data_layout).setVisibility(View.GONE);
        findViewById(R.id.progress_bar).setVisibility(View.GONE);

        msgTextView = (TextView) findViewById(R.id.msg_text);
        msgTextView.setVisibility(View.GONE);

        transactionTypeCdRadioGroup = (RadioGroup) findViewById(R.id.transaction_type_radio_group);
        featureDiscount = (ImageView) findViewById(R.id.feature_dis);
        setTitle("");

        recycler = (RecyclerView) findViewById(R.id.merchant_recycler_view);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter = new BranchListAdapter());

        // Looks up a layout id named after the intent's code, "transaction_type_" followed by the
        // code. An unknown name gives id 0 and a null view, hence the null check.
        int id = getResources().getIdentifier("transaction_type_" + getIntent().getStringExtra("TRANSACTION_TYPE_CD"), "id", getPackageName());
        RadioButton tran = ((RadioButton) findViewById(id));
        if (tran != null)
            tran.setChecked(true);

        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.ctlCollapsingToolbar);
        // Shows the brand name as the toolbar title only once the header is nearly collapsed, and
        // blanks it otherwise.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and grows negative while collapsing, so
                // surplus is the visible header height. With height 600, minimum height 100 and
                // offset -400, surplus is 200, which is below 230, so the title is shown.
                final double surplus = verticalOffset + collapsingToolbar.getHeight();
                if (surplus < ViewCompat.getMinimumHeight(collapsingToolbar) * 2.3) {//合计值小于折叠高度
                    getSupportActionBar().setTitle(getName());
                } else {//不折叠
                    getSupportActionBar().setTitle("");
                }
            }
        });
        // The type must be set before getBrandDetail, because the request URL includes it.
        setTransactionTypeCd(getIntent().getStringExtra("TRANSACTION_TYPE_CD"));
        getBrandDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears a progress bar left visible by a list load that was interrupted by opening a
        // branch screen.
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Reports every menu item as handled, not only Home.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, or any return from the auto-opened single branch (302), passes the result
        // up and closes this screen. Closing on 302 stops the user from landing on a list that has
        // just one entry.
        if ((resultCode == RESULT_OK) || requestCode == 302) {
            setResult(resultCode);
            findViewById(R.id.data_layout).setVisibility(View.GONE);
            // The data area is hidden first so the screen does not show the list during the 500 ms
            // before onBackPressed.
            Utils.Delay(ViewBrandActivity.this, 500, new TimerTask() {
                @Override
                public void run() {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Picks the animated badge by exact value: 30 and 40 have their own animations, and every
     * other value, such as 25 or 60, gets the 50 animation.
     */
    private void showDiscountFeature(double discount) {
        discountAnimation = null;
        featureDiscount.setVisibility(View.VISIBLE);
        if (discount == 30) {
            discountAnimation = (AnimationDrawable) ContextCompat.getDrawable(this, R.drawable.anim_30_discount);
        } else if (discount == 40) {
            discountAnimation = (AnimationDrawable) ContextCompat.getDrawable(this, R.drawable.anim_40_discount);
        } else {
            discountAnimation = (AnimationDrawable) ContextCompat.getDrawable(this, R.drawable.anim_50_discount);
        }
        featureDiscount.setBackground(discountAnimation);
        discountAnimation.start();

    }

    public String getSupportedTranTypeCd() {
        return supportedTranTypeCd;
    }

    /**
     * Stores the pipe-separated list of supported codes and rebuilds the radio group from scratch.
     * The branch list is loaded only when both the current code and this list are non-empty;
     * otherwise the group is hidden and no list request is made.
     */
    public void setSupportedTranTypeCd(String supportedTranTypeCd) {
        this.supportedTranTypeCd = supportedTranTypeCd;
        transactionTypeCdRadioGroup.removeAllViews();
        if (TextUtils.isEmpty(getTransactionTypeCd()) || TextUtils.isEmpty(getSupportedTranTypeCd())) {
            transactionTypeCdRadioGroup.setVisibility(View.GONE);
        } else {
            transactionTypeCdRadioGroup.setVisibility(View.VISIBLE);

            // split takes a regex, so the pipe is escaped; "A|B" gives two buttons tagged "A" and
            // "B".
            String[] strs = getSupportedTranTypeCd().split("\\|");
            CodeTableHelper codeTable = CodeTableHelper.getInstance(this);
            for (String str : strs) {
                RadioButton tmpB = new RadioButton(this);
                tmpB.setTag(str);
                // The code table entry is looked up with the raw code as its default, so an
                // unknown code is shown as the code itself, after translation.
                tmpB.setText(LanguageHelper.translateWords(this, codeTable.getStringItemValue("transaction_type_cd", str, str)));
                tmpB.setTextColor(Color.parseColor(TransactionHelper.getTranTypeColorCode(str)));
                tmpB.setButtonDrawable(TransactionHelper.getTranTypeRadioSelector(str));
                tmpB.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.size_5dp), 0);
                tmpB.setOnClickListener(onClick);
                transactionTypeCdRadioGroup.addView(tmpB);
            }
            // Finds the rebuilt button whose tag matches the current code and makes it the checked
            // one; if no button matches, nothing is checked.
            RadioButton tmpB = (RadioButton) transactionTypeCdRadioGroup.findViewWithTag(getTransactionTypeCd());
            if (tmpB != null) {
                if (last != null && last != tmpB) {
                    last.setChecked(false);
                }
                last = tmpB;
                last.setChecked(true);
            }
            getMerchantList();
        }
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public String getTransactionTypeCd() {
        return transactionTypeCd;
    }

    public void setTransactionTypeCd(String transactionTypeCd) {
        this.transactionTypeCd = transactionTypeCd;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        TextView textView = (TextView) findViewById(R.id.brand_name_tv);
        textView.setText(this.name);
    }

    /**
     * Glide shows the default logo while loading and when the load fails, for example when the
     * response has no logo and the URL is empty.
     */
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
        ImageView logo = (ImageView) findViewById(R.id.brand_logo);
        Glide.with(this).load(this.logoUrl).placeholder(R.mipmap.ic_default_logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.ic_default_logo).dontAnimate().into(logo);
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
        ImageView banner = (ImageView) findViewById(R.id.brand_banner);
        Glide.with(this).load(this.bannerUrl).placeholder(R.mipmap.bg_default_banner_m)
                .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.bg_default_banner_m).dontAnimate().into(banner);
    }

    public String getCategoryNames() {
        return categoryNames;
    }

    public void setCategoryNames(String categoryNames) {
        this.categoryNames = categoryNames;
        TextView textView = (TextView) findViewById(R.id.brand_category);
        textView.setText(this.categoryNames);
    }

    public void setBrandId(int id) {
        this.brandId = id;
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }

    public String getBannerUrl() {
        return this.bannerUrl;
    }

    /**
     * Clears after the first branch list load, so the auto-open of a single branch happens only
     * once and not after switching transaction type.
     */
    private boolean isFirstLoad = true;

    /**
     * Requests the brand detail with auth from AuthType.X_AUTH_OR_TOKEN and fills the header from
     * the response.
     */
    private void getBrandDetail() {
        new TesjorJSONObjectRequest(this) {
            @Override
            public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
                authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH_OR_TOKEN(getContext()));
            }

            @Override
            public String getBaseController() {
                return "v4/";
            }

            @Override
            public String getFunctionName() {
                // Uses the intent's brand id and the current transaction type, so each click on a
                // type refetches the brand for that type.
                return String.format(Locale.ENGLISH, "brands/%d?transaction_type_cd=%s", ViewBrandActivity.this.getIntent().getIntExtra("BRAND_ID", 0), ViewBrandActivity.this.getTransactionTypeCd());
            }
        }.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure only shows the no-data message; the branch list is not requested,
                // because setSupportedTranTypeCd is reached only from a successful response.
                msgTextView.setVisibility(View.VISIBLE);
                msgTextView.setText(getString(R.string.no_data_available));
            }
        }).execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                setName(response.optString("name"));
                setLogoUrl(response.optJSONObject("logo") != null ? response.optJSONObject("logo").optString("medium") : "");
                setBannerUrl(response.optJSONObject("banner") != null ? response.optJSONObject("banner").optString("medium") : "");
                // Spaces out the separators for display, so "a|b" becomes "a  |  b".
                setCategoryNames(response.optString("brand_category_names").replace("|", "  |  "));
                // Must come before setSupportedTranTypeCd, because that call starts
                // getMerchantList, which reads getBrandId().
                setBrandId(response.optInt("id"));
                setColorCode(response.optString("color_code"));
                setSupportedTranTypeCd(response.optString("transaction_type_cd"));
                // A positive discount shows either the plain numeric badge with an optional VIP
                // icon, or, for featured brands, the animated badge; a zero or missing discount
                // changes neither.
                if (response.optDouble("discount") > 0) {
                    if (!response.optBoolean("is_featured")) {
                        featureDiscount.setBackground(null);
                        featureDiscount.setVisibility(View.GONE);
                        findViewById(R.id.rl_discountContain).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.tv_discount)).setText(String.valueOf(NumberFormat.format(response.optDouble("discount"))));
                        findViewById(R.id.iv_vip).setVisibility(response.optBoolean("is_vip") ? View.VISIBLE : View.GONE);
                    } else {
                        showDiscountFeature(response.optDouble("discount"));
                    }
                }
            }
        });
    }

    /**
     * Loads the branches for the current brand id and transaction type, showing the progress bar
     * until the response or error arrives.
     */
    public void getMerchantList() {
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        GetMerchantBranch.with(this)
                .setBrandId(this.getBrandId())
                .setTransactionTypeCd(getTransactionTypeCd())
                .setOnErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        msgTextView.setVisibility(View.GONE);
                        findViewById(R.id.progress_bar).setVisibility(View.GONE);
                        // Keeps any rows already shown after a failed reload and shows the error
                        // text only when the list is empty.
                        if (adapter.getItemCount() < 1) {
                            msgTextView.setVisibility(View.VISIBLE);
                            msgTextView.setText(TesjorSuperRequest.getErrorMessageFrom(error, "Something went wrong!"));
                        }
                    }
                }).execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                findViewById(R.id.progress_bar).setVisibility(View.GONE);
                // The adapter takes the array before the empty check, so an empty response clears
                // any earlier rows.
                final JSONArray data = JSONUtils.optJSONArray(response, "data");
                adapter.addDatas(data);
                if (data.length() < 1) {
                    msgTextView.setVisibility(View.VISIBLE);
                    msgTextView.setText(getString(R.string.no_data_available));
                } else
                    msgTextView.setVisibility(View.GONE);
                // The 500 ms delay runs the single-branch check after the list is bound.
                Utils.Delay(ViewBrandActivity.this, 500, new TimerTask() {
                    @Override
                    public void run() {
                        // With exactly one branch on the first load, opens it with code 302
                        // instead of showing the list; onActivityResult then closes this screen
                        // when the branch screen returns.
                        if (data != null && data.length() == 1 && isFirstLoad) {
                            JSONObject item = data.optJSONObject(0);
                            RestaurantDetailActivity.launchForResult(ViewBrandActivity.this,
                                    getBrandId(),
                                    item.optInt("id"),
                                    item.optString("name"),
                                    JSONUtils.optJSONObject(item, "logo").optString("medium"),
                                    JSONUtils.optJSONObject(item, "banner").optString("medium"),
                                    getTransactionTypeCd(),
                                    302,
                                    ActivityAnimation.build(0, 0),
                                    ActivityAnimation.build(0, 0));
                        } else
                            findViewById(R.id.data_layout).setVisibility(View.VISIBLE);
                        isFirstLoad = false;
                    }
                });
            }
        });
    }

    public int getBrandId() {
        return brandId;
    }

    /**
     * Lets launch hand the prepared intent to the caller instead of starting the activity itself.
     */
    public interface GetBrandDetail {
        void onSuccess(Intent intent);
    }

}
