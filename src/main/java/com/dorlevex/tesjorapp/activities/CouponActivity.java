/*
 * Lists the logged-in user's coupons page by page through RequestGetUserCouponList, with
 * pull-to-refresh and loading of the next page as the list nears its end. Each request passes the
 * adapter's current item count as its offset. The shared isLoading and noMoreData flags stop the
 * scroll listener from starting another request while one is in flight or once the server has run
 * out. Replies are parsed with Gson into CouponModel and given to the adapter, and
 * TesjorErrorHandleView shows the loading, no-data and no-internet states.
 */
package com.dorlevex.tesjorapp.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.google.gson.Gson;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.coupon.CouponModel;
import com.dorlevex.tesjorapp.model.requesters.RequestGetUserCouponList;
import com.dorlevex.tesjorapp.recyclerviews.adapter.coupon.CouponListAdapter;
import com.dorlevex.tesjorapp.views.TesjorErrorHandleView;

import org.json.JSONObject;

public class CouponActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private TesjorErrorHandleView errorHandleView;
    private Gson gson = new Gson();
    private RecyclerView couponRecyclerView;
    private CouponListAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * isLoading is set when the first load or a scroll load starts and is cleared in both
     * callbacks; noMoreData is set by a short page or the server's no-data header and is cleared
     * only by a refresh.
     */
    private boolean isLoading = false;
    private int lastVisibleItem, totalItemCount;
    private boolean noMoreData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupon);

        // finish() does not end onCreate, so return to skip the setup below.
        if(!isLoggedIn()) {
            finish();
            return;
        }

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.coupon_swiperefresh);
        errorHandleView = (TesjorErrorHandleView) findViewById(R.id.errorHandleView);

        MaterialMenuView materialMenuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        materialMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        materialMenuView.setState(MaterialMenuDrawable.IconState.X);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);

        couponRecyclerView = (RecyclerView) findViewById(R.id.couponRcl);
        initialRecyclerView();
        // The adapter is still empty here, so the first request uses offset 0; the reply comes
        // back later, after isLoading has been set.
        getUserCoupon(adapter.getItemCount());
        isLoading = true;

        errorHandleView.setViewMode(TesjorErrorHandleView.Mode.LOADING);
        errorHandleView.setNoDataText(getString(R.string.no_data_available));

        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.Theme_AppCompat_Dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0.80f);
    }


    @Override
    public void onRefresh() {
        // A refresh clears the end-of-data mark and reloads from offset 0 without checking
        // isLoading.
        noMoreData = false;
        getUserCoupon(0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides the screen down on exit, matching the X close icon set in onCreate.
        overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
    }

    private void initialRecyclerView() {
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        couponRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CouponListAdapter(this);
        couponRecyclerView.setAdapter(adapter);
        couponRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Load the next page when nearing the end of the list
                if (!noMoreData && !isLoading && (totalItemCount <= (lastVisibleItem + 5))) {
                    // Example: with 30 items and item 25 the last visible one, 30 <= 25 + 5, so
                    // the next request uses offset 30.
                    getUserCoupon(adapter.getItemCount());
                    isLoading = true;
                }
            }
        });
    }


    public void getUserCoupon(final int offset) {
        RequestGetUserCouponList.with(CouponActivity.this)
                .setOffset(offset)
                .setOnErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // With no connection the error view offers a retry for the same offset;
                        // other errors switch to no data only on the first page, and on later
                        // pages the list and view stay as they are.
                        if (error instanceof NoConnectionError) {
                            errorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_INTERNET);
                            errorHandleView.setOnRetryClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getUserCoupon(offset);
                                }
                            });

                        } else if (offset == 0) {
                            errorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
                            errorHandleView.setOnRetryClick(null);
                        }

                        swipeRefreshLayout.setRefreshing(false);
                        isLoading = false;


                        // The server can mark the end of the coupons with an X-MESSAGE header; a
                        // missing response or header throws, the exception is ignored, and
                        // noMoreData is left unchanged.
                        try {
                            if (error.networkResponse.headers.get("X-MESSAGE")
                                    .equalsIgnoreCase("No Data Available.")) {
                                noMoreData = true;

                            }
                        } catch (Exception e) {
                        }
                    }
                })
                .execute(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        CouponModel couponModel = gson.fromJson(jsonObject.toString(), CouponModel.class);
                        if (couponModel != null) {
                            adapter.addDatas(couponModel.getCoupons(), offset);

                        }
                        // The error view is hidden once anything is listed, otherwise it switches
                        // to the no-data state.
                        if (adapter.getItemCount() > 0) {
                            errorHandleView.setVisibility(View.GONE);
                        } else {
                            errorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
                        }

                        // A page counts as the last when a later page is empty or the first page
                        // has fewer than 20 coupons; for example a first reply with 12 coupons
                        // stops paging, while one with 20 lets the next scroll request offset 20.
                        if (couponModel != null && ((offset != 0 && couponModel.getCoupons().size() == 0) || (offset == 0 && couponModel.getCoupons().size() < 20))) {
                            noMoreData = true;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                    }
                });


    }

    /**
     * Empty override: this screen does nothing for this BaseActivity hook.
     */
    @Override
    public void statusBarTransparent() {

    }

}
