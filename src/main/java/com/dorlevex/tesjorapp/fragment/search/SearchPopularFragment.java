/*
 * Shows popular brands as a four-column grid that loads ten at a time and grows as the user
 * scrolls, with each new page appended to the adapter. onViewCreated builds the grid, attaches the
 * scroll listener and an adapter whose view creation and binding call back into this fragment,
 * then asks for offset 0. The scroll listener asks for the next page once the last tile is
 * visible, using the adapter's item count as the offset. The isLoading and isDone flags stop
 * requests that overlap or come after the end. Tapping a tile either opens a transaction-type
 * dialog or opens the brand screen.
 */
package com.dorlevex.tesjorapp.fragment.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.BaseActivity;
import com.dorlevex.tesjorapp.activities.SearchActivity;
import com.dorlevex.tesjorapp.activities.ViewBrandActivity;
import com.dorlevex.tesjorapp.dialog.PopUpTransactionDialog;
import com.dorlevex.tesjorapp.fragment.BaseFragment;
import com.dorlevex.tesjorapp.model.SearchPopularItem;
import com.dorlevex.tesjorapp.model.requesters.GetBrand;
import com.dorlevex.tesjorapp.recyclerviews.adapter.search.SearchPopularAdapter;
import com.dorlevex.tesjorapp.utils.NumberFormat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPopularFragment extends BaseFragment {

    private SearchPopularAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Sort order sent with every page request through getOrderBy.
     */
    private String orderBy = "popularity-,name";
    /**
     * isLoading is true while a request is in flight so that scrolling cannot start a second one.
     * isDone becomes true after an empty page or any error, and paging then stops.
     */
    public boolean isLoading, isDone;

    public static SearchPopularFragment newInstance() {
        return new SearchPopularFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_popular, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(getGridLayoutManager());
        recyclerView.addOnScrollListener(onScroll);
        // Anonymous subclass sends holder creation and binding to createViewholder and
        // bindViewholder below, so the tile layout and binding logic stay in this fragment.
        adapter = new SearchPopularAdapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createViewholder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                bindViewholder(holder, position);
            }
        };

        recyclerView.setAdapter(adapter);
        // Offset 0 is the first page, and getData shows the loading dialog only for that offset.
        getData(0);
    }

    public RecyclerView.ViewHolder createViewholder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.search_popular_item, parent, false)
        );
    }

    /**
     * Holders are recycled, so every field is set on each bind. For a null slot, the else branch
     * resets the logo, name and badge so they do not show the previous tile's content.
     */
    public void bindViewholder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final SearchPopularItem item = adapter.getItems().get(position);
        if (item != null) {
            Glide.with(viewHolder.itemView.getContext())
                    .load(item.getMerchantLogo())
                    .placeholder(R.drawable.ic_default_logo)
                    .error(R.drawable.ic_default_logo)
                    .into(viewHolder.merchantLogo);

            viewHolder.merchantName.setText(item.getName());
            // INVISIBLE rather than GONE keeps the badge's space in the layout. The text below is
            // still set while the badge is hidden.
            viewHolder.layoutDiscount.setVisibility(item.getDiscount() > 0 ? View.VISIBLE : View.INVISIBLE);
            viewHolder.discount.setText(NumberFormat.format(item.getDiscount()) + "%");
        } else {
            viewHolder.layoutDiscount.setVisibility(View.INVISIBLE);
            viewHolder.merchantLogo.setImageResource(R.drawable.ic_default_logo);
            viewHolder.merchantName.setText("");
        }

        // The listener captures this bind's position and item. A later rebind replaces it.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, position, item);
            }
        });


    }


    /**
     * Acts only when hosted by SearchActivity, and hides the keyboard first. The transaction type
     * code is pipe-separated. For example, "A|B" splits into 2 parts and opens the dialog to
     * choose, while "A" gives 1 part and opens the brand screen directly with that code.
     */
    public void onItemClick(View v, int position, SearchPopularItem merchant) {
        if (getContext() instanceof SearchActivity) {
            ((SearchActivity) getContext()).hideSoftKeyboard();

            // String.split takes a regex, so the pipe must be escaped. Otherwise it would match
            // the empty pattern.
            if (merchant.getTransactionTypeCd().split("\\|").length > 1) {
                PopUpTransactionDialog popUpTransactionDialog = new PopUpTransactionDialog(getContext());
                popUpTransactionDialog.show(v, merchant);
            } else {
                ViewBrandActivity.launch(getContext(), merchant.getId(), merchant.getTransactionTypeCd());
            }
        }
    }

    /**
     * Uses a GridLayoutManager cast, which holds because getGridLayoutManager supplies the layout
     * manager.
     */
    private RecyclerView.OnScrollListener onScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int totalItemCount = recyclerView.getLayoutManager().getItemCount();
            int lastVisibleItem = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

            // Example: with 10 tiles loaded, the last visible position 9 equals 10 - 1, so
            // getData(10) requests the next page.
            if (!isLoading && lastVisibleItem == totalItemCount - 1 && !isDone) {
                getData(adapter.getItemCount());
            }

        }
    };

    /**
     * Requests one page of 10 popular brands at the given offset. On success, it appends the page
     * to the adapter; on failure, it stops paging. Any exception thrown while building or starting
     * the request is printed and not rethrown.
     */
    public void getData(int offset) {
        try {
            if (offset == 0) {
                ((BaseActivity) getContext()).showLoadingDialog();
            }
                this.isLoading = true;

            GetBrand getBrand = new GetBrand(getContext());
            getBrand.setOrder(getOrderBy());
            getBrand.setPopular(true);
            getBrand.setOffset(offset);
            getBrand.setLimit(10);
            getBrand.setOnErrorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    ((BaseActivity) getContext()).dismissLoadingDialog();
                    isLoading = false;
                    // A failed request ends paging. The no-data message appears only for
                    // connection and timeout errors.
                    isDone = true;


                    if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                        showNoData(true, getContext().getString(R.string.no_internet_msg));
                    }

                }
            }).execute(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // Each field uses an opt getter, so a missing key gives its default instead of
                    // throwing: 0 for optInt, "" for optString.
                    JSONArray arrContent = response.optJSONArray("data");
                    List<SearchPopularItem> searchPopularItems = new ArrayList<>();
                    for (int i = 0; i < arrContent.length(); i++) {
                        SearchPopularItem searchPopularItem = new SearchPopularItem();
                        JSONObject object = arrContent.optJSONObject(i);

                        searchPopularItem.setId(object.optInt("id"));
                        searchPopularItem.setName(object.optString("name"));
                        searchPopularItem.setTransactionTypeCd(object.optString("transaction_type_cd"));
                        // When the logo or banner object is absent, the URL becomes an empty
                        // string, and Glide then falls back to the error drawable.
                        searchPopularItem.setMerchantLogo(object.optJSONObject("logo") != null ? object.optJSONObject("logo").optString("small") : "");
                        searchPopularItem.setMerchantBanner(object.optJSONObject("banner") != null ? object.optJSONObject("banner").optString("medium") : "");
                        searchPopularItem.setColorCode(object.optString("color_code"));
                        searchPopularItem.setCategory(object.optString("brand_category_names"));
                        // optDouble returns NaN for a missing discount. NaN > 0 is false, so
                        // bindViewholder hides the badge for it.
                        searchPopularItem.setDiscount(object.optDouble("discount"));


                        searchPopularItems.add(searchPopularItem);
                    }

                    // A non-empty page re-enables paging and hides the message. An empty page ends
                    // paging, and shows the message only when nothing was loaded before.
                    if (searchPopularItems.size() > 0) {
                        isDone = false;
                        adapter.addItems(searchPopularItems);
                        showNoData(false, getString(R.string.no_data_available));
                    } else {
                        isDone = true;
                        if (adapter.getItemCount() == 0) {
                            showNoData(true, getString(R.string.no_data_available));

                        }
                    }
                    isLoading = false;

                    // If the fragment has detached before the response arrives, getContext()
                    // returns null and this call throws. The catch keeps that inside the callback.
                    try {
                        ((BaseActivity) getContext()).dismissLoadingDialog();
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing once the fragment's view is gone. Otherwise it sets both the visibility and the
     * text of the no_data view.
     */
    public void showNoData(boolean isShow, String msg) {
        if (getView() != null) {
            getView().findViewById(R.id.no_data).setVisibility(isShow ? View.VISIBLE : View.GONE);
            ((TextView) getView().findViewById(R.id.no_data)).setText(msg);
        }
    }

    public SearchPopularAdapter getAdapter() {
        return adapter;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Returns a new four-column manager on each call. onViewCreated uses it once.
     */
    public GridLayoutManager getGridLayoutManager() {
        return new GridLayoutManager(getContext(), 4);
    }

    /**
     * Caches the tile's child views so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView merchantLogo;
        TextView merchantName;
        TextView discount;
        LinearLayout layoutDiscount;

        public ViewHolder(View itemView) {
            super(itemView);
            merchantLogo = itemView.findViewById(R.id.merchant_logo);
            merchantName = itemView.findViewById(R.id.merchant_name);
            discount = itemView.findViewById(R.id.discount);
            layoutDiscount = itemView.findViewById(R.id.lay_discount_grid);
        }
    }
}
