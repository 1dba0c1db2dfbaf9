package com.dorlevex.tesjorapp.recyclerviews.adapter.search;

import android.support.v7.widget.RecyclerView;

import com.dorlevex.tesjorapp.model.SearchPopularItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the search result items; the screen using it creates and binds the rows.
 */
public abstract class SearchPopularAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<SearchPopularItem> items = new ArrayList<>();

    public List<SearchPopularItem> getItems() {
        return items;
    }

    // Appends a page of results
    public void addItems(List<SearchPopularItem> newItems) {
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
