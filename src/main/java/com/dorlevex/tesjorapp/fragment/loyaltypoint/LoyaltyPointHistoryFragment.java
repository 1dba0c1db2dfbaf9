/*
 * Shows the user's loyalty point history as a paged list with sticky date headers, pull-to-refresh
 * and more loading as the user scrolls. getLoyaltyPointHistory asks for one page at a given
 * offset. Its success callback builds models from the "data" array, marks the first entry of each
 * date and hands the page to the adapter, then switches between the list and
 * TesjorErrorHandleView. The scroll listener and both callbacks share the isLoading and noMoreData
 * flags, which stop duplicate or useless requests. lastDate carries the date grouping from one
 * page to the next, and onResume and onRefresh always restart from offset 0.
 */
package com.dorlevex.tesjorapp.fragment.loyaltypoint;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.BaseFragment;
import com.dorlevex.tesjorapp.model.loyaltypointhistory.LoyaltyPointHistoryModel;
import com.dorlevex.tesjorapp.model.requesters.GetLoyaltyPointHistory;
import com.dorlevex.tesjorapp.recyclerviews.adapter.loyaltypoint.LoyaltyPointHistoryAdapter;
import com.dorlevex.tesjorapp.utils.CustomLinearLayoutManager;
import com.dorlevex.tesjorapp.views.TesjorErrorHandleView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoyaltyPointHistoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Built in onViewCreated and filled one page at a time through addData. Its item count also
     * serves as the offset of the next page.
     */
    private LoyaltyPointHistoryAdapter adapter;
    private TesjorErrorHandleView tesjorErrorHandleView;
    private SwipeRefreshLayout srlSwipeRefresh;

    /**
     * Both values are refreshed on every scroll event and only read by the load check that
     * follows.
     */
    private int totalItemCount, lastVisibleItem;
    /**
     * The scroll listener sets this after it starts a request, and either callback clears it.
     * onRefresh and onResume neither check nor set it.
     */
    private boolean isLoading = false;
    /**
     * Set once a short or empty page arrives. Only pull-to-refresh and resume clear it, so after
     * that, scrolling never requests more.
     */
    private boolean noMoreData = false;
    /**
     * Date of the last entry added so far, so a later page continues the same day's group.
     */
    private String lastDate = "";

    private Gson gson = new Gson();

    public static LoyaltyPointHistoryFragment newInstance() {
        return new LoyaltyPointHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loyalty_point_history, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tesjorErrorHandleView = view.findViewById(R.id.tesjorErrorHandleView);

        srlSwipeRefresh = view.findViewById(R.id.srlSwipeRefresh);
        srlSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        srlSwipeRefresh.setOnRefreshListener(this);

        RecyclerView rvLPHRecyclerView = view.findViewById(R.id.rvLPHRecyclerView);

        // Declared final so that the anonymous scroll listener can read the item count and the
        // last visible position from it.
        final CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        adapter = new LoyaltyPointHistoryAdapter(getContext());

        rvLPHRecyclerView.setLayoutManager(layoutManager);
        rvLPHRecyclerView.setAdapter(adapter);

        rvLPHRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Worked example: with 30 items and last visible position 25, 30 <= 25 + 5 holds,
                // so the next page is requested, unless a request is already running or noMoreData
                // is set.
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Load the next page when the user scrolls within 5 items of the end
                if(!noMoreData && !isLoading && totalItemCount <= (lastVisibleItem + 5)){
                    // The offset is the number of items already in the adapter, so with 20 entries
                    // loaded the next request starts at 20.
                    getLoyaltyPointHistory(adapter.getItemCount());
                    // The flag stays true until a callback clears it, so further scroll events
                    // during the request start nothing.
                    isLoading = true;
                }
            }
        });

        // The sticky headers come from the adapter itself, which is why the decoration is built
        // with it.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        rvLPHRecyclerView.addItemDecoration(headersDecor);
    }
    
    /**
     * offset 0 means the first page, which drives the error view, the date reset and the
     * end-of-data rule. Any other offset continues the list.
     */
    public void getLoyaltyPointHistory(final int offset){
        GetLoyaltyPointHistory.with(getContext())
                .setOffset(offset)
                .setOnErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a failed first page replaces the list with the error view. A failed
                        // later page just clears isLoading, so the next scroll tries the same
                        // offset again.
                        if (offset == 0) {
                            // A missing connection gets its own mode. Every other error shows the
                            // no-data message instead.
                            if (error instanceof NoConnectionError) {
                                tesjorErrorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_INTERNET);
                            } else {
                                tesjorErrorHandleView.setNoDataText("No Redemption History");
                                tesjorErrorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
                            }

                            // Retry shows the loading mode and requests the same offset that
                            // failed.
                            tesjorErrorHandleView.setOnRetryClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tesjorErrorHandleView.setViewMode(TesjorErrorHandleView.Mode.LOADING);
                                    getLoyaltyPointHistory(offset);
                                }
                            });
                        }

                        // Both callbacks end the same way: they stop the refresh spinner and clear
                        // isLoading so that scrolling can load again.
                        srlSwipeRefresh.setRefreshing(false);
                        isLoading = false;
                    }
                })
                .execute(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        List<LoyaltyPointHistoryModel> tempList = new ArrayList<>();

                        JSONArray datas = response.optJSONArray("data");
                        LoyaltyPointHistoryModel tempObj;
                        JSONObject obj;
                        // Date grouping continues from the last date of earlier pages; the first
                        // page starts fresh.
                        String oldDate = offset == 0 ? "" : lastDate, date;

                        // optInt and optString fill in 0 or an empty string for missing keys. A
                        // missing point_used gives 0 points.
                        for (int i=0;i<datas.length();i++) {
                            tempObj = new LoyaltyPointHistoryModel();
                            obj = datas.optJSONObject(i);

                            tempObj.setId(obj.optInt("id"));
                            tempObj.setPointUsed(obj.optInt("point_used",0));
                            tempObj.setCreatedDate(obj.optString("created_date"));
                            tempObj.setLoyaltyType(obj.optString("loyalty_type"));
                            tempObj.setMerchantName(obj.optString("merchant_name"));
                            tempObj.setMerchantLogo(obj.optString("merchant_logo"));
                            tempObj.setLoyaltyName(obj.optString("loyalty_name"));
                            tempObj.setLoyaltyLogo(obj.optString("loyalty_logo"));
                            // Worked example: entries dated A, A, B get headers on the first and
                            // third only. If the previous page also ended on A, the first entry
                            // here gets none.
                            date = tempObj.getDate();
                            // Only the first entry of each day shows the date header
                            if(!oldDate.equals(date)){
                                oldDate = date;
                                tempObj.setShowDate(true);
                            }

                            tempList.add(tempObj);
                        }
                        // Saves the date of this page's last entry, or keeps the earlier value
                        // when the page is empty, for the next page to continue from.
                        lastDate = oldDate;

                        adapter.addData(tempList,offset);
                        // The check counts everything in the adapter, not just this page, so an
                        // empty later page leaves the list showing.
                        if(adapter.getItemCount()==0){
                            tesjorErrorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
                        }else{
                            srlSwipeRefresh.setVisibility(View.VISIBLE);
                            tesjorErrorHandleView.setVisibility(View.GONE);
                        }

                        // Worked example: a first page of 12 entries ends paging at once. A later
                        // page of 5 entries does not, so one more request at the grown offset
                        // follows, and only an empty page stops it.
                        if((offset!=0 && tempList.size()==0) || (offset==0 && tempList.size()<20)){
                            noMoreData = true;
                        }

                        srlSwipeRefresh.setRefreshing(false);
                        isLoading = false;
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Offset 0 also resets the date grouping, because the callback ignores lastDate for the
        // first page.
        noMoreData = false;
        getLoyaltyPointHistory(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page each time the fragment resumes, including the first time it is
        // shown, so the list is fetched again on return.
        noMoreData = false;
        getLoyaltyPointHistory(0);
    }
}
