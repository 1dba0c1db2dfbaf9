/*
 * Shows one restaurant menu category as a paged RecyclerView list and fetches pages of 20 items
 * through GetMerchantMenuListRequester; newInstance returns a different fragment when the category
 * type is "all". The requester's offset starts at minus the limit, and each load adds the limit
 * before executing, so requests go out at 0, 20, 40 and so on. Each response is appended to
 * menuList, and a page shorter than the limit or any error marks the list done. MenuAdapter holds
 * no state and calls back into the fragment, which adds a footer row for the loading, no-internet
 * or no-data states and starts the next page when that row is bound. Between onStart and onStop
 * the fragment is registered with the OrderEventHolder, so other screens can reload it or redraw
 * it unless its type is in their except list.
 */
package com.dorlevex.tesjorapp.fragment.restaurant;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.interfaces.OnTransactionRefreshListener;
import com.dorlevex.tesjorapp.interfaces.OrderEventHolder;
import com.dorlevex.tesjorapp.interfaces.OrderingManager;
import com.dorlevex.tesjorapp.model.requesters.GetMerchantMenuListRequester;
import com.dorlevex.tesjorapp.utils.JSONUtils;
import com.dorlevex.tesjorapp.views.TesjorErrorHandleView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is also the requester's response and error listener, so every network result comes
 * back through onResponse or onErrorResponse.
 */
public class MenuCategoryFragment extends Fragment implements OnTransactionRefreshListener, SwipeRefreshLayout.OnRefreshListener, com.android.volley.Response.ErrorListener, com.android.volley.Response.Listener<JSONObject> {
    /**
     * Kept so that getContext can fall back to it while the framework context is null, for example
     * when setContext is called directly.
     */
    private Context attachedContext;
    /**
     * All pages loaded so far, joined in order. It is null before the first response and after a
     * failed first page.
     */
    private JSONArray menuList;
    private GetMerchantMenuListRequester requester;
    private RecyclerView.Adapter adapter;
    private OrderEventHolder orderEventHolder;
    /**
     * isLoading is true while a request is in flight. isDone is set by a short page or any error
     * and blocks loadData until onRefresh clears it.
     */
    private boolean isLoading;
    private boolean isDone;
    /**
     * The last request error. onLoadData clears it, and while it is non-null getItemCount always
     * keeps the footer row.
     */
    private VolleyError volleyError;
    private SwipeRefreshLayout refreshLayout;
    private OnResponseListener listener;

    /**
     * data must not be null. It is stored as a string because a Bundle cannot hold a JSONObject.
     */
    public static Fragment newInstance(JSONObject data) {
        Bundle args = new Bundle();
        args.putString("category_data", data.toString());
        // getType reads the category's type back under this key, for the except lists of reloads.
        args.putString("main_menu_category_cd", data.optString("type", null));
        Fragment fragment = null;
        // optString returns "" when "type" is missing, so a category with no type gets a
        // MenuCategoryFragment.
        String transactionTypeCd = data.optString("type");
        if (TextUtils.equals(transactionTypeCd, "all")) {
            fragment = new AllRestaurantMenuFragment();
        } else {
            fragment = new MenuCategoryFragment();
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reparses the argument string on every call, so arguments must already be set. Malformed JSON
     * gives an empty object, which makes getCategoryName fall back to its default.
     */
    private JSONObject getData() {
        JSONObject data;
        try {
            data = new JSONObject(getArguments().getString("category_data"));
        } catch (JSONException e) {
            data = new JSONObject();
        }
        return data;
    }

    public OnResponseListener getOnResponseListener() {
        return listener;
    }

    public void setOnResponseListener(OnResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setContext(context);
    }

    /**
     * Calls onInitRequester, which resets the listeners, the limit and the offset. Calling this
     * again restarts paging from the first page.
     */
    public void setContext(Context context) {
        this.attachedContext = context;
        if (context instanceof OrderEventHolder) {
            this.orderEventHolder = (OrderEventHolder) context;
        }
        onInitRequester();
        requester.setContext(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.new_fragment_restaurant_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(getLayoutManager());
        // Each new view gets a fresh adapter, and that adapter replaces the one held in the field.
        recyclerView.setAdapter(onCreateAdapter());
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.merchant_menu_swipe_refresh);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Returns null for a position outside the list or while menuList is null, because every
     * exception is swallowed.
     */
    public JSONObject getItem(int position) {
        JSONObject jsonObject = null;
        try {
            jsonObject = getMenuList().getJSONObject(position);
        } catch (Exception e) {

        }
        return jsonObject;
    }

    public OrderEventHolder getOrderEventHolder() {
        return orderEventHolder;
    }

    public void setOrderEventHolder(OrderEventHolder orderEventHolder) {
        this.orderEventHolder = orderEventHolder;
    }

    public OrderingManager getOrderingHelper() {
        return OrderingManager.getInstance();
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * On the first page (offset 0) the swipe spinner follows the loading flag. On later pages the
     * spinner is switched off, since the footer row shows progress instead.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        if (getRequester().getOffset() == 0) {
            if (refreshLayout != null && refreshLayout.isRefreshing() != loading) {
                refreshLayout.setRefreshing(isLoading());
            }
        } else {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean done) {
        isDone = done;
    }

    private RecyclerView.Adapter onCreateAdapter() {
        adapter = new MenuAdapter();
        return adapter;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    private RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    /**
     * The offset is set to -20 so that the first onLoadData, which adds 20 before executing,
     * requests offset 0. The brand, merchant and transaction type are read from the
     * OrderingManager singleton only here.
     */
    public void onInitRequester() {
        requester = getRequester();
        requester.setOnErrorListener(this);
        requester.setOnResponseListener(this);
        requester.setLimit(20);
        requester.setOffset(requester.getLimit() * -1);
        requester.setBrandId(getOrderingHelper().getBrandId());
        requester.setMerchantId(getOrderingHelper().getMerchantId());
        requester.setTransactionTypeCd(getOrderingHelper().getSelectedTranTypeCd());
    }

    /**
     * Falls back to attachedContext so the requester and views can get a context while the
     * fragment is detached.
     */
    @Override
    public Context getContext() {
        Context context = super.getContext();
        if (context == null) {
            context = attachedContext;
        }
        return context;
    }

    /**
     * Created lazily. The category data is applied again on every call, so each caller gets a
     * requester built from the current arguments.
     */
    public GetMerchantMenuListRequester getRequester() {
        if (requester == null) {
            requester = new GetMerchantMenuListRequester(getContext());
        }
        requester.setCategoryData(getData());
        return requester;
    }


    public void setRequester(GetMerchantMenuListRequester requester) {
        this.requester = requester;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The refresh listener is registered only between onStart and onStop. onDestroy
        // unregisters again in case onStop did not run.
        if (orderEventHolder != null) orderEventHolder.registerRefreshListener(this);
        Log.d("RefreshListener", "Register " + getClass().getSimpleName());
        // Guarded by isDone and isLoading: after a full last page, a restart fetches the next
        // page, while a finished list is not fetched again.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orderEventHolder != null) orderEventHolder.unRegisterRefreshListener(this);
        Log.d("RefreshListener", "Un Register " + getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        if (orderEventHolder != null) orderEventHolder.unRegisterRefreshListener(this);
        Log.d("RefreshListener", "Un Register " + getClass().getSimpleName());
    }


    /**
     * Does nothing while a request is running or once the list is done. The getRequester call
     * still refreshes the category data.
     */
    public void loadData() {
        GetMerchantMenuListRequester requester = getRequester();
        if (!isDone && !isLoading) onLoadData(requester);
    }

    /**
     * The offset moves forward before execute, so it always names the page in flight. Meal time
     * and order id are read fresh for each request.
     */
    public void onLoadData(GetMerchantMenuListRequester requester) {
        if (requester != null) {
            requester.setOffset(requester.getOffset() + requester.getLimit());
            setLoading(true);
            setVolleyError(null);
            requester.setMealTime(getOrderingHelper().getSelectedDayEEE(), getOrderingHelper().getCheckInDateTime());
            requester.setOrderId(getOrderingHelper().getOrderingId());
            requester.execute();
        }
    }

    public String getType() {
        return getArguments() != null ? getArguments().getString("main_menu_category_cd") : null;
    }

    /**
     * The meal time is updated even when the reload is skipped. The match is by substring, so an
     * except entry "lunch_set" skips a fragment of type "lunch". When getType is null, no reload
     * is skipped.
     */
    @Override
    public void onReLoad(String... except) {
        requester.setMealTime(getOrderingHelper().getSelectedDayEEE(), getOrderingHelper().getCheckInDateTime());
        if (except != null && getType() != null) {
            for (String anExcept : except) {
                if (anExcept.contains(getType())) {
                    return;
                }
            }
        }
        onRefresh();
    }

    @Override
    public void onNotifyDataSetChanged(String... except) {
        if (adapter != null) {
            if (except != null && getType() != null) {
                for (String anExcept : except) {
                    if (anExcept.contains(getType())) {
                        return;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancels any request in flight and rewinds the offset so the next load is page 0. isLoading
     * is cleared directly, not through setLoading, so the spinner is left for loadData's
     * setLoading(true). The old list stays on screen until the first page replaces it in
     * onResponse.
     */
    @Override
    public void onRefresh() {
        getRequester().cancel();
        getRequester().setOffset(getRequester().getLimit() * -1);
        isLoading = false;
        setDone(false);
        loadData();
    }

    /**
     * Every error marks the list done, so scrolling stops paging until a refresh. volleyError is
     * set before counting, so the footer is included in the count.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        setLoading(false);
        setDone(true);
        volleyError = error;
        if (!(error instanceof NoConnectionError)) {
            // On a failed first page with an old list, the old rows are dropped. Example: 20 items
            // plus the footer gives positionStart 21, and after clearing the count is 1, so 20
            // rows are removed from 0 and row 0 is rebound as the footer.
            if (getRequester().getOffset() == 0 && getMenuList() != null) {
                int positionStart = getAdapter().getItemCount();
                setMenuList(null);
                getAdapter().notifyItemRangeRemoved(0, positionStart - getAdapter().getItemCount());
                getAdapter().notifyItemChanged(0);
            } else {
                if (getAdapter() != null) {
                    getAdapter().notifyDataSetChanged();
                }
            }
        } else {
            if (getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
            }
        }
    }

    public VolleyError getVolleyError() {
        return volleyError;
    }

    public void setVolleyError(VolleyError volleyError) {
        this.volleyError = volleyError;
    }

    @Override
    public void onResponse(JSONObject response) {
        setLoading(false);
        // The listener gets the raw response before parsing, even if parsing fails later.
        OnResponseListener listener = getOnResponseListener();
        if(listener != null){
            listener.onResponse(response,this);
        }
        try {
            JSONArray pageItems = response.getJSONArray("data");

            int positionStart;

            // A response for offset 0 replaces the existing list instead of being appended to it,
            // as after a pull to refresh.
            if (getRequester().getOffset() == 0 && getMenuList() != null) {
                positionStart = getAdapter().getItemCount() + 1;
                setMenuList(null);
            }

            // Fewer items than the limit means there is no next page. For example, 7 items marks
            // the list done, and the footer disappears because the list is not empty.
            if (pageItems.length() < getRequester().getLimit()) {
                setDone(true);
            }

            if (getAdapter() != null) {
                positionStart = (getAdapter().getItemCount() + 1);
            }


            setMenuList(JSONUtils.appendJSONArray(getMenuList(), pageItems));

            if (getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
            onErrorResponse(new ParseError(e));
        }
        // Reported after success or failure alike, using the meal time set on the requester for
        // this load.
        if (orderEventHolder != null) {
            orderEventHolder.onMealTimeChange(requester.getMealTime());
        }
    }

    public JSONArray getMenuList() {
        return menuList;
    }

    public void setMenuList(JSONArray menuList) {
        this.menuList = null;
        this.menuList = menuList;
    }

    public String getCategoryName() {
        JSONObject data = getData();
        // This name begins the no-data message of the footer row.
        return data.optString("name", "This menu");
    }

    /**
     * Fires only when the last row is bound. Example: 20 items plus the footer make 21 rows, and
     * 21 - 2 = 19, so only position 20 loads more.
     */
    public void onLoadMore(RecyclerView.ViewHolder holder, int position) {
        if (position > getItemCount() - 2) {
            loadData();
        }
    }

    public int getMenuCount() {
        return getMenuList() != null ? getMenuList().length() : 0;
    }

    /**
     * Returns 1 for a set menu, 0 for a regular item and -1 for the footer row past the last item.
     */
    public int getItemViewType(int position) {
        int viewType;
        if (position < getMenuCount()) {
            boolean isSetMenu = getItem(position).optBoolean("is_set_menu");
            viewType = isSetMenu ? 1 : 0;
        } else {
            viewType = -1;
        }

        return viewType;
    }

    public int getItemCount() {
        int itemCount = getMenuCount();
        // One extra footer row for loading, error or empty state, unless the loaded list is complete
        itemCount += (getMenuCount() >= 1 || !isDone()) && isDone() && !isLoading() && getVolleyError() == null ? 0 : 1;
        return itemCount;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MenuRMUViewHolder) {
            MenuRMUViewHolder menuRMUViewHolder = (MenuRMUViewHolder) holder;
            menuRMUViewHolder.setMenu(getItem(position));
        } else if (holder instanceof MenuRSMViewHolderV4) {
            MenuRSMViewHolderV4 menuRSMViewHolder = (MenuRSMViewHolderV4) holder;
            menuRSMViewHolder.setMenu(getItem(position));
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;

            // A connection or timeout error takes priority. A finished empty list shows the
            // no-data message. Any other case shows the loading state.
            if (getVolleyError() != null && (getVolleyError() instanceof NoConnectionError || getVolleyError() instanceof TimeoutError)) {
                loadingViewHolder.errorHandleView.setSize(TesjorErrorHandleView.Size.SMALL);
                loadingViewHolder.errorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_INTERNET);
            } else if (isDone() && getMenuCount() < 1) {
                loadingViewHolder.errorHandleView.setSize(TesjorErrorHandleView.Size.NORMAL);
                loadingViewHolder.errorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
            } else {
                loadingViewHolder.errorHandleView.setSize(TesjorErrorHandleView.Size.SMALL);
                loadingViewHolder.errorHandleView.setViewMode(TesjorErrorHandleView.Mode.LOADING);
            }

        }
    }

    /**
     * The footer view is built in code at full width. Both menu holders get the ordering singleton
     * and the event holder, which may be null.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View mView;
        switch (viewType) {
            case -1:
                mView = new TesjorErrorHandleView(getContext());
                mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new LoadingViewHolder(mView);
                break;
            case 1:
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_rsm_banner_layout, parent, false);
                holder = new MenuRSMViewHolderV4(mView, getOrderingHelper(), getOrderEventHolder());
                break;
            default:
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_rmu_banner_layout, parent, false);
                holder = new MenuRMUViewHolder(mView, getOrderingHelper(), getOrderEventHolder());
                break;
        }
        return holder;
    }

    /**
     * Wraps the TesjorErrorHandleView used as the footer row. The no-data text is set once, when
     * the holder is created, from the current category name.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        private TesjorErrorHandleView errorHandleView;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            this.errorHandleView = (TesjorErrorHandleView) itemView;
            errorHandleView.setSize(TesjorErrorHandleView.Size.SMALL);
            errorHandleView.setNoDataText(getCategoryName() + " is not available for the selected time. Change time and select menu items again.");
        }

    }

    /**
     * Lets a host see each raw page response and which fragment it came from.
     */
    public interface OnResponseListener{
        void onResponse(JSONObject response, Fragment fragment);
    }

    /**
     * onBindViewHolder runs the load-more check before binding, so binding the last row starts the
     * next page request.
     */
    public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return MenuCategoryFragment.this.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return MenuCategoryFragment.this.getItemCount();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MenuCategoryFragment.this.onLoadMore(holder, position);
            MenuCategoryFragment.this.onBindViewHolder(holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return MenuCategoryFragment.this.onCreateViewHolder(parent, viewType);
        }
    }
}
