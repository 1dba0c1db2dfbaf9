/*
 * Loads the user's favorites page by page into the SearchPopularFragment list. Each row takes a
 * favorite's brand, merchant, name, discount, logo and transaction codes. Loading follows the same
 * flag pattern as the other search fragments: isLoading brackets each request, and isDone closes
 * paging on an error or an empty page. A tap hides the keyboard, then opens either a
 * transaction-type chooser or the restaurant detail screen for the favorite's brand and merchant.
 */
package com.dorlevex.tesjorapp.fragment.search;

import android.view.View;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.BaseActivity;
import com.dorlevex.tesjorapp.activities.RestaurantDetailActivity;
import com.dorlevex.tesjorapp.activities.SearchActivity;
import com.dorlevex.tesjorapp.dialog.PopUpTransactionDialog;
import com.dorlevex.tesjorapp.model.SearchPopularItem;
import com.dorlevex.tesjorapp.model.requesters.GetUserFavoriteRequester;
import com.dorlevex.tesjorapp.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFavoriteFragment extends SearchPopularFragment {


    public static SearchFavoriteFragment newInstance() {
        return new SearchFavoriteFragment();
    }

    @Override
    public void getData(int offset) {

        // Only the first page shows the loading dialog.
        if (offset == 0)
            ((BaseActivity) getContext()).showLoadingDialog();

        isLoading = true;

        GetUserFavoriteRequester requester = new GetUserFavoriteRequester(getContext());
        // Only the offset is set here; no limit is given to the requester.
        requester.setOffset(offset);
        requester.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ((BaseActivity) getContext()).dismissLoadingDialog();
                isLoading = false;
                // Any error ends paging; only no-connection and timeout errors show the
                // no-internet text.
                isDone = true;
                if (error instanceof NoConnectionError || error instanceof TimeoutError)
                    showNoData(true, getContext().getString(R.string.no_internet_msg));

            }
        });

        requester.getMerchant(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                ((BaseActivity) getContext()).dismissLoadingDialog();

                JSONArray data = response.optJSONArray("data");
                List<SearchPopularItem> items = new ArrayList<>();

                for (int i = 0; i < data.length(); i++) {
                    JSONObject j = data.optJSONObject(i);

                    SearchPopularItem item = new SearchPopularItem();
                    // id and brandId both take brand_id, and reference_id is kept as the merchant
                    // id, which onItemClick opens.
                    item.setId(j.optInt("brand_id"));

                    item.setBrandId(j.optInt("brand_id"));
                    item.setMerchantId(j.optInt("reference_id"));

                    // reference_name labels the row, matching the merchant kept in merchantId.
                    item.setName(j.optString("reference_name"));
                    item.setDiscount(j.optDouble("discount"));
                    // Only the small logo is read; favorites carry no banner, colour or category
                    // here.
                    item.setMerchantLogo(JSONUtils.optJSONObject(j, "logo").optString("small"));
                    item.setTransactionTypeCd(j.optString("transaction_type_cd"));
                    items.add(item);
                }


                // A non-empty page reopens paging. An empty page closes it and shows the
                // favorites-specific empty message only when earlier pages added no rows.
                if (items.size() > 0) {
                    isDone = false;
                    getAdapter().addItems(items);
                    showNoData(false, getContext().getString(R.string.no_data_fav));
                } else {
                    isDone = true;
                    if (getAdapter().getItemCount() == 0)
                        showNoData(true, getContext().getString(R.string.no_data_fav));
                }
                isLoading = false;

            }
        });
    }

    @Override
    public void onItemClick(final View v, int position, SearchPopularItem item) {
        // Taps are handled only when the host is a SearchActivity, and the keyboard is hidden
        // before any dialog or screen opens.
        if (getContext() instanceof SearchActivity) {
            ((SearchActivity) getContext()).hideSoftKeyboard();

            // Pipe-separated codes: more than one, such as "A|B", opens the chooser with this
            // list's tag string, while a single code opens the detail screen directly.
            String[] trTypeCode = item.getTransactionTypeCd().split("\\|");
            if (trTypeCode.length > 1) {
                new PopUpTransactionDialog(getContext()).show(v, item, "RestaurantFavFragment");
            } else {
                int id = item.getBrandId();
                // Opens with the brand id and the merchant from reference_id, passing -1 in the
                // slot where ViewBrandFragment passes 0.
                RestaurantDetailActivity.launch(v.getContext(), id, item.getMerchantId(), -1, item.getTransactionTypeCd());
            }

        }
    }


}
