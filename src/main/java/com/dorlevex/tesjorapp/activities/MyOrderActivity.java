/*
 * Lists the user's orders in a paged, pull-to-refresh list with sticky headers and opens an
 * order's detail when a row is tapped. getMyOrders is the only loader. It builds a
 * transaction-list request from the shared offset and limit; on success it replaces the list when
 * offset is 0 and appends otherwise. onResume, pushed messages and events, and swipe refresh reset
 * offset to 0, while the scroll listener moves it forward by limit to fetch the next page. The
 * loading flag stops the scroll listener from firing another page request until the previous one
 * succeeds with rows or fails.
 */
package com.dorlevex.tesjorapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.model.myorder.MyOrderV2Model;
import com.dorlevex.tesjorapp.model.requesters.GetTransactionListRequester;
import com.dorlevex.tesjorapp.recyclerviews.adapter.myorder.MyOrderV2Adapter;
import com.dorlevex.tesjorapp.views.TesjorErrorHandleView;
import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements MyOrderV2Adapter.OnItemClickListener {
    private SwipeRefreshLayout swiperefresh_myorder;
    private LinearLayoutManager linearLayoutManager;
    private MyOrderV2Adapter adapter;
    /**
     * Row index of the first item requested. It moves forward by limit for each page and is
     * stepped back when a later page fails.
     */
    private int offset = 0;
    /**
     * Page size sent with every request.
     */
    private int limit = 10;
    /**
     * True allows the next scroll-triggered page request. The scroll listener clears it, and swipe
     * refresh, a non-empty response or a failed later page sets it again.
     */
    private boolean loading = true;
    private TesjorErrorHandleView mErrorHandleView;

    public static void launch(Context context) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        context.startActivity(intent);
    }

    /**
     * The empty body skips the base implementation for this screen.
     */
    @Override
    public void statusBarTransparent() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        MaterialMenuView menuView = findViewById(R.id.material_menu_view);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The X icon marks the menu button as a close action that goes back.
        menuView.setState(MaterialMenuDrawable.IconState.X);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.my_orders);

        RecyclerView recyclerview_order = findViewById(R.id.recyclerView_res_fav);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerview_order.setLayoutManager(linearLayoutManager);

        adapter = new MyOrderV2Adapter(this);
        recyclerview_order.setAdapter(adapter);
        RecyclerView.ItemDecoration decor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerview_order.addItemDecoration(decor);
        adapter.setOnItemClickListener(this);

        mErrorHandleView = findViewById(R.id.error_view);
        mErrorHandleView.setOnRetryClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorHandleView.setViewMode(TesjorErrorHandleView.Mode.LOADING);
                getMyOrders();
            }
        });

        linearLayoutManager = (LinearLayoutManager) recyclerview_order.getLayoutManager();
        swiperefresh_myorder = findViewById(R.id.swipeRefresh_res_fav);
        swiperefresh_myorder.setColorSchemeResources(R.color.colorPrimary);
        swiperefresh_myorder.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loading is re-enabled after the request starts; the callback is asynchronous, so
                // it is still set before any response.
                offset = 0;
                getMyOrders();
                loading = true;
            }
        });



        // Load the next page when scrolled to the last item
        recyclerview_order.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    // True when the last adapter item is visible. For example, with 10 items and
                    // last visible position 9, 10 <= 10 triggers a page request.
                    if (totalItemCount <= (lastVisibleItem + 1)) {
                        if (loading) {
                            if (!(swiperefresh_myorder.isRefreshing())) {
                                loading = false;
                                adapter.setIsdone(false);
                                // If the adapter holds fewer items than offset, paging restarts
                                // from 0. Otherwise it asks for the next page; from offset 0 with
                                // 10 items that is offset 10.
                                if (adapter.getItemCount() < offset) {
                                    offset = 0;
                                } else {
                                    offset = offset + limit;
                                }
                                getMyOrders();
                            }
                        }
                    }
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 333) {
            finish();
        }
    }

    @Override
    public void onItemClick(View v, int pos) {
        // pos must index the adapter's order list, which is the list the responses fill.
        OrderDetailActivity.launchFromMyOrderActivity(this, adapter.getMyorderlist().get(pos).getId(), true);
    }

    /**
     * Any pushed message or event reloads from the first page.
     */
    @Override
    public void onReceiveMessage(JSONObject data) {
        super.onReceiveMessage(data);
        offset = 0;
        getMyOrders();
    }

    @Override
    public void onReceiveEvent(String eventName, JSONObject data) {
        super.onReceiveEvent(eventName, data);
        offset = 0;
        getMyOrders();
    }

    /**
     * Reloads the first page whenever the screen returns, including its first display, so onCreate
     * does not load on its own.
     */
    @Override
    protected void onResume() {
        super.onResume();
        offset = 0;
        getMyOrders();
    }

    /**
     * Reads offset at build time, so callers must set offset before calling getMyOrders.
     * onGetRequestParams then adds its filter to the request parameters.
     */
    public GetTransactionListRequester onInitGetTransactionListRequester() {
        final GetTransactionListRequester request = new GetTransactionListRequester(this);
        request.setLimit(limit);
        request.setOffset(offset);
        onGetRequestParams(request.getRequestParams());
        return request;
    }

    public void onGetRequestParams(SuperRequest.RequestParams requestParams) {
        // Adds is_order=1 to every list request.
        requestParams.put("is_order", 1);
    }


    private void getMyOrders() {
        adapter.setIsdone(true);
        GetTransactionListRequester request = onInitGetTransactionListRequester();
        request.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swiperefresh_myorder.setRefreshing(false);
                // With an empty list the error view shows instead. A NoConnectionError has no
                // networkResponse, so the status check throws, the exception is caught, and the
                // no-internet mode stays. A 400 response switches the view to NO_DATA.
                if(adapter.getItemCount() < 1){
                    offset = 0;
                    if ((error instanceof NoConnectionError) || (error instanceof TimeoutError)) {
                        mErrorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_INTERNET);
                    }
                    try {
                        if (error.networkResponse.statusCode == 400) {
                            mErrorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (offset > 0) {
                    // A failed later page rolls offset back so the next scroll asks for the same
                    // page again. For example, offset 20 becomes 10, and the scroll listener
                    // brings it back to 20.
                    offset -= limit;
                    loading = true;
                }
            }
        });
        request.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                JSONArray data;
                try {
                    data = response.getJSONArray("data");
                    if (data.length() > 0) {
                        mErrorHandleView.setVisibility(View.GONE);
                        // The first page replaces the list, and later pages append to it.
                        if (offset == 0) {
                            adapter.getMyorderlist().clear();
                        }
                        for (int i = 0; i < data.length(); i++) {
                            // mGson comes from the base activity. Each array element is parsed
                            // into one MyOrderV2Model row.
                            adapter.addItem(mGson.fromJson(data.get(i).toString(), MyOrderV2Model.class));
                            adapter.notifyDataSetChanged();
                        }
                        loading = true;
                    } else if (data.length() == 0) {
                        if (offset == 0) {
                            adapter.getMyorderlist().clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (adapter.getItemCount() == 0) {
                            mErrorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
                        }
                    }
                } catch (JSONException e) {
                    // A response without a "data" array lands here. The refresh indicator below
                    // still stops because it sits outside the try.
                    e.printStackTrace();
                }
                swiperefresh_myorder.setRefreshing(false);
            }
        });
    }
}
