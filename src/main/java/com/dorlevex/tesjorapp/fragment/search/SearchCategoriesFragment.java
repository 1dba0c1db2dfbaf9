/*
 * Shows brand categories in a three-column grid, each with its brand count, and opens
 * BrandCategoriesActivity for a tapped category. Unlike the paged fragments, getData sends one
 * request with no offset and sets isDone after any reply, so the list is filled in a single load.
 * It supplies its own layout manager, row layout and binding by overriding SearchPopularFragment.
 */
package com.dorlevex.tesjorapp.fragment.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.BaseActivity;
import com.dorlevex.tesjorapp.activities.BrandCategoriesActivity;
import com.dorlevex.tesjorapp.model.SearchPopularItem;
import com.dorlevex.tesjorapp.model.requesters.GetBrandCategories;
import com.dorlevex.tesjorapp.recyclerviews.CustomDecorator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchCategoriesFragment extends SearchPopularFragment {

    public static SearchCategoriesFragment newInstance() {
        return new SearchCategoriesFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The decoration is added only after the parent's onViewCreated has run.
        getRecyclerView().addItemDecoration(new CustomDecorator(3, 20, true));
    }

    @Override
    public GridLayoutManager getGridLayoutManager() {
        // Three spans, so categories lay out three per row; each call builds a new manager.
        return new GridLayoutManager(getContext(), 3);
    }

    @Override
    public void getData(int offset) {
        // offset only decides whether the loading dialog appears; it is not sent with the request.
        if (offset == 0)
            ((BaseActivity) getContext()).showLoadingDialog();

        isLoading = true;

        // No offset or limit is set on this request.
        GetBrandCategories request = new GetBrandCategories(getContext());

        request.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ((BaseActivity) getContext()).dismissLoadingDialog();
                isLoading = false;
                // An error ends loading for good; only no-connection and timeout errors show the
                // no-internet message.
                isDone = true;
                if (error instanceof NoConnectionError || error instanceof TimeoutError)
                    showNoData(true, getContext().getString(R.string.no_internet_msg));
            }
        }).execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                ((BaseActivity) getContext()).dismissLoadingDialog();

                JSONArray data = response.optJSONArray("data");
                List<SearchPopularItem> items = new ArrayList<>();

                for (int i = 0; i < data.length(); i++) {
                    SearchPopularItem item = new SearchPopularItem();
                    JSONObject object = data.optJSONObject(i);

                    item.setId(object.optInt("id"));
                    // total_brand becomes the count shown on the tile.
                    item.setBrandCount(object.optInt("total_brand"));
                    item.setName(object.optString("name"));

                    items.add(item);
                }


                // The empty message appears only when the adapter has no rows at all.
                if (items.size() > 0) {
                    getAdapter().addItems(items);
                    showNoData(false, getContext().getString(R.string.no_data_available));
                } else if (getAdapter().getItemCount() == 0) {
                    showNoData(true, getContext().getString(R.string.no_data_available));
                }
                // Set after every reply, including a non-empty one, whereas the paged fragments
                // reopen paging on a non-empty page.
                isDone = true;
                isLoading = false;

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createViewholder(ViewGroup parent, int viewType) {
        return new CategoriesViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_categories_item, parent, false));
    }

    @Override
    public void bindViewholder(RecyclerView.ViewHolder holder, final int position) {
        CategoriesViewHolder viewHolder = (CategoriesViewHolder) holder;
        final SearchPopularItem item = getAdapter().getItems().get(position);

        viewHolder.name.setText(item.getName());
        // A count of 0 or less hides the badge instead of showing 0. Views are recycled, so both
        // branches must set visibility.
        if (item.getBrandCount() > 0) {
            viewHolder.count.setText(String.valueOf(item.getBrandCount()));
            viewHolder.count.setVisibility(View.VISIBLE);
        } else {
            viewHolder.count.setVisibility(View.GONE);
        }

        // The listener captures this bind's position and item and passes them to onItemClick.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, position, item);
            }
        });
    }

    @Override
    public void onItemClick(View v, int position, SearchPopularItem item) {
        // Opens the brands of this category, passing its name and id.
        BrandCategoriesActivity.launch(getContext(), item.getName(), item.getId());
    }

    /**
     * Holds the name and count views, looked up once per row, so that binding does not search the
     * layout again.
     */
    public class CategoriesViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView count;

        public CategoriesViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.category);
            count = itemView.findViewById(R.id.count);
        }
    }

}
