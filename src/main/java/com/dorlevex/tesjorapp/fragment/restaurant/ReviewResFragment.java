/*
 * Lists reviews in a paged, pull-to-refresh RecyclerView. Rows are fetched through one
 * GetReviewList requester built with the type from getType, which subclasses override to change
 * the review source. The fragment is itself the success, error and refresh listener:
 * getResReviewList starts a page, onResponse appends the page's data JSONArray to the adapter, and
 * the adapter asks for the next page while its last rows are bound. isLoading, isDone and
 * isRefreshPending work together so only one request runs at a time, and a refresh made during a
 * request is replayed once that request finishes.
 */
package com.dorlevex.tesjorapp.fragment.restaurant;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.BaseFragment;
import com.dorlevex.tesjorapp.model.requesters.GetReviewList;
import com.dorlevex.tesjorapp.recyclerviews.adapter.BaseRecyclerView;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;
import com.dorlevex.tesjorapp.utils.Constant;
import com.dorlevex.tesjorapp.utils.DateFormatter;
import com.dorlevex.tesjorapp.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewResFragment extends BaseFragment implements Response.ErrorListener, Response.Listener<JSONObject>, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ReviewResFragment.ReviewListAdapter mAdapter;
    private TextView txtNoData;
    private GetReviewList reviewListRequester;
    /**
     * isLoading blocks overlapping requests, and isDone stops paging after a short page.
     * isRefreshPending records a refresh asked for mid-request, so the callback can discard that
     * result and restart from offset 0.
     */
    private boolean isDone, isLoading, isRefreshPending;

    private int mOffSet = 0, mLimit = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_review_res, container, false);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefresh_view);
        txtNoData = (TextView) mView.findViewById(R.id.txt_no_data);

        // The requester is created once and reused; each call only updates its offset, limit and
        // listeners.
        reviewListRequester = new GetReviewList(getContext(), getType());
        mAdapter = new ReviewListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setRefreshing(true);
        isDone = false;
        // The first page loads as soon as the view is built, so this fragment has no onResume
        // reload.
        getResReviewList(0);
        return mView;
    }

    /**
     * Hook for subclasses. The value is read only when the view is created and passed to
     * GetReviewList, so changing it later has no effect.
     */
    protected Constant.Type getType() {
        return Constant.Type.MERCHANT;
    }

    private void getResReviewList(int offSet) {
        if (isLoading || isDone) return;
        isLoading = true;
        // mOffSet keeps the offset of the page in flight. onResponse uses it to choose between
        // replacing and appending, and the adapter adds mLimit to it to ask for the next page.
        mOffSet = offSet;
        reviewListRequester.setOffset(offSet);
        reviewListRequester.setLimit(mLimit);
        reviewListRequester.setOnErrorListener(this);
        reviewListRequester.execute(this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        isLoading = false;
        // A refresh made while this request ran takes priority: the error is ignored and the
        // reload starts instead, leaving the spinner on.
        if (isRefreshPending) {
            isRefreshPending = false;
            onRefresh();
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);
        if (mAdapter.getItemCount() == 0) txtNoData.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            isLoading = false;
            if (isRefreshPending) {
                isRefreshPending = false;
                onRefresh();
                return;
            }
            // With the pending refresh handled above, an offset of 0 here means a first page or a
            // refresh, which replaces the list.
            if (mOffSet == 0) mAdapter.clear();
            JSONArray data = response.optJSONArray("data");
            // The empty text is shown only for an empty first page; an empty later page just ends
            // paging.
            txtNoData.setVisibility((data.length() == 0 && mOffSet == 0) ? View.VISIBLE : View.GONE);
            mAdapter.addAllData(data);
            mAdapter.notifyDataSetChanged();
            mSwipeRefreshLayout.setRefreshing(false);
            // With mLimit 10, a page of 10 rows keeps paging open, while a page of 4 sets isDone.
            isDone = data.length() < mLimit;
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), ">>>Catch Exception<<< " + e.toString());
            mAdapter.notifyDataSetChanged();
            mSwipeRefreshLayout.setRefreshing(false);
            if (mAdapter.getItemCount() == 0) txtNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Clearing isDone first lets the pending or immediate reload pass the guard in
        // getResReviewList.
        isDone = false;
        if (isLoading) {
            isRefreshPending = true;
            return;
        }
        mOffSet = 0;
        getResReviewList(mOffSet);
    }

    public class ReviewListAdapter extends BaseRecyclerView {

        private JSONArray mReviewList;

        public void addAllData(JSONArray reviewList) {
            // JSONUtils merges the new page onto the held array. After clear the held array is
            // null, which getItemCount counts as zero.
            mReviewList = JSONUtils.appendJSONArray(mReviewList, reviewList);
        }

        @Override
        public int getItemCount() {
            return mReviewList != null ? mReviewList.length() : 0;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ReviewListAdapter.ReviewListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.review_recyclerview_items, parent, false));
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            ReviewListHolder mHolder = (ReviewListHolder) holder;
            JSONObject tmp = JSONUtils.optJSONObject(mReviewList, position);

            String txtTmp = tmp.optString("title");
            // An empty or absent title, description or merchant name hides its view, and each view
            // is made visible again otherwise, because holders are recycled between rows.
            if (TextUtils.isEmpty(txtTmp)) {
                mHolder.mTextViewTitle.setVisibility(View.GONE);
            } else {
                mHolder.mTextViewTitle.setText(txtTmp);
                mHolder.mTextViewTitle.setVisibility(View.VISIBLE);
            }

            txtTmp = tmp.optString("description");
            if (TextUtils.isEmpty(txtTmp)) {
                mHolder.mTextViewDes.setVisibility(View.GONE);
            } else {
                mHolder.mTextViewDes.setVisibility(View.VISIBLE);
                mHolder.mTextViewDes.setText(txtTmp);
            }

            txtTmp = tmp.optString("merchant_name");
            if (TextUtils.isEmpty(txtTmp)) {
                mHolder.mTextViewMenuResName.setVisibility(View.GONE);
            } else {
                mHolder.mTextViewMenuResName.setVisibility(View.VISIBLE);
                mHolder.mTextViewMenuResName.setText(txtTmp);
            }

            mHolder.mRatingBar.setIsIndicator(true);
            // optInt gives 0 when rate_number is missing, so the bar shows no stars.
            mHolder.mRatingBar.setRating(tmp.optInt("rate_number"));
            mHolder.mTextViewDate.setText(DateFormatter.format(tmp.optString("created_date")));
            mHolder.mTextViewResName.setText(tmp.optString("reference_name"));
            Glide.with(mHolder.itemView.getContext())
                    .load(JSONUtils.optJSONObject(tmp, "logo").optString("small"))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.mipmap.ic_default_logo)
                    .error(R.mipmap.ic_default_logo)
                    .into(mHolder.mImageViewLogo);
            // Binding either of the last two rows prefetches the next page. With 10 rows,
            // positions 8 and 9 request offset mOffSet + 10, and the loading guard drops the
            // repeats.
            if (position > getItemCount() - 3) {
                getResReviewList(mOffSet + mLimit);
            }
        }

        public void clear() {
            mReviewList = null;
        }

        private class ReviewListHolder extends BaseViewHolder {
            private TextView mTextViewTitle;
            private RatingBar mRatingBar;
            private TextView mTextViewDate;
            private ImageView mImageViewLogo;
            private TextView mTextViewResName;
            private TextView mTextViewDes;
            private TextView mTextViewMenuResName;

            private ReviewListHolder(View itemView) {
                super(itemView);
                mTextViewTitle = (TextView) itemView.findViewById(R.id.text_title_review_item);
                mRatingBar = (RatingBar) itemView.findViewById(R.id.tesjor_rating_bar);
                mTextViewDate = (TextView) itemView.findViewById(R.id.text_date_review_item);
                mImageViewLogo = (ImageView) itemView.findViewById(R.id.imageView_logo_review_item);
                mTextViewResName = (TextView) itemView.findViewById(R.id.text_res_name_review_item);
                mTextViewDes = (TextView) itemView.findViewById(R.id.text_description_review_item);
                mTextViewMenuResName = (TextView) itemView.findViewById(R.id.text_menu_res_name);
            }
        }
    }
}
