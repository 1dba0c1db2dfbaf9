/*
 * Shows one paged list of the user's transactions, either saved orders (type 3) or order history
 * (type 4), chosen by the "type" extra, and loads it 20 rows at a time from the server. Each fetch
 * goes through one of two requester methods that share the same response and error listeners. The
 * response listener turns each JSON page into list rows, and the error listener picks an error
 * screen. The fields offset, limit and isReloadData are shared by the scroll listener, both
 * listeners and the reload method, and together they decide which page comes next and whether
 * another may be requested. Saved-order rows also offer a popup menu for opening or deleting the
 * order.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.google.gson.Gson;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.model.bookinghistories.BookingHistoryItem;
import com.dorlevex.tesjorapp.fragment.model.bookinghistories.MerchantInfo;
import com.dorlevex.tesjorapp.fragment.model.bookinghistories.SubItemModel;
import com.dorlevex.tesjorapp.model.requesters.DeleteTransaction;
import com.dorlevex.tesjorapp.model.requesters.GetTransactionListRequester;
import com.dorlevex.tesjorapp.recyclerviews.adapter.bookinghistories.SaveOrderAdapter;
import com.dorlevex.tesjorapp.utils.CodeTableHelper;
import com.dorlevex.tesjorapp.utils.DateFormatter;
import com.dorlevex.tesjorapp.views.TesjorErrorHandleView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveOrderActivity extends BaseActivity {

    /**
     * Starts this screen for the given list type, which getType reads back: 3 for saved orders, 4
     * for order history.
     */
    public static void launch(Context context, int type) {
        Intent i = new Intent(context, SaveOrderActivity.class);
        i.putExtra("type", type);
        context.startActivity(i);
    }

    @Override
    public void statusBarTransparent() {
        // not implemented
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_history);
        if (!isLoggedIn()) {
            finish();
        }

        mBookingHistoryItemList = new ArrayList<>();
        MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        menuView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The menu icon is drawn as an X, and tapping it behaves like the back button.
        menuView.setState(MaterialMenuDrawable.IconState.X);

        errHandleView = (TesjorErrorHandleView) findViewById(R.id.errorHandleView);
        // The loading view stays up until the response or error listener switches its mode.
        errHandleView.setViewMode(TesjorErrorHandleView.Mode.LOADING);
        errHandleView.setNoDataText("No data");
        swiperefresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        initRecyclerView();
        // title depends on the list type: 3 = saved orders, 4 = order history
        TextView tvBookingHistory = (TextView) findViewById(R.id.tvBookingHistory);
        if (getType() == 3){
            tvBookingHistory.setText("Saved Orders");
        }
        else if (getType() == 4){
            tvBookingHistory.setText("History");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is fetched again from the first page.
        reloadFromFirstPage();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the superclass call so the slide-down animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * One Gson instance, reused to parse every sub-item of saved orders.
     */
    private Gson mGson = new Gson();
    /**
     * Asks for saved transactions with the current limit and offset, so the page it returns
     * depends on what the caller has just set offset to.
     */
    private void getTransactionListWithIsSaved() {
        GetTransactionListRequester request_isSaved = new GetTransactionListRequester(this);
        request_isSaved.getRequestParams().put("is_saved", 1);
        request_isSaved.setLimit(limit);
        request_isSaved.setOffset(offset);
        request_isSaved.setOnErrorListener(errorResponse);
        request_isSaved.execute(response);
    }

    /**
     * Same request as the saved-order fetch but flagged as order history, and it reports to the
     * same two listeners.
     */
    private void getTransactionListWithIsOrderHistory() {
        GetTransactionListRequester request_isOrderHistory = new GetTransactionListRequester(this);
        request_isOrderHistory.getRequestParams().put("is_order_history", 1);
        request_isOrderHistory.setLimit(limit);
        request_isOrderHistory.setOffset(offset);
        request_isOrderHistory.setOnErrorListener(errorResponse);
        request_isOrderHistory.execute(response);
    }

    private int getType() {
        // With no "type" extra the screen falls back to 4, so it shows order history.
        return getIntent().getIntExtra("type", 4);
    }

    /**
     * Rows collected by setRecyclerViewDataList across pages. It is what the adapter is handed and
     * what the insert position is computed from.
     */
    List<BookingHistoryItem> mBookingHistoryItemList;
    /**
     * Parses one page of transactions into rows and appends them. Any JSONException aborts the
     * whole page, and none of its rows are added.
     */
    private void setRecyclerViewDataList(JSONArray arrayData) {
        try {
            List<BookingHistoryItem> bookingHistoryItemList = new ArrayList<>();
            String oDate = "";
            for (int i = 0; i < arrayData.length(); i++) {
                BookingHistoryItem item = new BookingHistoryItem();
                JSONObject jObj = arrayData.getJSONObject(i);
                item.setId(jObj.getInt("id"));
                String createDate = jObj.getString("created_date");
                JSONObject merchantObj = jObj.getJSONObject("merchant");
                String value = merchantObj.getString("merchant_class_cd");
                value = CodeTableHelper.getStringItemSettingValue(this, "merchant_class_cd", value, value);
                JSONObject logoObj = merchantObj.getJSONObject("logo");
                // A row shows a date header only when its formatted day differs from the previous
                // row's in this same page. For Monday, Monday, Tuesday, the first and third rows
                // get headers. Because oDate is local, the first row of every page gets one.
                String mDate = DateFormatter.format("EEEE, MMMM dd", createDate);
                if (!oDate.equals(mDate)) {
                    item.setShowDate(true);
                    oDate = mDate;
                }
                MerchantInfo merchantInfo = new MerchantInfo();
                merchantInfo.setId(merchantObj.optInt("id"));
                merchantInfo.setMerchantName(merchantObj.getString("legal_name"));
                // The logo address is the base url followed directly by the file name, with
                // nothing inserted between them.
                merchantInfo.setLogoUrl(logoObj.getString("url") + logoObj.getString("file_name"));
                merchantInfo.setCityId(merchantObj.optInt("city_id"));
                JSONObject objectLocation = merchantObj.optJSONObject("city_obj");
                // city_obj is optional, and without it the location name is empty.
                merchantInfo.setLocationName((objectLocation != null) ? objectLocation.getString("city_name") : "");
                merchantInfo.setStreetAddress(merchantObj.getString("street_address"));
                merchantInfo.setMenuCategory(merchantObj.getString("list_menu_category_cd"));
                int amt = 0;
                // The looked-up class code becomes the star count, and an empty value gives 0
                // stars.
                if (!value.isEmpty()) amt = Integer.valueOf(value);
                merchantInfo.setStarAmt(amt);
                // Only saved orders carry purchased items and a subtotal. Each entry of "item" is
                // mapped to a SubItemModel through Gson.
                if (getType() == 3) {
                    JSONArray arrayItemObj = jObj.getJSONArray("item");
                    List<SubItemModel> mList = new ArrayList<>();
                    for (int j = 0; j < arrayItemObj.length(); j++) {
                        SubItemModel model = mGson.fromJson(arrayItemObj.getJSONObject(j).toString(), SubItemModel.class);
                        mList.add(model);
                    }
                    merchantInfo.setSubItemsList(mList);
                    merchantInfo.setTotalOriginalAmt((float) arrayData.getJSONObject(i).getDouble("sub_total_amt"));
                }
                item.setCreatedDate(createDate);
                item.setMerchantInfo(merchantInfo);
                bookingHistoryItemList.add(item);
            }

            mBookingHistoryItemList.addAll(bookingHistoryItemList);
            mAdapter.addBookingHistoryItemList(mBookingHistoryItemList);
            // A full reload redraws everything. A next-page load only announces the inserted
            // range, starting just after the rows that were already there. For example, 40 rows
            // after a 20-row page gives start 20 and count 20.
            if (isReloadData) {
                mAdapter.notifyDataSetChanged();
            } else {
                int start = mBookingHistoryItemList.size() - bookingHistoryItemList.size();
                mAdapter.notifyItemRangeInserted(start, bookingHistoryItemList.size());
                // Paging stays enabled only if the page came back full. A page of 20 allows
                // another request, while a page of 7 means the end was reached.
                isReloadData = (bookingHistoryItemList.size() == limit);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private TesjorErrorHandleView errHandleView;
    private SwipeRefreshLayout swiperefresh_layout;
    SaveOrderAdapter mAdapter;
    /**
     * Index of the first row of the most recently requested page. It moves by limit for each next
     * page and returns to 0 on reload.
     */
    private int offset = 0;
    private int limit = 20;
    /**
     * True when a full reload is under way or another page may be fetched. The scroll listener
     * clears it while a next-page request is pending, which blocks duplicate requests.
     */
    private boolean isReloadData = true;
    private void initRecyclerView() {
        RecyclerView bookingHistoryRcl = (RecyclerView) findViewById(R.id.bookinghistoryRcl);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bookingHistoryRcl.setLayoutManager(layoutManager);

        // The adapter gets the list type so it can render saved orders and history differently.
        mAdapter = new SaveOrderAdapter(this);
        mAdapter.setType(getType());
        bookingHistoryRcl.setAdapter(mAdapter);
        {
            StickyRecyclerHeadersDecoration decor = new StickyRecyclerHeadersDecoration(mAdapter);
            bookingHistoryRcl.addItemDecoration(decor);
        }

        mAdapter.setOnItemClickListener(new SaveOrderAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int pos) {
                try {
                    // The dots button only opens the menu on saved orders, and every other click
                    // opens the detail screen. Exceptions, such as a position no longer in the
                    // list, are printed and swallowed.
                    if (v.getId() == R.id.dots && getType() == 3) {
                        showPopupMenu(v, pos, mAdapter.getBookingHistoryItemList().get(pos));
                    }else{
                        gotoDetail(mAdapter.getBookingHistoryItemList().get(pos));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        swiperefresh_layout.setColorSchemeResources(R.color.colorPrimary);
        swiperefresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                reloadFromFirstPage();
            }
        });

        // load the next page when scrolling near the end of the list
        bookingHistoryRcl.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    // Fires when the last visible row is within two of the end. With 20 rows, a
                    // last visible position of 18 gives 20 <= 20.
                    if (layoutManager.getItemCount() <= (layoutManager.findLastVisibleItemPosition() + 2)) {
                        if (isReloadData) {
                            mAdapter.showProgressBar();
                            // Cleared before the request so further scroll events cannot start the
                            // same page again. The listeners set it back.
                            isReloadData = false;
                            // Moves to the next page, for example from 0 to 20.
                            offset = (offset + limit);
                            if (getType() == 3){
                                getTransactionListWithIsSaved();
                            }
                            else if (getType() == 4){
                                getTransactionListWithIsOrderHistory();
                            }
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Builds the saved-order menu for one row. pos and itemHis are captured when the row is
     * clicked.
     */
    private void showPopupMenu(View view, final int pos, final BookingHistoryItem itemHis) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(R.menu.saved_booking_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.detail:
                        gotoDetail(itemHis);
                        break;
                    case R.id.remove: {

                        // The row is removed locally before the server call, and a failed delete
                        // reloads the list.
                        mAdapter.getBookingHistoryItemList().remove(pos);
                        mAdapter.notifyItemRemoved(pos);
                        deleteTransaction(itemHis.getId());
                        if (mAdapter.getBookingHistoryItemList().size()>0) {
                            // After a removal the new first row is forced to show its date header,
                            // because the removed row may have been the one carrying it.
                            mAdapter.getBookingHistoryItemList().get(0).setShowDate(true);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            errHandleView.setVisibility(View.VISIBLE);
                            errHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Returning false reports the menu click as not consumed.
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Restarts paging from the first page, and the response listener then clears the old rows. A
     * type other than 3 or 4 sends no request.
     */
    private void reloadFromFirstPage() {
        offset = 0;
        isReloadData = true;
        if (getType() == 3){
            getTransactionListWithIsSaved();
        }
        else if (getType() == 4){
            getTransactionListWithIsOrderHistory();
        }
    }

    private void gotoDetail(BookingHistoryItem item) {
        // An order with no sub-items opens the restaurant screen for its merchant. Otherwise the
        // order's own detail screen opens.
        if (item.getMerchantInfo().getSubItemsList().isEmpty())
            RestaurantDetailActivity.launch(SaveOrderActivity.this, item.getBrandId(), item.getMerchantInfo().getId(), item.getId(), null);
        else
            OrderDetailActivity.launch(SaveOrderActivity.this, item.getId());
    }

    /**
     * Deletes one transaction on the server. A failure reloads from the first page so the list
     * matches the server again, and a success needs no further action.
     */
    private void deleteTransaction(int transactionId) {
        DeleteTransaction fn = new DeleteTransaction(this);
        fn.setTransactionId(transactionId);
        fn.setOnErrorListener(new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                reloadFromFirstPage();
            }
        });
        fn.execute(new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                // not needed
            }
        });
    }

    Response.ErrorListener errorResponse = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // A failed next-page request is rolled back so scrolling can retry it. For example, an
            // offset of 40 goes back to 20 and paging is enabled again.
            if (!isReloadData && offset > 0) {
                offset -= limit;
                isReloadData = true;
            }
            // This check comes first, so a missing connection empties the list and shows the
            // no-internet view even when the list was already empty. Retry refetches from offset
            // 0.
            if (error instanceof NoConnectionError) {
                mAdapter.getBookingHistoryItemList().clear();
                mAdapter.notifyDataSetChanged();
                errHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_INTERNET);
                errHandleView.setOnRetryClick(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        offset = 0;
                        if (getType() == 3){
                            getTransactionListWithIsSaved();
                        }
                        else if (getType() == 4){
                            getTransactionListWithIsOrderHistory();
                        }
                    }
                });

            } else if (offset == 0 && (mAdapter.getBookingHistoryItemList().size() == 0)) {
                errHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
                errHandleView.setOnRetryClick(null);
            } else if (error instanceof TimeoutError) {
                errHandleView.setViewMode(TesjorErrorHandleView.Mode.TIME_OUT);
                errHandleView.setOnRetryClick(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        errHandleView.setViewMode(TesjorErrorHandleView.Mode.LOADING);
                        offset = 0;
                        if (getType() == 3){
                            getTransactionListWithIsSaved();
                        }
                        else if (getType() == 4){
                            getTransactionListWithIsOrderHistory();
                        }
                    }
                });
            }
            swiperefresh_layout.setRefreshing(false);
        }
    };

    Response.Listener response = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            try {
                // Every page is expected under "data". Without it the JSONException is printed and
                // only the spinner and redraw below still run.
                JSONArray arrayData = response.getJSONArray("data");

                // A first-page response replaces the adapter's rows instead of adding to them.
                if (offset == 0) {
                    mAdapter.getBookingHistoryItemList().clear();
                }
                if (arrayData.length() > 0) {
                    errHandleView.setVisibility(View.GONE);
                    setRecyclerViewDataList(arrayData);
                } else if (arrayData.length() == 0 && (mAdapter.getBookingHistoryItemList().size() == 0)) {
                    errHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            swiperefresh_layout.setRefreshing(false);
            // Redraws the whole list on every response, including after an exception.
            mAdapter.notifyDataSetChanged();
        }
    };
}
