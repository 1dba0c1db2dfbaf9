/*
 * Shows the "My Orders" list in a paged RecyclerView with sticky headers, fetching pages of ten
 * through GetMyOrderList. Resume, swipe-to-refresh, incoming messages or events, and a cancelled
 * or rejected order all reset offset to 0 and call getMyOrders. On success, getMyOrders clears the
 * list only when offset is 0; otherwise it appends items not already present. Scrolling to the
 * last row advances offset by limit to fetch the next page, the loading flag stops overlapping
 * scroll fetches, and a failed fetch moves offset back. TesjorErrorHandleView shows loading,
 * no-data or no-internet states while the list is empty.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.google.gson.Gson;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.model.myorder.MyOrderV2Model;
import com.dorlevex.tesjorapp.model.requesters.GetMyOrderList;
import com.dorlevex.tesjorapp.recyclerviews.adapter.myorder.MyOrderV2Adapter;
import com.dorlevex.tesjorapp.views.TesjorErrorHandleView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletedOrderListActivity extends BaseActivity implements MyOrderV2Adapter.OnItemClickListener {
    private RecyclerView recyclerview_order;
    private MyOrderV2Adapter adapter;
    private TesjorErrorHandleView mErrorHandleView;
    private SwipeRefreshLayout swiperefresh_myorder;
    private Gson mGson = new Gson();
    /**
     * Set by the scroll listener before a page fetch and cleared by both the success and error
     * listeners, so only one scroll-triggered fetch runs at a time.
     */
    private boolean loading;
    /**
     * offset is the index of the first row requested and limit is the page size; both are read
     * when each request is built.
     */
    private int offset = 0, limit = 10;
    private LinearLayoutManager linearLayoutManager;

    @Override
    public void statusBarTransparent() {
        // Overriden not needed
    }

    public static void launch(Context context) {
        Intent i = new Intent(context, CompletedOrderListActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);

        MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        menuView.setState(MaterialMenuDrawable.IconState.X);

        ((TextView) findViewById(R.id.toolbar_title)).setText("My Orders");

        recyclerview_order = (RecyclerView) findViewById(R.id.recyclerView_res_fav);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerview_order.setLayoutManager(linearLayoutManager);

        // onEmpty uses mErrorHandleView, which is only assigned further down in onCreate.
        adapter = new MyOrderV2Adapter(this) {
            @Override
            public void onEmpty() {
                mErrorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
            }
        };

        recyclerview_order.setAdapter(adapter);

        //create sticky header
        StickyRecyclerHeadersDecoration decor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerview_order.addItemDecoration(decor);

        adapter.setOnItemClickListener(this);

        mErrorHandleView = (TesjorErrorHandleView) findViewById(R.id.error_view);
        // Retry keeps the current offset, so it repeats the page that last failed.
        mErrorHandleView.setOnRetryClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorHandleView.setViewMode(TesjorErrorHandleView.Mode.LOADING);
                getMyOrders();
            }
        });

        linearLayoutManager = (LinearLayoutManager) recyclerview_order.getLayoutManager();
        swiperefresh_myorder = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh_res_fav);
        swiperefresh_myorder.setColorSchemeResources(R.color.colorPrimary);
        swiperefresh_myorder.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                offset = 0;
                getMyOrders();
            }
        });

        // Scrolling up is ignored; only downward scrolls can trigger the next page.
        recyclerview_order.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    // Fires when the last row is visible. For example, with 10 items and last
                    // visible position 9, 10 <= 10 holds.
                    if (linearLayoutManager.getItemCount() <= (linearLayoutManager.findLastVisibleItemPosition() + 1)) {
                        // A swipe refresh already reloads from offset 0, so paging waits until it
                        // finishes.
                        if (!loading && !swiperefresh_myorder.isRefreshing()) {
                            loading = true;
                            adapter.setIsdone(loading);
                            // Offset only advances while the list holds more items than the
                            // current offset. For example, 10 items at offset 0 moves to offset
                            // 10. If that page loads but adds nothing, the count stays 10 and no
                            // further page is requested.
                            if (adapter.getItemCount() > offset) {
                                offset += limit;
                                getMyOrders();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK result for request code 333 is handled here.
        if (resultCode == RESULT_OK && requestCode == 333) {
            if (data != null) {
                // Waits 1000 ms on the main-thread Handler before updating the item. The intent
                // supplies the id (default 0) and the new status code.
                new Handler().postDelayed(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new TimerTask() {
                            @Override
                            public void run() {

                                updateItemStatus(data.getIntExtra("transaction_Id", 0), data.getStringExtra("transaction_status_cd"));
                            }
                        });
                    }
                }, 1000);
            } else {
                // A RESULT_OK result with no data closes this screen.
                finish();
            }
        }
    }

    @Override
    public void onItemClick(View v, int pos) {
        // pos indexes the adapter's backing list directly, so it must match the adapter's
        // positions.
        MyOrderV2Model item = adapter.getMyorderlist().get(pos);
        OrderDetailActivity.launchFromMyOrderActivity(this, item.getId(), true);
    }

    @Override
    public void onReceiveMessage(JSONObject data) {
        super.onReceiveMessage(data);
        //refresh data
        offset = 0;
        getMyOrders();
    }

    @Override
    public void onReceiveEvent(String eventName, JSONObject data) {
        super.onReceiveEvent(eventName, data);
        //refresh data
        offset = 0;
        getMyOrders();
    }

    @Override
    protected void onResume() {
        super.onResume();
        offset = 0;
        getMyOrders();
    }

    /**
     * offset is a field and is read again inside the response listeners. If offset changes before
     * a response arrives, the listeners use the new value.
     */
    private void getMyOrders() {
        adapter.setIsdone(true);

        GetMyOrderList request = new GetMyOrderList(this);
        request.setLimit(limit);
        request.setOffset(offset);
        request.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swiperefresh_myorder.setRefreshing(false);
                loading = false;
                // Error states are shown only while the list is empty; with rows on screen, the
                // failure is silent apart from the offset rollback.
                if (adapter.getItemCount() < 1) {
                    offset = 0;
                    if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                        mErrorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_INTERNET);
                    }
                    // A 400 status overrides the no-internet mode with NO_DATA. If networkResponse
                    // is null, the resulting exception is caught and only printed.
                    try {
                        if (error.networkResponse.statusCode == 400) {
                            mErrorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (offset > 0) {
                    // Undoes the scroll listener's advance. For example, a failed fetch at offset
                    // 20 returns it to 10, so the next scroll asks for 20 again.
                    offset -= limit;
                }
            }
        });
        request.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray data = response.getJSONArray("data");
                    if (data.length() > 0) {
                        mErrorHandleView.setVisibility(View.GONE);
                        // Only a first-page load replaces the list; later pages append.
                        if (offset == 0) {
                            adapter.getMyorderlist().clear();
                        }
                        for (int i = 0; i < data.length(); i++) {
                            MyOrderV2Model model = mGson.fromJson(data.get(i).toString(), MyOrderV2Model.class);
                            // The duplicate check uses the model's equals, so an order already in
                            // the list is skipped rather than refreshed.
                            if (!adapter.getMyorderlist().contains(model)) {
                                adapter.addItem(model);

                                //start count down timer for APR orders that have an expiry time
                                if (model.getTransactionStatusCd().equals("APR") && model.getExpiredTime() > 0) {
                                    model.startCountDown();
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else if (data.length() == 0 && (offset == 0 || adapter.getItemCount() == 0)) {
                        if (offset == 0) {
                            adapter.getMyorderlist().clear();
                            adapter.notifyDataSetChanged();
                        }
                        mErrorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a JSONException too, so the spinner and the loading flag are cleared
                // on every response.
                swiperefresh_myorder.setRefreshing(false);
                loading = false;
            }
        });
    }

    /**
     * Builds a probe holding only the id to find the matching list entry. If there is no match,
     * indexOf returns -1 and get throws; the exception is ignored, so the status is then set on
     * the probe and no listed item changes.
     */
    private MyOrderV2Model updateItemStatus(int id, String statusCd) {
        MyOrderV2Model item = new MyOrderV2Model();
        item.setId(id);
        try {
            // Searches a copy of the adapter's list, while setTransactionStatusCd changes the
            // shared item itself.
            List<MyOrderV2Model> myorderlist = new ArrayList<>(adapter.getMyorderlist());
            int oldPo = myorderlist.indexOf(item);
            item = myorderlist.get(oldPo);
        } catch (Exception ignored) {
        }
        if (item != null) {
            item.setTransactionStatusCd(statusCd);

            // Cancelled or rejected orders trigger a full reload from the first page; any other
            // status just redraws the list.
            switch (statusCd) {
                case "CAN":
                case "REJ":
                    //reload the list from the first page
                    offset = 0;
                    getMyOrders();
                    break;
                default:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

        return item;
    }
}
