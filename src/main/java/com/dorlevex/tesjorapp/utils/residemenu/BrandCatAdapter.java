/*
 * Backs a dropdown list of brand categories: when attached to a RecyclerView it requests the
 * categories with GetBrandCategories and fills its list with an "All" row followed by one row per
 * returned entry. Each row shows the category name and a tick image. The tick is chosen from
 * selectedId first, then from the item stored by a row click, and otherwise falls on the first
 * row. Clicks only store the selected item, so the ticks change the next time rows are bound.
 */
package com.dorlevex.tesjorapp.utils.residemenu;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.requesters.GetBrandCategories;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter implement for slide menu's dropdown
 * Implement show data, store selected item, detect on click item, etc
 */
public class BrandCatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order; once a response has arrived, position 0 is the "All" row with id -1,
     * and until then the list is empty.
     */
    private List<BrandCategoryItem> items = new ArrayList<>();

    /**
     * Category id set from outside; any value above zero overrides the clicked item when the tick
     * is chosen.
     */
    private int selectedId;

    private BrandCategoryItem selectedItem;

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Rows are added only inside the response listener, so the adapter reports zero rows until
        // onResponse runs and calls notifyDataSetChanged.
        GetBrandCategories fn = new GetBrandCategories(recyclerView.getContext());
        fn.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray data = response.optJSONArray("data");

                // The "All" row uses id -1, which never passes the selectedId > 0 test, so it is
                // ticked only through selectedItem or the position 0 default.
                items.add(new BrandCategoryItem("All", -1));
                for (int i = 0; i < data.length(); i++) {
                    JSONObject tmp = data.optJSONObject(i);
                    // optInt gives 0 when an entry has no usable id field.
                    items.add(new BrandCategoryItem(tmp.optString("name"), tmp.optInt("id")));
                }
                notifyDataSetChanged();
            }
        });
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public BrandCategoryItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Call when item selected
     * @param itemCode Selected item
     */
    public void onItemSelected(BrandCategoryItem itemCode) {
        this.selectedItem = itemCode;
    }

    /**
     * Get selected item
     * @return Selected item
     */
    public BrandCategoryItem getSelectedItem() {
        return this.selectedItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.reside_menu_sub_item, parent, false);
        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VHolder h = (VHolder) holder;
        BrandCategoryItem item = getItem(position);
        h.textView.setText(item.name);

        // Example: with selectedId 0 and no click yet, only row 0 ("All") is ticked; with
        // selectedId 7, only the row whose id is 7 is ticked, whatever was clicked.
        if (selectedId > 0) {
            h.ivTick.setVisibility(selectedId == item.id ? View.VISIBLE : View.GONE);
        } else if (selectedItem != null) {
            h.ivTick.setVisibility(selectedItem.id == item.id ? View.VISIBLE : View.GONE);
        } else if (position == 0) {
            h.ivTick.setVisibility(View.VISIBLE);
        } else {
            h.ivTick.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    private class VHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textView;
        private ImageView ivTick;

        public VHolder(View itemView) {
            super(itemView);
            textView = (TextView)itemView.findViewById(R.id.tv_category_name);
            ivTick = (ImageView)itemView.findViewById(R.id.check_img);
            ivTick.setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Stores the clicked row as selectedItem; while selectedId is zero or below, that row
            // gets the tick on the next bind.
            BrandCategoryItem tmp = getItem(this.getAdapterPosition());
            if (tmp != null) {
                onItemSelected(tmp);
            }
        }
    }

    public static class BrandCategoryItem {
        public String name;
        public int id;

        public BrandCategoryItem(String name, int id) {
            this.name = name;
            this.id = id;
        }
    }
}
