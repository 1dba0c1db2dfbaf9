/*
 * Shows a swipe-to-refresh list of saved order drafts that loads more pages as you scroll, fetched
 * through GetOrderingListRequester, with a progress footer and a no-data text. The activity is the
 * requester's response and error listener. The fields isLoading, isLoadMore and offset are shared
 * by the scroll listener from onCreate, onRefresh and both callbacks; together they keep one
 * request in flight and decide whether another page is fetched. A successful response at offset 0
 * replaces the list, and any other offset appends to it. Each row binds one order JSON object,
 * with a nested list of its users, and can open the restaurant detail screen or remove the draft
 * through LeaveOrder.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.requesters.GetOrderingListRequester;
import com.dorlevex.tesjorapp.model.requesters.LeaveOrder;
import com.dorlevex.tesjorapp.utils.DateFormatter;
import com.dorlevex.tesjorapp.utils.JSONUtils;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;
import com.dorlevex.tesjorapp.views.CircleTransformation;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class TesjorOrderDraftActivity extends BaseActivity
        implements Response.ErrorListener,
        Response.Listener<JSONObject>,
        SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private LinearLayoutManager mLinearLayoutManager;

    private OrderingListAdapter mAdapter;

    private RecyclerView recyclerView;

    /**
     * Created on the first request and reused afterwards; each later call only sets a new offset
     * and error listener before executing it again.
     */
    private GetOrderingListRequester fn;

    /**
     * Set when a request is executed and cleared by either callback; requestOrderingList ignores
     * calls while it is true, so at most one page request from this activity is pending.
     */
    private boolean isLoading = false;

    /**
     * This and the next two fields are snapshots of the layout manager, taken and used only inside
     * the scroll listener to detect that the end of the list is in view.
     */
    private int pastVisiblesItems;

    private int visibleItemCount;

    private int totalItemCount;

    /**
     * Start index of the page being requested; onResponse clears the list only when this is 0, so
     * a refresh replaces the rows while a scroll load appends to them.
     */
    private int offset = 0;

    /**
     * Cleared as soon as a load-more request is sent, so further scroll events don't request the
     * same page again; set again by either callback.
     */
    private boolean isLoadMore = true;


    @Override
    public void statusBarTransparent() {
        // Intentionally empty: overrides statusBarTransparent from BaseActivity
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tesjor_order_draft);

        // The toolbar icon is drawn as an X and closes the screen through onBackPressed, which
        // also plays the slide-down animation.
        MaterialMenuView menuView
                = (MaterialMenuView) findViewById(R.id.close_ordering_list);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        menuView.setState(MaterialMenuDrawable.IconState.X);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh_ordering_list);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // Starts the first page before the list is built; because this sets isLoading, the
        // onRefresh called from onPostResume is skipped while this request is still pending.
        requestOrderingList(0);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_ordering_list);
        mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new OrderingListAdapter();
        recyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Shows the spinner for the first load, and while it spins the scroll listener below does
        // not page.
        mSwipeRefreshLayout.setRefreshing(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls count, and none during a refresh, so a refresh and a page
                // load are not started together from here.
                if (!mSwipeRefreshLayout.isRefreshing() && dy > 0) {
                    visibleItemCount = mLinearLayoutManager.getChildCount();
                    totalItemCount = mLinearLayoutManager.getItemCount();
                    pastVisiblesItems = mLinearLayoutManager.findFirstVisibleItemPosition();

                    // totalItemCount includes the footer row. With 10 orders the adapter reports
                    // 11; if the first visible position is 5 and 6 children are shown, 5 + 6 = 11
                    // reaches 11 and the next page is requested.
                    if (isLoadMore && !isLoading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        mAdapter.showProgressBar();
                        // The next page starts after the rows already in the list: 0, 10, 20 and so on.
                        setOffset(mAdapter.getListItemCount());
                        requestOrderingList(getOffset());
                        isLoadMore = false;
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
    }

    /**
     * Does nothing while a request is pending, so a swipe, resume or scroll that arrives meanwhile
     * is dropped rather than queued.
     */
    private void requestOrderingList(int offset) {
        if (!isLoading) {
            if (fn == null)
                fn = new GetOrderingListRequester(this);

            isLoading = true;
            fn.setOffset(offset);
            fn.setOnErrorListener(this);
            // The activity itself receives the JSON result through onResponse.
            fn.execute(this);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A failure keeps the rows already shown and only resets the flags, the footer and the
        // spinner.
        isLoading = false;
        // Re-enabled so that the next scroll to the end tries again.
        isLoadMore = true;
        mAdapter.hideProgressBar();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResponse(JSONObject response) {

        // Offset 0 means a refresh or the first load, so the old rows are dropped before the new
        // page is added.
        if (getOffset() == 0) {
            mAdapter.clear();
        }

        // optJSONArray gives null when "data" is missing or not an array; in that case paging
        // stops and the no-data text is hidden, because only an array of length 0 shows it.
        JSONArray jsonArray = response.optJSONArray("data");

        mAdapter.addAll(jsonArray);
        mAdapter.notifyDataSetChanged();
        // More pages are expected only when the last page came back full, which assumes a page
        // size of 10. A page of 10 rows keeps paging on, while 7 rows stops it.
        isLoadMore = (jsonArray != null && jsonArray.length() == 10);
        isLoading = false;
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.hideProgressBar();

        if (jsonArray != null && jsonArray.length() == 0) {
            findViewById(R.id.txt_no_data).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.txt_no_data).setVisibility(View.GONE);
        }

    }

    @Override
    public void onRefresh() {
        // If a request is pending this returns; the spinner a swipe started then stays on until
        // that request's callback turns it off.
        if (isLoading)
            return;
        setOffset(0);
        requestOrderingList(getOffset());
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reloads from the first page each time the activity resumes, including the first resume
        // after onCreate.
        onRefresh();
    }


    /**
     * Adapter over one flat JSONArray of orders plus one extra footer row holding the progress
     * bar; positions below getListItemCount() map directly to array indexes.
     */
    private class OrderingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public JSONArray items;

        private final int PROGRESS_BAR = 1;
        private final int ITEM_VIEW = 0;

        /**
         * Holds the most recently created footer holder; showProgressBar and hideProgressBar do
         * nothing until one exists.
         */
        private ProgressBarViewHolder mProgressBarViewHolder;

        public void clear() {
            // Dropping the array means the next addAll builds the list from its own items alone.
            items = null;
        }

        public void addAll(JSONArray newItems) {
            // items is replaced by whatever JSONUtils.appendJSONArray returns for the current
            // array and the new page.
            items = JSONUtils.appendJSONArray(items, newItems);
        }

        public JSONObject getItem(int position) {
            return JSONUtils.optJSONObject(items, position);
        }

        @Override
        public int getItemViewType(int position) {
            // With 3 orders, positions 0 to 2 are orders and position 3, equal to the count, is
            // the footer.
            return (getListItemCount() == position) ? PROGRESS_BAR : ITEM_VIEW;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder;
            if (viewType == PROGRESS_BAR) {
                holder = new ProgressBarViewHolder(parent.getContext(), parent);
                mProgressBarViewHolder = (ProgressBarViewHolder) holder;
            } else {
                holder = new ItemOrderingListHolder(parent.getContext(), parent);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer needs no binding; its visibility is driven only by showProgressBar and
            // hideProgressBar.
            if (holder instanceof ItemOrderingListHolder) {
                ItemOrderingListHolder mHolder = (ItemOrderingListHolder) holder;
                mHolder.loadData();
            }
        }

        @Override
        public int getItemCount() {
            // The extra 1 is the footer, so the count is at least 1 even when there are no orders.
            return getListItemCount() + 1;
        }

        private int getListItemCount() {
            return items != null ? items.length() : 0;
        }

        private class ProgressBarViewHolder extends RecyclerView.ViewHolder {

            private ProgressBar mProgressBar;

            private ProgressBarViewHolder(Context context, ViewGroup parent) {
                this(LayoutInflater.from(context).
                        inflate(R.layout.layout_notification_progress_view, parent, false));
            }

            private ProgressBarViewHolder(View itemView) {
                super(itemView);
                this.mProgressBar
                        = (ProgressBar) itemView.findViewById(R.id.notification_progressbar);
            }
        }

        private void hideProgressBar() {
            if (mProgressBarViewHolder != null)
                mProgressBarViewHolder.mProgressBar.setVisibility(View.INVISIBLE);
        }

        private void showProgressBar() {
            if (mProgressBarViewHolder != null)
                mProgressBarViewHolder.mProgressBar.setVisibility(View.VISIBLE);
        }


        /**
         * One order row; it reads its order from items by its current adapter position each time
         * it binds or is clicked.
         */
        private class ItemOrderingListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private ImageView logo;

            private TextView txtName;

            private TextView txtDate;

            private RecyclerView userRecyclerView;

            private ImageView option;

            /**
             * Each row owns one nested adapter and reuses it across rebinds, only swapping in the
             * next order's users.
             */
            private UserOrderingListAdapter userAdapter;

            private TextView txtTime;

            private ItemOrderingListHolder(Context context, ViewGroup parent) {
                this(LayoutInflater.from(context).inflate(R.layout.item_ordering_list, parent, false));
            }


            private ItemOrderingListHolder(View itemView) {
                super(itemView);

                logo = (ImageView) itemView.findViewById(R.id.order_merchantlogo);
                txtName = (TextView) itemView.findViewById(R.id.order_title);
                txtDate = (TextView) itemView.findViewById(R.id.order_date);

                userRecyclerView = (RecyclerView) itemView.findViewById(R.id.order_user_rec);
                option = (ImageView) itemView.findViewById(R.id.order_opt);

                userRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                userAdapter = new UserOrderingListAdapter();
                userRecyclerView.setAdapter(userAdapter);
                txtTime = (TextView) itemView.findViewById(R.id.order_time);

                itemView.setOnClickListener(this);
                option.setOnClickListener(this);
            }

            /**
             * Fields come from the order at the current position: the "logo" URL, "legal_name",
             * "checkin_date" formatted once as a date and once as a time, and the "users" array
             * for the nested list.
             */
            public void loadData() {

                Glide.with(TesjorOrderDraftActivity.this)
                        .load(getItem(getAdapterPosition()).optString("logo"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(logo);

                txtName.setText(getItem(getAdapterPosition()).optString("legal_name"));
                txtDate.setText(DateFormatter.format(DateFormatter.Formatter.DATE,
                        getItem(getAdapterPosition()).optString("checkin_date")));

                userAdapter.setItems(JSONUtils.optJSONArray(getItem(getAdapterPosition()), "users"));
                userAdapter.notifyDataSetChanged();

                txtTime.setText(DateFormatter.format(DateFormatter.Formatter.TIME,
                        getItem(getAdapterPosition()).optString("checkin_date")));
            }

            @Override
            public void onClick(View v) {

                // Skips clicks on a row that has no adapter position, such as one being removed,
                // where getItem would be asked for -1.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // The option icon opens the popup; a tap anywhere else on the row opens the
                // restaurant detail screen with the order's brand, merchant, id and transaction
                // type, the same as the popup's detail entry.
                if (v.getId() == R.id.order_opt) {
                    optionOrderingItem(v);
                } else {
                    RestaurantDetailActivity.launchFromDraft(itemView.getContext(),
                            getItem(getAdapterPosition()).optInt("brand_id"),
                            getItem(getAdapterPosition()).optInt("merchant_id"),
                            getItem(getAdapterPosition()).optInt("id"),
                            getItem(getAdapterPosition()).optString("transaction_type_cd")
                    );
                }

            }

            /**
             * Builds the saved_booking_menu popup anchored to the tapped icon; its detail entry
             * opens the same screen as a row tap, and its remove entry calls removeOrdering.
             */
            private void optionOrderingItem(View view) {

                PopupMenu popupMenu
                        = new PopupMenu(itemView.getContext(), view);
                popupMenu.inflate(R.menu.saved_booking_menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.detail:
                                RestaurantDetailActivity.launchFromDraft(itemView.getContext(),
                                        getItem(getAdapterPosition()).optInt("brand_id"),
                                        getItem(getAdapterPosition()).optInt("merchant_id"),
                                        getItem(getAdapterPosition()).optInt("id"),
                                        getItem(getAdapterPosition()).optString("transaction_type_cd")
                                );
                                break;
                            case R.id.remove:
                                removeOrdering();
                                break;
                        }
                        return false;
                    }
                });
                popupMenu.show();

            }

            private void removeOrdering() {

                LeaveOrder leaveOrder = new LeaveOrder(itemView.getContext());
                // The order is captured now, because by the time the response arrives the row may
                // have moved or the list may have been reloaded.
                final JSONObject order = getItem(getAdapterPosition());
                leaveOrder.setOrderID(getItem(getAdapterPosition()).optInt("id"));
                // On failure the row stays and an alert shows the message that TesjorSuperRequest
                // extracts from the error.
                leaveOrder.setOnErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        TesjorAlertDialog
                                .with(itemView.getContext(), TesjorSuperRequest.getErrorMessageFrom(error))
                                .setButtonOk()
                                .showDialog();
                    }
                });
                leaveOrder.execute(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Matches by "id" rather than the old position; only the first match is
                        // removed, and nothing is removed if a refresh has already dropped that
                        // order.
                        for (int i = 0; i < mAdapter.getListItemCount(); i++) {
                            if (items.optJSONObject(i).optInt("id") == order.optInt("id")) {
                                items.remove(i);
                                mAdapter.notifyItemRemoved(i);
                                break;
                            }
                        }

                        TextView txtNoData = (TextView) findViewById(R.id.txt_no_data);

                        // Shows the no-data text once the last order is removed, matching what
                        // onResponse does for an empty page.
                        txtNoData.setVisibility(mAdapter.getListItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }


        /**
         * Nested list of the users attached to one order; it shows whatever array the row hands
         * it, and a null array gives no rows.
         */
        private class UserOrderingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            private JSONArray items;

            public void setItems(JSONArray items) {
                this.items = items;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new UserOrderingViewHolder(parent.getContext(), parent);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                UserOrderingViewHolder mHolder = (UserOrderingViewHolder) holder;
                mHolder.LoadData();
            }

            @Override
            public int getItemCount() {
                // A null users array yields 0 rows rather than an exception.
                return items != null ? items.length() : 0;
            }


            private class UserOrderingViewHolder extends RecyclerView.ViewHolder {

                private ImageView userLogo;

                private TextView userName;


                private UserOrderingViewHolder(Context context, ViewGroup parent) {
                    this(LayoutInflater.from(context).inflate(R.layout.item_user_ordering, parent, false));
                }


                private UserOrderingViewHolder(View itemView) {
                    super(itemView);

                    userLogo = (ImageView) itemView.findViewById(R.id.imageView_profile_rate_review_header);
                    userName = (TextView) itemView.findViewById(R.id.item_user_name_ordering);
                }

                /**
                 * Shows "full_name" and the picture from "file_name", drawn through
                 * CircleTransformation, using ic_default_profile while the image loads and when it
                 * fails.
                 */
                private void LoadData() {

                    userName.setText(JSONUtils
                            .optJSONObject(items, getAdapterPosition())
                            .optString("full_name"));

                    Glide.with(itemView.getContext())
                            .load(
                                    JSONUtils.optJSONObject(items, getAdapterPosition())
                                            .optString("file_name")
                            )
                            .placeholder(R.drawable.ic_default_profile)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.ic_default_profile)
                            .transform(new CircleTransformation(itemView.getContext()))
                            .into(userLogo);

                }

            }

        }

    }


    /**
     * The offset is read and written by the scroll listener, onRefresh and onResponse, which
     * checks it for 0.
     */
    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
