/*
 * Loads a merchant's menu categories from the menu-list request and shows one header row per
 * category, with the title taken from a code table. Loading starts when the adapter is attached to
 * a RecyclerView while it has no items. loadCategory builds a requester from OrderingManager
 * state, and the response goes to onDataResponse, which merges entries for the same category and
 * replaces the list. The request setup, load hook and response handlers are public so subclasses
 * can change them, and the limit and offset fields control paging.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.restaurant;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.interfaces.OrderEventHolder;
import com.dorlevex.tesjorapp.interfaces.OrderingManager;
import com.dorlevex.tesjorapp.model.Category;
import com.dorlevex.tesjorapp.model.requesters.GetMerchantMenuListRequester;
import com.dorlevex.tesjorapp.utils.CodeTableHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Category> categories = new ArrayList<>();
    /**
     * Receives each bound category's order changes. It is set from the context only when that
     * context implements OrderEventHolder; otherwise it stays null until setEventHolder is called.
     */
    private OrderEventHolder eventHolder;
    /**
     * Page size and start index sent with each request; the defaults ask for the first 200
     * categories.
     */
    private int limit = 200, offset = 0;

    public AllCategoryAdapter(Context context) {
        this.context = context;
        if (context instanceof OrderEventHolder) {
            eventHolder = (OrderEventHolder) context;
        }
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public OrderEventHolder getEventHolder() {
        return eventHolder;
    }

    public void setEventHolder(OrderEventHolder eventHolder) {
        this.eventHolder = eventHolder;
    }

    public OrderingManager getOrderingHelper() {
        return OrderingManager.getInstance();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void addAllItems(List<Category> menuItems) {
        // Appends without notifying; callers notify once the list is complete.
        this.categories.addAll(menuItems);
    }

    public Category getItem(int position) {
        return categories.get(position);
    }

    public void clear() {
        this.categories.clear();
    }

    /**
     * Keys the request to the current merchant and to the meal time derived from the selected
     * weekday and check-in time.
     */
    public GetMerchantMenuListRequester onCreateNewRequestManager() {

        GetMerchantMenuListRequester requester = new GetMerchantMenuListRequester(getContext());
        requester.setMerchantId(getOrderingHelper().getMerchantId());
        requester.setMealTime(getOrderingHelper().getSelectedDayEEE(), getOrderingHelper().getCheckInDateTime());
        return requester;
    }

    public void loadCategory() {
        GetMerchantMenuListRequester requester = onCreateNewRequestManager();
        if (requester != null) {
            // Without a meal time no request is sent and the list stays as it is.
            if (requester.getMealTime() == null || "".equals(requester.getMealTime())) {
                return;
            }
            requester.setLimit(getLimit());
            requester.setOffset(getOffset());
            requester.setOrderId(getOrderingHelper().getOrderingId());
            // Lets a subclass adjust the requester before it is executed.
            onLoadData(requester);
            // The error listener is attached before execute so that a failed request reaches
            // onResponseError.
            requester.setOnErrorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onResponseError(error);
                }
            });
            requester.execute(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    onDataResponse(response);
                }
            });
        }
    }

    public void onResponseError(VolleyError error) {
        error.printStackTrace();
        // Keeps the current items and only redraws them, so a failed load leaves the list
        // unchanged.
        List<Category> previous = new ArrayList<>(categories);
        clear();
        addAllItems(previous);
        notifyDataSetChanged();
    }

    public void onLoadData(GetMerchantMenuListRequester requester) {

    }

    public void onDataResponse(JSONObject response) {
        try {
            JSONArray categoryArray = response.getJSONArray("data");
            // A local list that shadows the field. The field is replaced only after the whole
            // array is parsed, so a parse failure keeps the old contents.
            List<Category> categories = new ArrayList<>();
            int size = categoryArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject categoryJson = categoryArray.getJSONObject(i);
                Category category = new Category(getOrderingHelper().getMerchantId(), categoryJson.getString("main_menu_category_cd"));
                category.setId(categoryJson.getInt("main_menu_category_id"));
                // Finds a category already built from an earlier entry of this response, as judged
                // by Category equality; a match is taken out and re-added at the end. Example:
                // entries with codes A, B, A yield the order B, A, with both A menus merged.
                int index = categories.indexOf(category);

                if (index > -1) {
                    category = categories.get(index);
                    categories.remove(index);
                }

                // When both menus are non-empty they are merged. Example: [x,y] and [z] become
                // "[x,y]#[z]", then "[x,y,z]". If only the new menu is empty, the earlier one is
                // kept.
                if (category.getMenu().length() > 0 && categoryJson.getJSONArray("menu").length() > 0) {
                    // Merge both JSON arrays by joining their textual forms
                    String menu = category.getMenu().toString();
                    menu += "#";
                    menu += categoryJson.getJSONArray("menu");
                    menu = menu.replace("]#[", ",");
                    category.setMenu(new JSONArray(menu));
                } else if (category.getMenu().length() == 0) {
                    // An empty earlier menu is replaced by the entry's menu, even when that one is
                    // empty too.
                    category.setMenu(categoryJson.getJSONArray("menu"));
                }
                categories.add(category);
            }
            clear();
            addAllItems(categories);
            notifyDataSetChanged();
            // Clearing the local list does not affect the field, because addAll copied its
            // elements.
            categories.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item_layout, parent, false);
        return new CategoryViewHolder(mView);
    }

    public Category getCategory(int position) {
        return categories.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder h = ((CategoryViewHolder) holder);
            Category tmp = getCategory(position);
            String mHeaderName = tmp.getCategoryCd();
            // Translates the category code through the code table, falling back to the raw code
            // when no entry exists.
            mHeaderName = CodeTableHelper.getStringItemValue(getContext(),"main_menu_category_cd", mHeaderName, mHeaderName);
            h.title.setText(mHeaderName);
            // Each bind registers the event holder on the category again; the holder may be null.
            tmp.setOnOrderChangedListener(getEventHolder());
        }
    }


    @Override
    public int getItemCount() {
        return categories.size();
    }


    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.text_view_main_menu_cate_name_header);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Fetches only when the list is empty. Reattaching with data just redraws, so the same
        // categories are not loaded twice.
        if (getItemCount() < 1) {
            loadCategory();
        } else {
            notifyDataSetChanged();
        }
    }

}
