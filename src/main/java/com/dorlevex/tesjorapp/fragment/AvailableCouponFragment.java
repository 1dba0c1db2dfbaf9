/*
 * Lists the user's available coupons page by page in a RecyclerView. The header shows the
 * available amount from the host activity and an image chosen by language. getData requests one
 * page at a given offset through a Volley-based requester. isLoadData blocks overlapping requests,
 * and isDone stops paging after an empty page. Binding a row near the end of the list asks for the
 * next page, and the error view shows the loading, no-internet or no-data state, with a retry that
 * resumes from the current count.
 */
package com.dorlevex.tesjorapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.AvailableCouponActivity;
import com.dorlevex.tesjorapp.model.coupon.AvailableCouponModel;
import com.dorlevex.tesjorapp.model.requesters.GetAvailableCouponList;
import com.dorlevex.tesjorapp.recyclerviews.adapter.coupon.AvailableCouponAdapter;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.utils.NumberFormat;
import com.dorlevex.tesjorapp.utils.customfonts.AutoResizeTextView;
import com.dorlevex.tesjorapp.views.TesjorErrorHandleView;

import org.json.JSONObject;

public class AvailableCouponFragment extends BaseFragment {

    private TesjorErrorHandleView tesjorErrorHandleView;
    private AvailableCouponAdapter adapter;
    /**
     * isLoadData is true while a request is in flight. isDone becomes true once a page comes back
     * empty, and only the retry button clears it.
     */
    private boolean isDone = false, isLoadData = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_available_coupon, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tesjorErrorHandleView = view.findViewById(R.id.error_view);
        AutoResizeTextView tv = view.findViewById(R.id.tv_available);
        tv.setStrokeColor(ContextCompat.getColor(getContext(), R.color.white));
        tv.setStrokeWidth(10);
        // Requires the host to be an AvailableCouponActivity, since the context is cast to it for
        // the amount.
        tv.setText("$" + NumberFormat.format(((AvailableCouponActivity) getContext()).getAvailableCoupon()));
        ImageView image = view.findViewById(R.id.image);
        // The "EN" language code picks the English artwork; any other code picks the alternate
        // one.
        image.setImageResource((LanguageHelper.with(getContext()).getLanguageCode().equals("EN")) ? R.drawable.available_coupon : R.drawable.available_coupon_kh);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AvailableCouponAdapter() {
            @Override
            public void onBindViewHolder(AvailableCouponViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Prefetches when one of the last four rows is bound. With 20 items, binding
                // position 16 calls getData(20); later binds are ignored while that request is
                // running.
                if (position > getItemCount() - 5)
                    getData(getItemCount());
            }
        };
        recyclerView.setAdapter(adapter);
        getData(0);
    }

    private void getData(int offset) {
        // Drops the call while a page is loading or after the end was reached, so scrolling cannot
        // fire duplicate requests.
        if (isLoadData || isDone) {
            return;
        }
        isLoadData = true;
        tesjorErrorHandleView.setViewMode(TesjorErrorHandleView.Mode.LOADING);
        tesjorErrorHandleView.setVisibility(View.VISIBLE);
        GetAvailableCouponList mGetAvailableCouponList = new GetAvailableCouponList(getContext());
        mGetAvailableCouponList.setOffset(offset);
        mGetAvailableCouponList.setOnErrorListener(new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoadData = false;
                // Connection and timeout failures show the no-internet state; any other Volley
                // error shows no-data.
                if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                    tesjorErrorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_INTERNET);
                } else {
                    tesjorErrorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
                }
                tesjorErrorHandleView.setOnRetryClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the end flag so a retry always goes out, starting from the number
                        // of items already shown.
                        isDone = false;
                        getData(adapter.getItemCount());
                    }
                });
            }
        }).execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                tesjorErrorHandleView.setVisibility(View.GONE);
                isLoadData = false;
                AvailableCouponModel models = new Gson().fromJson(response.toString(), AvailableCouponModel.class);
                // An empty page marks the end. The no-data view is shown only if nothing was ever
                // loaded; otherwise the list stays as is.
                if (models.getData().size() == 0) {
                    isDone = true;
                    if (adapter.getItemCount() == 0) {
                        tesjorErrorHandleView.setVisibility(View.VISIBLE);
                        tesjorErrorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
                    }
                } else
                    adapter.addAllItems(models.getData());
            }
        });
    }

}
