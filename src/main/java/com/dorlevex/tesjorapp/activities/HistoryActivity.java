/*
 * Shows the user's order history in pages of 20 rows. More rows load as the user scrolls, and the
 * list reloads on pull-to-refresh or when a status filter is picked from a side menu. Every load
 * goes through getTransactionListWithIsOrderHistory, which reads the shared offset, limit and TAG
 * fields. Results go to the response listener, which parses them with setRecyclerViewDataList into
 * the adapter, or to the error listener, which rolls paging back and switches the error view. The
 * isReloadData flag both marks that another page may exist and blocks a second scroll load while
 * one is pending.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.model.bookinghistories.BookingHistoryItem;
import com.dorlevex.tesjorapp.fragment.model.bookinghistories.MerchantInfo;
import com.dorlevex.tesjorapp.model.requesters.GetTransactionListRequester;
import com.dorlevex.tesjorapp.recyclerviews.adapter.bookinghistories.HistoryAdapter;
import com.dorlevex.tesjorapp.utils.CodeTableHelper;
import com.dorlevex.tesjorapp.utils.DateFormatter;
import com.dorlevex.tesjorapp.utils.WrapContentLayoutManager;
import com.dorlevex.tesjorapp.utils.residemenu.CheckBoxResideMenuItem;
import com.dorlevex.tesjorapp.utils.residemenu.CustomResideMenu;
import com.dorlevex.tesjorapp.utils.residemenu.ResideMenuActivity;
import com.dorlevex.tesjorapp.utils.residemenu.TitleResideMenuItem;
import com.dorlevex.tesjorapp.views.TesjorErrorHandleView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends ResideMenuActivity {

    //region Private Field Region

    private TesjorErrorHandleView errHandleView;
    private SwipeRefreshLayout swiperefresh_layout;
    private RecyclerView recyclerview;
    private HistoryAdapter mAdapter;
    /**
     * Running list of every parsed row; each page is appended and the whole list is handed to the
     * adapter.
     */
    List<BookingHistoryItem> mBookingHistoryItemList;
    /**
     * Index of the first row to request; it moves by limit per page (0, 20, 40...) and resets to 0
     * on refresh, filter or retry.
     */
    private int offset = 0;
    /**
     * Page size sent with each request; a page shorter than this ends scroll loading.
     */
    private int limit = 20;
    /**
     * True when a full refresh is expected or more pages may follow; false while a scroll load is
     * pending or after a short page.
     */
    private boolean isReloadData = true;
    private CheckBoxResideMenuItem itemPrevFilter;
    /**
     * Built on the first tap of the more button and reused afterwards, so the checked filter
     * survives closing the menu.
     */
    private CustomResideMenu resideMenu;

    //endregion

    //region Override Method Region

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_history);

        if(!isLoggedIn()){
            finish();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.bookinghistory_toolbar);
        toolbar.setPadding(0, getStatusBarHeight(), 0, 0);

        mBookingHistoryItemList = new ArrayList<>();

        MaterialMenuView materialMenu = (MaterialMenuView) findViewById(R.id.material_menu_view);
        materialMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
            }
        });
        materialMenu.setState(MaterialMenuDrawable.IconState.X);

        ImageView btnViewMore = (ImageView) findViewById(R.id.home_action_view_more);
        btnViewMore.setVisibility(View.VISIBLE);

        errHandleView = (TesjorErrorHandleView) findViewById(R.id.errorHandleView);
        // Starts in loading mode until the first response or error switches it.
        errHandleView.setViewMode(TesjorErrorHandleView.Mode.LOADING);
        errHandleView.setNoDataText("No data");

        swiperefresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        recyclerview = (RecyclerView) findViewById(R.id.bookinghistoryRcl);

        final WrapContentLayoutManager layoutManager = new WrapContentLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);

        mAdapter = new HistoryAdapter(this);

        recyclerview.setAdapter(mAdapter);

        // Add the sticky headers decoration
        StickyRecyclerHeadersDecoration decor = new StickyRecyclerHeadersDecoration(mAdapter);
        recyclerview.addItemDecoration(decor);

        mAdapter.setOnItemClickListener(new HistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                try{
                    mAdapter.getBookingHistoryItemList().get(pos).getId();
                }catch (Exception ex){

                }
            }
        });

        swiperefresh_layout.setColorSchemeResources(R.color.colorPrimary);

        // A refresh restarts from the first page; setting isReloadData makes the parser redraw the
        // whole list rather than insert a range.
        swiperefresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                offset = 0;
                getTransactionListWithIsOrderHistory();
                isReloadData = true;
            }
        });

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging.
                if(dy > 0){
                    // Fires when the last visible row is within two of the end, e.g. 20 rows with
                    // row 18 visible gives 20 <= 20; it is skipped while a refresh runs.
                    if((layoutManager.getItemCount() <= (layoutManager.findLastVisibleItemPosition() + 2))
                            && isReloadData && !swiperefresh_layout.isRefreshing()
                            ){
                        mAdapter.showProgressBar();
                        // Clearing the flag blocks further triggers until the response or error
                        // sets it again.
                        isReloadData = false;
                        offset += limit;
                        getTransactionListWithIsOrderHistory();
                    }
                }
            }
        });

        // Loads the first page with offset 0 and no status filter.
        getTransactionListWithIsOrderHistory();

        btnViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMenu(initCustomResideMenu());
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //endregion

    //region Private Method Region

    private void getTransactionListWithIsOrderHistory(){
        GetTransactionListRequester request = new GetTransactionListRequester(this);
        // The status filter is sent only for a non-empty TAG, so "All", whose tag is empty,
        // requests every status.
        request.getRequestParams().put("is_order_history", 1);
        if(!getTAG().isEmpty()){
            request.getRequestParams().put("transaction_status_cd", getTAG());
        }
        request.setLimit(limit);
        request.setOffset(offset);
        // Both callbacks are shared fields, so they read offset and isReloadData as they stand
        // when the reply arrives.
        request.setOnErrorListener(errorResponse);
        request.execute(response);
    }

    //endregion

    //region Public Method Region

    public static void launch(Context c){
        // Entry point that starts this screen from any context.
        c.startActivity(new Intent(c, HistoryActivity.class));
    }

    /**
     * Holds the status code sent as the filter; the filter listener sets it before reloading.
     */
    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    public String getTAG() {
        return TAG;
    }
    //endregion

    //region Delegates Region

    private String TAG = "";

    //endregion

    //region Widget Event Region

    private CustomResideMenu initCustomResideMenu(){

        // The two arrays are parallel: the label at index i is tagged with the code at the same
        // index.
        String[] menuItems = new String[]{"All", "Waiting for approval", "Approved", "Completed", "Rejected", "Paid", "Canceled"};
        String[] staValue = new String[]{ "", "WAT", "APR", "RED", "REJ", "COM", "CAN" };

        // The menu is built only once; later calls return the cached instance unchanged.
        if (resideMenu == null)
        {
            resideMenu = new CustomResideMenu(HistoryActivity.this);
            resideMenu.addMenuItem(new TitleResideMenuItem(this, "Filter by"), 1);

            for ( int i = 0; i < menuItems.length; i++){


                final CheckBoxResideMenuItem itemCustom = new CheckBoxResideMenuItem(this, menuItems[i], 0);
                itemCustom.setTag(staValue[i]);
                // The listener is attached before the default check below, so that check reaches
                // onChanged and only records the current item.
                itemCustom.setOnCheckChangeListener(filter);
                itemPrevFilter = itemCustom;
                if(menuItems[i].equalsIgnoreCase("all")){
                    itemPrevFilter.setChecked(true);
                }

                resideMenu.addMenuItem(itemCustom, 1);
            }

        }

        return resideMenu;

    }

    /**
     * Makes the checkbox items behave as a single choice and reloads the list from the first page
     * for the chosen status.
     */
    private CheckBoxResideMenuItem.OnCheckChangeListener filter = new CheckBoxResideMenuItem.OnCheckChangeListener() {

        // The item checked most recently; it starts null until the default "All" check records it.
        private CheckBoxResideMenuItem last;

        @Override
        public void onChanged(CheckBoxResideMenuItem itemThis, boolean checked) {
            // The default check made while the menu is built only records the current filter.
            if (last == null && itemThis.getTag().toString().equals(getTAG())) {
                last = itemThis;
                return;
            }
            // Unchecking the previous item with its listener removed stops that change from
            // calling onChanged again.
            if (last != null && last != itemThis) {
                last.setOnCheckChangeListener(null);
                last.setChecked(false);
                last.setOnCheckChangeListener(this);
            }
            // Re-checking the tapped item keeps it selected even when the user taps it to uncheck
            // it.
            last = itemThis;
            last.setOnCheckChangeListener(null);
            last.setChecked(true);
            last.setOnCheckChangeListener(this);
            try{
                offset = 0;
                errHandleView.setViewMode(TesjorErrorHandleView.Mode.LOADING);
                // Clears the rows first so that rows from the old filter never mix with the new
                // results.
                mAdapter.getBookingHistoryItemList().clear();
                mAdapter.notifyDataSetChanged();
                setTAG(itemThis.getTag().toString());
                getTransactionListWithIsOrderHistory();
            }catch (Exception ex){
                Toast.makeText(HistoryActivity.this, "Error", Toast.LENGTH_SHORT).show();
            }
            closeMenu();//i use this line to close menu after on click item
        }
    };

    Response.ErrorListener errorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A failed later page steps offset back and lets paging try again.
            if(!isReloadData && offset > 0){
                offset -= limit;
                isReloadData = true;
            }
            // With no connection the list is emptied and a retry restarts from the first page.
            if(error instanceof  NoConnectionError){
                mAdapter.getBookingHistoryItemList().clear();
                mAdapter.notifyDataSetChanged();
                errHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_INTERNET);
                errHandleView.setOnRetryClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        offset = 0;
                        getTransactionListWithIsOrderHistory();
                    }
                });
            }else{
                // Other failures change the view only on the first page with no rows; a failed
                // later page leaves the shown rows as they are.
                if(offset == 0){
                    if(mAdapter.getBookingHistoryItemList().size() == 0) {
                        errHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
                        errHandleView.setOnRetryClick(null);
                    }
                }
            }
            // Stops the pull-to-refresh spinner whether or not the load came from a refresh.
            swiperefresh_layout.setRefreshing(false);
        }
    };

    Response.Listener response = new Response.Listener<JSONObject>(){
        @Override
        public void onResponse(JSONObject jsonObject) {
            try {
                JSONArray arrayData = jsonObject.getJSONArray("data");
                // A non-empty page hides the error view; a first-page reply replaces the old rows
                // instead of adding to them.
                if(arrayData.length() > 0){
                    errHandleView.setVisibility(View.GONE);
                    if(offset == 0) {
                        mAdapter.getBookingHistoryItemList().clear();
                    }
                    setRecyclerViewDataList(arrayData);
                }else if(arrayData.length() == 0 && mAdapter.getBookingHistoryItemList().size() == 0){
                    errHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
                } else{
                    // An empty first page while rows are still shown, as after a refresh, clears
                    // them; an empty later page changes nothing.
                    if (arrayData.length() == 0 && offset == 0){
                        if(mAdapter.getBookingHistoryItemList().size() > 0) {
                            mAdapter.getBookingHistoryItemList().clear();
                        }
                        mAdapter.notifyDataSetChanged();
                        errHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            swiperefresh_layout.setRefreshing(false);
        }
    };


    @SuppressWarnings("unchecked")
    private void setRecyclerViewDataList(JSONArray arrayData) {
        try {
            List<BookingHistoryItem> bookingHistoryItemList = new ArrayList<>();
            Log.d(getClass().getSimpleName(), ">> " + arrayData.length());

            // Tracks the previous row's day so that only the first row of each day is flagged for
            // a date header; it restarts at every page.
            String oDate = "";

            for (int i = 0; i < arrayData.length(); i++){
                final BookingHistoryItem bookingHistoryItem = new BookingHistoryItem();
                JSONObject jObj = arrayData.getJSONObject(i);
                bookingHistoryItem.setId(jObj.getInt("id"));
                bookingHistoryItem.setUid(jObj.getString("uid"));
                String createDate = jObj.getString("created_date");
                String transaction_status_code = jObj.getString("transaction_status_cd");
                String transactionTypeCd = jObj.getString("transaction_type_cd");
                JSONObject merchantObj = jObj.getJSONObject("merchant");

                String value = merchantObj.getString("merchant_class_cd");
                // Looks the merchant class code up in the code table and falls back to the raw
                // code; the result becomes the star count.
                value = CodeTableHelper.getStringItemSettingValue(this,  "merchant_class_cd", value, value);

                JSONObject logoObj = merchantObj.getJSONObject("logo");
                String mDate = DateFormatter.format("EEEE, MMMM dd", createDate);

                if(!oDate.equals(mDate)){
                    bookingHistoryItem.setShowDate(true);
                    oDate = mDate;
                }

                String checkInDate = jObj.getJSONObject("detail").getString("checkin_date");

                MerchantInfo merchantInfo = new MerchantInfo();
                merchantInfo.setMerchantName(merchantObj.getString("legal_name"));
                // The logo address is the base url joined directly to the file name.
                merchantInfo.setLogoUrl(logoObj.getString("url") + logoObj.getString("file_name"));
                merchantInfo.setCityId(merchantObj.optInt("city_id"));
                // city_obj may be absent, in which case the location name is empty.
                JSONObject objectLocation = merchantObj.optJSONObject("city_obj");
                merchantInfo.setLocationName(
                        (objectLocation != null ? objectLocation.getString("city_name") : "")
                );
                merchantInfo.setStreetAddress(merchantObj.getString("street_address"));
                merchantInfo.setMenuCategory(merchantObj.getString("list_menu_category_cd"));
                int amt = 0;
                // An empty class value leaves the star count at 0.
                if(!value.isEmpty()){
                    amt = Integer.valueOf(value);
                }
                merchantInfo.setStarAmt(amt);

                bookingHistoryItem.setCreatedDate(createDate);
                bookingHistoryItem.setTransactionStatusCd(transaction_status_code);
                bookingHistoryItem.setTransactionTypeCd(transactionTypeCd);
                bookingHistoryItem.setCheckInDate(checkInDate);
                bookingHistoryItem.setMerchantInfo(merchantInfo);

                bookingHistoryItemList.add(bookingHistoryItem);
            }

            mBookingHistoryItemList.addAll(bookingHistoryItemList);
            mAdapter.addBookingHistoryItemList(mBookingHistoryItemList);
            // A full redraw is used for refreshes and filter reloads; a scroll page is inserted as
            // a range instead.
            if (isReloadData){
                mAdapter.notifyDataSetChanged();
            }
            else{
                // The new rows sit at the end, e.g. 40 rows after a second page of 20 gives start
                // 20 and count 20.
                final int start = mAdapter.getBookingHistoryItemList().size() - bookingHistoryItemList.size();
                mAdapter.notifyItemRangeInserted(start, bookingHistoryItemList.size());
                // Scroll loading stays on only when the page was full, e.g. 13 of 20 rows turns it
                // off.
                isReloadData = (bookingHistoryItemList.size() == limit);
            }

        } catch (JSONException e) {
            Log.d(getClass().getSimpleName(), "tie");
            e.printStackTrace();
        }
    }

    //endregion

}
