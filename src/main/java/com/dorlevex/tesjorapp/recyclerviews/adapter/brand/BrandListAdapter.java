/*
 * Loads brand data from the server into a RecyclerView 10 rows at a time, showing each JSON object
 * as a list row or a grid cell. requestBrandList sends a GetBrand request built from the current
 * OptionFilter. onResponse adds the page and notifies the inserted range, while onErrorResponse
 * stops further paging. Binding one of the last rows asks for the next page, and pull-to-refresh
 * starts again from offset 0. The isLoading, isDone and pendingRefresh flags block a second
 * request while one runs and decide whether a finished result is used or replaced by a waiting
 * refresh.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.brand;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.requesters.GetBrand;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.Brand.BrandHolder;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.restaurant.RestaurantItemGridHolder;
import com.dorlevex.tesjorapp.utils.JSONUtils;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeRefreshLayout.OnRefreshListener, Response.ErrorListener, Response.Listener<JSONObject> {
        /**
         * Null until the first page arrives; getItemCount counts null as 0 rows.
         */
        private JSONArray brandList;
        /**
         * Offset of the latest request; starting at -10 makes the first next-page request ask for
         * -10 + 10 = 0.
         */
        private int mOffSet = -10;
        private int limit = 10;
        private boolean isLoading;
        /**
         * Set by a short page or by a failed request; it blocks requests until one asks for offset
         * 0.
         */
        private boolean isDone;
        /**
         * Set by onRefresh while a request is running, so the next response or error is dropped
         * and a request for offset 0 goes out.
         */
        private boolean pendingRefresh;
        private boolean isLayoutManager = false;
        private SwipeRefreshLayout swipeRefresh;
        private GetBrand getBrand;
        private Context context;
        private OptionFilter optionFilter = new OptionFilter();
        public BrandListAdapter(Context context) {
            this.context = context;
        }
        public void addBrandList(JSONArray array){
            // Handled as an append: onResponse finds the insert start as the new count minus the
            // page length.
            this.brandList = JSONUtils.appendJSONArray(this.brandList, array);
        }
        private JSONObject getBrandItem(int pos){
            return brandList.optJSONObject(pos);
        }
        public Context getContext() {
            return context;
        }
        public void setContext(Context context) {
            this.context = context;
        }
        public SwipeRefreshLayout getSwipeRefresh() {
            return swipeRefresh;
        }
        public void setSwipeRefresh(SwipeRefreshLayout swipeRefresh) {
            this.swipeRefresh = swipeRefresh;
            if (this.swipeRefresh != null) {
                this.swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                this.swipeRefresh.setOnRefreshListener(this);
            }
        }
        public void clearAllData() {
            brandList = null;
            // Any exception thrown while notifying is ignored.
            try {
                this.notifyDataSetChanged();
            } catch (Exception ignore) {

            }
        }
        @Override
        public int getItemViewType(int position) {
            // Every row has the same type, chosen by the flag; setLayoutManager does not notify by
            // itself.
            return isLayoutManager ? 2 : 1;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            switch (viewType) {
                case 2:
                    holder = new RestaurantItemGridHolder(parent.getContext());
                    break;
                default:
                    holder = new BrandHolder(parent.getContext(), parent);
                    break;
            }
            return holder;
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof BrandHolder) {
                ((BrandHolder) holder).onBindVew(getBrandItem(position));
            } else if (holder instanceof RestaurantItemGridHolder) {
                ((RestaurantItemGridHolder) holder).onBindView(getBrandItem(position));
            }

            // load the next page when the end of the list is near
            if (getItemCount() > 3 && position > brandList.length() - 3) {
                // Fires for the last two positions once there are more than 3 rows; with 10 rows,
                // binding position 8 or 9 asks for mOffSet + 10, and the loading and done flags
                // stop repeated requests.
                requestBrandList(mOffSet + limit);
            }

        }
        @Override
        public int getItemCount() {
            return brandList != null ? brandList.length() : 0;
        }
        public OptionFilter getOptionFilter() {
            return optionFilter;
        }
        public boolean isLoading() {
            return isLoading;
        }
        public void setLoading(boolean loading) {
            isLoading = loading;
        }

        public void requestBrandList(int offSet) {
            OptionFilter op = this.getOptionFilter();
            // An offset 0 request clears isDone, so a refresh can page again after a short page or
            // an error.
            if (offSet == 0) {
                isDone = false;
            }
            if (!this.isLoading && !isDone) {
                this.isLoading = true;
                mOffSet = offSet;
                if (swipeRefresh != null) swipeRefresh.setRefreshing(true);
                if (getBrand == null) {
                    getBrand = new GetBrand(getContext());
                }
                // GetBrand is reused, so each call overwrites its settings; isFavorite is not
                // passed on.
                getBrand.setTransactionTypeCd(op.transactionTypeCd);
                getBrand.setOffset(offSet);
                getBrand.setLimit(limit);
                getBrand.setOrder(op.sortBy);
                getBrand.setBrandCategoryId(op.brandCategoryId) ;
                getBrand.setOnErrorListener(this);

                getBrand.execute(this);
            }
        }

        @Override
        public void onResponse(JSONObject response) {
            // A waiting refresh takes priority, and this page is discarded.
            if (sendPendingRefresh()) return;
            JSONArray dataRes = response.optJSONArray("data");
            this.addBrandList(dataRes);
            final int totalItemCount = getItemCount();
            // With limit 10, a page of 7 rows marks the list done.
            if (dataRes.length() < limit) isDone = true;
            if (totalItemCount < 2) {
                notifyDataSetChanged();
            } else {
                // With 10 rows already shown and 10 new ones, rows are inserted from position 10
                // and the count is 10.
                notifyItemRangeInserted(totalItemCount - dataRes.length(), dataRes.length());
            }

            isLoading = false;
            if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (sendPendingRefresh()) return;
            isLoading = false;
            if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
            isDone = true;
            // A failed first page also drops whatever rows were shown.
            if (mOffSet == 0) {
                clearAllData();
            }
            notifyDataSetChanged();
        }

        /** Sends the refresh that waited for the finished request, whose result is then dropped. */
        private boolean sendPendingRefresh() {
            if (!pendingRefresh) return false;
            pendingRefresh = false;
            // isLoading is cleared before the new request, because requestBrandList would
            // otherwise refuse it.
            isLoading = false;
            requestBrandList(0);
            return true;
        }

        public void setLayoutManager(boolean layoutManager) {
            isLayoutManager = layoutManager;
        }

        @Override
        public void onRefresh() {
            // If an earlier request is still running, its result is dropped and the offset 0
            // request goes out once it finishes.
            if (brandList != null && brandList.length() > 0) {
                // Old rows are removed at once, before the new first page arrives.
                clearAllData();
            }
            if (isLoading) {
                pendingRefresh = true;
                return;
            }
            this.requestBrandList(0);
        }
        // Filter condition data
        public static class OptionFilter {
            public String transactionTypeCd;
            public int brandCategoryId;
            public String sortBy = "";
            public boolean isFavorite;

            @Override
            public boolean equals(Object obj) {
                if (obj instanceof OptionFilter) {
                    // Two filters are equal when each of their fields matches.
                    OptionFilter other = (OptionFilter) obj;
                    return Objects.equals(transactionTypeCd, other.transactionTypeCd)
                            && brandCategoryId == other.brandCategoryId
                            && Objects.equals(sortBy, other.sortBy)
                            && isFavorite == other.isFavorite;
                }
                return super.equals(obj);
            }

            @Override
            public int hashCode() {
                // Uses the same four fields as equals, so equal filters give equal hash codes.
                return Objects.hash(transactionTypeCd, brandCategoryId, sortBy, isFavorite);
            }

            @Override
            public String toString() {
                // Joins the fields with no separator, so "A", 5, "name" and true give
                // "A5nametrue".
                return transactionTypeCd + brandCategoryId + sortBy + isFavorite;
            }

        }
    }
