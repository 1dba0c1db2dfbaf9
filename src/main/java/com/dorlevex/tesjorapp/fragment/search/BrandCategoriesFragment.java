/*
 * Loads the brands of one brand category page by page into the list inherited from
 * SearchPopularFragment. setData must supply the category id before getData runs, because every
 * page's request reads it. The parent's isLoading and isDone flags are raised around each request
 * and reset in both callbacks. A tap either opens a transaction-type chooser or goes straight to
 * the brand screen.
 */
package com.dorlevex.tesjorapp.fragment.search;

import android.view.View;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.BaseActivity;
import com.dorlevex.tesjorapp.activities.BrandCategoriesActivity;
import com.dorlevex.tesjorapp.activities.ViewBrandActivity;
import com.dorlevex.tesjorapp.dialog.PopUpTransactionDialog;
import com.dorlevex.tesjorapp.model.SearchPopularItem;
import com.dorlevex.tesjorapp.model.requesters.GetBrand;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandCategoriesFragment extends SearchPopularFragment {

    /**
     * Stays 0 until setData is called.
     */
    private int categoryId;

    public void setData(int categoryId) {
        this.categoryId = categoryId;
    }


    @Override
    public void getData(int offset) {
        // Only the first page shows the blocking loading dialog; later pages load behind the list
        // that is already shown.
        if (offset == 0)
            ((BaseActivity) getContext()).showLoadingDialog();

        // Marks a load in progress until one of the two callbacks lowers it.
        isLoading = true;

        GetBrand getBrand = new GetBrand(getContext());
        getBrand.setOrder(getOrderBy());
        getBrand.setBrandCategoryId(categoryId);
        getBrand.setOffset(offset);
        // Ten brands per page; the caller picks the next offset.
        getBrand.setLimit(10);
        getBrand.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ((BaseActivity) getContext()).dismissLoadingDialog();
                isLoading = false;
                // Any error ends paging, but only no-connection and timeout errors show the
                // no-internet message; other errors leave the list as it was.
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
                    // Both id and brandId take the same "id" value, so item.getId() in onItemClick
                    // is the brand id.
                    item.setBrandId(object.optInt("id"));

                    item.setName(object.optString("name"));
                    item.setTransactionTypeCd(object.optString("transaction_type_cd"));
                    item.setMerchantLogo(object.optJSONObject("logo").optString("small"));
                    item.setMerchantBanner(object.optJSONObject("banner").optString("medium"));
                    item.setColorCode(object.optString("color_code"));
                    item.setCategory(object.optString("brand_category_names"));
                    item.setDiscount(object.optDouble("discount"));

                    items.add(item);
                }


                // A non-empty page keeps paging open and hides the empty message. An empty page
                // ends paging and shows the message only when earlier pages added nothing; for
                // example, an empty third page after 20 rows keeps those 20 rows visible.
                if (items.size() > 0) {
                    isDone = false;

                    getAdapter().addItems(items);
                    showNoData(false, getString(R.string.no_data_available));

                } else {
                    isDone = true;
                    if (getAdapter().getItemCount() == 0)
                        showNoData(true, getString(R.string.no_data_available));
                }


                // Lowered last, after the adapter already holds the new rows.
                isLoading = false;
            }
        });
    }

    @Override
    public void onItemClick(View v, int position, SearchPopularItem item) {
        // Taps do nothing unless the host is a BrandCategoriesActivity.
        if (getContext() instanceof BrandCategoriesActivity) {

            // split takes a regex, so the pipe is escaped. "A|B" gives two codes and opens the
            // chooser dialog, while "A" gives one code and opens ViewBrandActivity with it.
            String[] trTypeCode = item.getTransactionTypeCd().split("\\|");
            if (trTypeCode.length > 1) {
                final PopUpTransactionDialog popUpTransactionDialog = new PopUpTransactionDialog(getContext());
                popUpTransactionDialog.show(v, item);
            } else {
                ViewBrandActivity.launch(getContext(), item.getId(), item.getTransactionTypeCd());
            }


        }
    }

}
