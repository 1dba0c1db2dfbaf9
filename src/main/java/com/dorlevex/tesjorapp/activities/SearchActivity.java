/*
 * Drives a search screen where typed text is debounced and then sent either as a paged brand-name
 * query or, when it starts with '#', as a group-order code lookup. Both kinds of result fill one
 * RecyclerView adapter, which picks one of two row layouts per item. The activity is the Volley
 * listener for both requests, and onResponse tells them apart by the response's "Function" field.
 * The offset, isLoading and isDone fields are shared by the scroll listener, getSearchData and the
 * two callbacks. Under the results, a ViewPager with tabs holds popular, favorites (logged-in
 * users only) and categories fragments.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.adapter.viewpageradapter.ViewPagerAdapter;
import com.dorlevex.tesjorapp.dialog.PopUpTransactionDialog;
import com.dorlevex.tesjorapp.fragment.search.SearchCategoriesFragment;
import com.dorlevex.tesjorapp.fragment.search.SearchFavoriteFragment;
import com.dorlevex.tesjorapp.fragment.search.SearchPopularFragment;
import com.dorlevex.tesjorapp.helper.ImageHelper;
import com.dorlevex.tesjorapp.model.SearchPopularItem;
import com.dorlevex.tesjorapp.model.requesters.GetBrand;
import com.dorlevex.tesjorapp.recyclerviews.adapter.search.SearchPopularAdapter;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements Animation.AnimationListener, View.OnClickListener, Response.ErrorListener, Response.Listener<JSONObject> {

    /**
     * Shown only while the search field holds text; tapping it empties the field, which runs the
     * text watcher's empty branch.
     */
    private ImageView btnClear;
    private EditText edSearch;
    private FrameLayout layoutResult;
    private RecyclerView rvSearch;
    private TextView noData;
    private ViewPager viewPager;

    private SearchPopularAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Replaced on every non-empty edit, because a cancelled Timer cannot schedule new tasks.
     */
    private Timer timer = new Timer();
    /**
     * Set after the first close tap, so later taps on the close button do not call onBackPressed a
     * second time.
     */
    private boolean isCloseClick = false;
    /**
     * Last debounced query text, written by the timer task before getSearchData reads it; the
     * order-code request also reads it to build its path.
     */
    private String searchText = "";
    /**
     * Start index of the request in flight; onResponse clears the adapter only when it is 0, so a
     * new query replaces the list and later pages append to it.
     */
    private int offset = 0;

    /**
     * True from getSearchData until either callback runs; it keeps the scroll listener from firing
     * a second page request while one is pending.
     */
    private boolean isLoading;
    /**
     * Set after an empty brand page, after any order-code result, or after an error; while true,
     * scrolling loads no further pages.
     */
    private boolean isDone;

    /**
     * Hidden as soon as the text changes, and nothing in this class shows it again.
     */
    private ImageView filter;

    private TextWatcher onTextChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            filter.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(final Editable s) {
            if (s.length() > 0) {
                btnClear.setVisibility(View.VISIBLE);
                layoutResult.setVisibility(View.VISIBLE);
                // Cancels the search scheduled by the previous keystroke, so quickly typing "piz"
                // produces one search for "piz" once 500 ms pass without input.
                if (timer != null) timer.cancel();

                // Debounce typing: search only after 500 ms without further input
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's background thread. The live Editable is read when
                        // the task fires, so it sees the text as it is then.
                        searchText = s.toString();
                        getSearchData(0);
                    }
                }, 500);
            } else {
                // Cancelling here stops a pending search from refilling the list after the field
                // is cleared.
                if (timer != null) timer.cancel();

                btnClear.setVisibility(View.GONE);
                layoutResult.setVisibility(View.GONE);
                noData.setVisibility(View.GONE);

                if (adapter != null) adapter.clear();
            }
        }
    };

    private RecyclerView.OnScrollListener onScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Only a downward scroll (positive dy) hides the keyboard.
            if (dy > 0) {
                hideSoftKeyboard();
            }

            int totalItemCount = layoutManager.getItemCount();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            // Example: with 10 rows loaded and row 9 as the last visible one, 9 == 10 - 1, so the
            // next page is requested with offset 10.
            if (!isLoading && (lastVisibleItem == totalItemCount - 1) && !isDone) {
                getSearchData(adapter.getItemCount());
            }
        }
    };

    private TextView.OnEditorActionListener onEditorAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only hides the keyboard and returns false, so the default IME handling continues;
            // the search itself comes only from the text watcher.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideSoftKeyboard();
                return false;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // No enter animation for this screen, and R.anim.hold for the one being covered.
        overridePendingTransition(0, R.anim.hold);
        btnClear = findViewById(R.id.clear);
        filter = findViewById(R.id.filter);
        edSearch = findViewById(R.id.search);
        edSearch.setHint(LanguageHelper.translateWords(this, getString(R.string.where_do_you_want_do_eat)));
        layoutResult = findViewById(R.id.layout_result);
        rvSearch = findViewById(R.id.rv_search);
        noData = findViewById(R.id.no_data);
        TabLayout mTabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);

        layoutManager = new LinearLayoutManager(this);
        rvSearch.setLayoutManager(layoutManager);
        rvSearch.addOnScrollListener(onScroll);

        // The adapter is subclassed inline so row binding can reach the activity's dialogs,
        // requests and keyboard helper.
        adapter = new SearchPopularAdapter() {
            @Override
            public int getItemViewType(int position) {
                SearchPopularItem popularItem = adapter.getItems().get(position);
                // Type 1 is for rows with a positive merchant id. Only the order-code mapping in
                // onResponse sets a merchant id; brand rows never call setMerchantId.
                return popularItem.getMerchantId() > 0 ? 1 : 0;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == 1) {
                    return new SearchInviteCodeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_group_order, parent, false));
                }
                return new SearchHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item, parent, false));
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
                // Items may be null; the null branches below reset the logo to the default
                // drawable and clear the title.
                final SearchPopularItem item = adapter.getItems().get(position);
                if (holder instanceof SearchHolder) {

                    final SearchHolder viewHolder = (SearchHolder) holder;

                    if (item != null) {
                        // Glide loads the logo asynchronously and sets it on the holder's view
                        // when it is ready.
                        ImageHelper.loadUrl(viewHolder.itemView.getContext(), item.getMerchantLogo(), new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                viewHolder.logo.setImageDrawable(resource);
                            }
                        });

                        viewHolder.tvTitle.setText(item.getName());
                        // Widens the '|' separators, e.g. "Pizza|Burgers" becomes "Pizza  |
                        // Burgers".
                        viewHolder.tvType.setText(item.getCategory().replace("|", "  |  "));
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideSoftKeyboard();
                                // A transaction type code such as "A|B" splits into two parts, so
                                // a popup lets the user choose; a single code opens the brand
                                // screen directly.
                                if (item.getTransactionTypeCd().split("\\|").length > 1) {
                                    PopUpTransactionDialog popUpTransactionDialog = new PopUpTransactionDialog(SearchActivity.this);
                                    popUpTransactionDialog.show(v, item);
                                } else {
                                    ViewBrandActivity.launch(SearchActivity.this, item.getId(), item.getTransactionTypeCd());
                                }
                            }
                        });
                    } else {
                        viewHolder.logo.setImageResource(R.drawable.ic_default_logo);
                        viewHolder.tvTitle.setText("");
                    }
                } else {
                    final SearchInviteCodeHolder viewHolder = (SearchInviteCodeHolder) holder;

                    if (item != null) {
                        ImageHelper.loadUrl(viewHolder.itemView.getContext(), item.getMerchantLogo(), new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                viewHolder.logo.setImageDrawable(resource);
                            }
                        });

                        viewHolder.tvTitle.setText(item.getGroupName());
                        viewHolder.tvRes.setText(item.getName());
                        // Rows already requested on the server show "Requested" instead of the
                        // join label.
                        viewHolder.btnJoin.setText(item.isRequest() ? "Requested" : getString(R.string.request_to_join));
                        viewHolder.btnJoin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Acts only while the label equals the join string, so a button
                                // already showing "Requested" ignores taps.
                                if (((TextView)v).getText().toString().equalsIgnoreCase(getString(R.string.request_to_join))) {
                                    showLoadingDialog();
                                    // Sends an authenticated POST to v4/orders/{id}/request for
                                    // this order row.
                                    new TesjorJSONObjectRequest(SearchActivity.this) {
                                        @Override
                                        public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
                                            authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(SearchActivity.this));
                                        }

                                        @Override
                                        public String getBaseController() {
                                            return "v4/";
                                        }

                                        @Override
                                        public int getMethod() {
                                            return Request.Method.POST;
                                        }

                                        @Override
                                        public String getFunctionName() {
                                            return "orders/" + item.getId() + "/request";
                                        }
                                    }.setOnErrorListener(new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // A failure only closes the loading dialog and logs
                                            // the error; the label stays unchanged, so the user
                                            // can tap again.
                                            dismissLoadingDialog();
                                            Log.d("Error", error.toString());
                                        }
                                    }).execute(new Response.Listener() {
                                        @Override
                                        public void onResponse(Object response) {
                                            dismissLoadingDialog();
                                            // Updates the model as well as the view, so a rebind
                                            // of this row keeps showing "Requested".
                                            item.setRequest(true);
                                            viewHolder.btnJoin.setText("Requested");
                                            viewHolder.btnJoin.setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.black50));
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        viewHolder.logo.setImageResource(R.drawable.ic_default_logo);
                        viewHolder.tvTitle.setText("");
                    }
                }

            }
        };

        rvSearch.setAdapter(adapter);

        edSearch.addTextChangedListener(onTextChanged);
        edSearch.setOnEditorActionListener(onEditorAction);

        btnClear.setOnClickListener(this);
        filter.setOnClickListener(this);

        findViewById(R.id.close_search).setOnClickListener(this);

        layoutResult.setOnClickListener(this);

        ViewPagerAdapter adapterViewPager = new ViewPagerAdapter(getSupportFragmentManager());
        adapterViewPager.addFragment(SearchPopularFragment.newInstance(), LanguageHelper.translateWords(this, "popular_search"));
        // Tabs run popular, favorites, categories; logged-out users get only two tabs.
        if (isLoggedIn())
            adapterViewPager.addFragment(SearchFavoriteFragment.newInstance(), LanguageHelper.translateWords(this, "My Favorites"));
        adapterViewPager.addFragment(SearchCategoriesFragment.newInstance(), LanguageHelper.translateWords(this, "Categories"));

        viewPager.setAdapter(adapterViewPager);
        mTabLayout.setupWithViewPager(viewPager);

        // A "code" extra is written into the field with a leading '#', which fires the text
        // watcher and therefore a debounced order-code search.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("code")))
            edSearch.setText('#' + getIntent().getStringExtra("code"));
    }

    @Override
    public void onBackPressed() {
        // Shows layout_to_hide, hides the results and returns RESULT_OK to the caller on every
        // back exit, including exits through onActivityResult and the close button.
        findViewById(R.id.layout_to_hide).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_to_hide).setClickable(true);
        layoutResult.setVisibility(View.GONE);
        setResult(RESULT_OK);
        super.onBackPressed();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear:
                edSearch.setText("");
                break;
            case R.id.close_search:
                // Guards against double taps on the close button, since a second onBackPressed
                // could close more than this screen.
                if (!isCloseClick) {
                    hideSoftKeyboard();
                    onBackPressed();
                    isCloseClick = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void startActivityAnimation() {

    }

    @Override
    protected void onDestroy() {
        // Stops a scheduled search from firing after the activity is destroyed.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK result for request code 200 also closes the search screen.
        if (resultCode == RESULT_OK && requestCode == 200) {
            onBackPressed();
        }

        // 203 is the login screen started from getSearchData; after a successful login, the
        // current searchText is searched again from offset 0.
        if (resultCode == RESULT_OK && requestCode == 203) {
            getSearchData(0);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        isLoading = false;
        // Stops paging after a failure and shows the empty-state label. Connection and timeout
        // errors get a generic no-internet message. Other errors show the server's response body
        // when there is one.
        isDone = true;
        // isDone stays true until a later successful response resets it, because getSearchData
        // does not clear it.
        noData.setVisibility(View.VISIBLE);

        String msg;

        if (error instanceof NoConnectionError || error instanceof TimeoutError) {
            msg = getString(R.string.no_internet_msg);
        } else if (error.networkResponse != null && error.networkResponse.data != null) {
            // Decodes the error body with the platform's default charset.
            msg = new String(error.networkResponse.data);
        } else {
            msg = error.toString();
        }

        TesjorAlertDialog.with(this, msg).setButtonOk().showDialog();
    }

    @Override
    public void onResponse(JSONObject response) {

        // A first page replaces the old results; later pages are appended.
        if (offset == 0) adapter.clear();

        JSONArray data = response.optJSONArray("data");
        List<SearchPopularItem> items = new ArrayList<>();

        for (int i = 0; i < data.length(); i++) {
            SearchPopularItem item = new SearchPopularItem();

            JSONObject object = data.optJSONObject(i);

            // Only brand responses report "GetBrand"; any other value is parsed as order rows with
            // merchant, group and request fields.
            if (response.optString("Function").equalsIgnoreCase("GetBrand")) {
                item.setId(object.optInt("id"));
                item.setBrandId(object.optInt("id"));
                item.setName(object.optString("name"));
                item.setTransactionTypeCd(object.optString("transaction_type_cd"));
                // Uses the small logo and the medium banner; when the image object is absent the
                // value is an empty string.
                item.setMerchantLogo(object.optJSONObject("logo") != null ? object.optJSONObject("logo").optString("small") : "");
                item.setMerchantBanner(object.optJSONObject("banner") != null ? object.optJSONObject("banner").optString("medium") : "");
                item.setColorCode(object.optString("color_code"));
                item.setDiscount(object.optDouble("discount"));
                item.setCategory(object.optString("brand_category_names"));
            } else {
                item.setId(object.optInt("id"));
                item.setMerchantId(object.optInt("merchant_id"));
                item.setName(object.optString("name"));
                item.setGroupName(object.optString("group_name"));
                item.setMerchantLogo(object.optString("file_name"));
                item.setRequest(object.optBoolean("is_requested"));
            }

            items.add(item);
        }

        adapter.addItems(items);

        // Example: a full brand page of 10 keeps isDone false, so scrolling fetches more; an empty
        // page or any order result sets it true, so order results never page.
        isDone = items.size() <= 0 || !response.optString("Function").equalsIgnoreCase("GetBrand");
        // The empty-state label depends on the adapter's total count, not on this page, so an
        // empty later page keeps the earlier rows visible.
        noData.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        isLoading = false;
    }

    /**
     * Stores offset and isLoading before sending the request, because onResponse and the scroll
     * listener read them.
     */
    private void getSearchData(int offset) {
        this.offset = offset;
        this.isLoading = true;

        if (!searchText.startsWith("#")) {
            try {
                GetBrand getBrand = new GetBrand(SearchActivity.this);
                getBrand.setOffset(this.offset);
                // Pages of 10 brands sorted by name; the scroll listener passes
                // adapter.getItemCount() as the next offset.
                getBrand.setLimit(10);
                getBrand.setOrder("name");
                // URLEncoder turns spaces into '+', e.g. "pizza hut" becomes "pizza+hut".
                getBrand.setName(URLEncoder.encode(searchText, "UTF-8"));
                getBrand.setOnErrorListener(this).execute(this);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (searchText.startsWith("#")) {

            // Order-code search needs a logged-in user; otherwise a login prompt is shown.
            if (isLoggedIn()) {
                // At least 7 characters including the '#', i.e. 6 code characters; shorter input
                // sends no request.
                if (searchText.length() >= 7) {
                    new TesjorJSONObjectRequest(SearchActivity.this) {
                        @Override
                        public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
                            authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(SearchActivity.this));
                        }

                        @Override
                        public String getFunctionName() {
                            // Removes every '#' and upper-cases the rest, e.g. "#ab12cd" gives
                            // "orders/search/AB12CD".
                            return "orders/search/" + searchText.replace("#", "").toUpperCase();
                        }

                        @Override
                        public String getBaseController() {
                            return "v4/";
                        }
                    }.setOnErrorListener(this)
                            .execute(this);
                }
            } else {
                // Posted to the UI thread because getSearchData is usually called from the Timer
                // thread, and a dialog must be built on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(SearchActivity.this)
                                .setMessage("Please login to search your friend's order?")
                                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Request code 203 makes onActivityResult repeat the
                                        // search after a successful login.
                                        startActivityForResult(new Intent(SearchActivity.this, TesJorLoginActivity.class), 203);
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }
                });
            }
        }
    }

    /**
     * Row views for brand results, bound in the adapter's type-0 branch.
     */
    private class SearchHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvType;
        ImageView logo;

        SearchHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvType = itemView.findViewById(R.id.tv_type);
            logo = itemView.findViewById(R.id.logo);
        }
    }

    /**
     * Row views for order-code results, which have a group name, a restaurant name and a join
     * button.
     */
    private class SearchInviteCodeHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvRes;
        TextView btnJoin;
        ImageView logo;

        SearchInviteCodeHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvRes = itemView.findViewById(R.id.tv_res);
            btnJoin = itemView.findViewById(R.id.btn_join);
            logo = itemView.findViewById(R.id.logo);
        }
    }
}
