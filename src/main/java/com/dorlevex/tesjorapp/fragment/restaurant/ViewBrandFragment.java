/*
 * Shows the host RestaurantDetailActivity's merchant list in a vertical list and, on a tap,
 * replaces the current detail screen with a new one. The host reference saved in onAttach feeds
 * both the adapter in onViewCreated and the relaunch in onItemClick, and onDetach clears it.
 */
package com.dorlevex.tesjorapp.fragment.restaurant;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.BaseActivity;
import com.dorlevex.tesjorapp.activities.RestaurantDetailActivity;
import com.dorlevex.tesjorapp.recyclerviews.adapter.restaurant.ViewBrandAdapter;

public class ViewBrandFragment extends Fragment implements ViewBrandAdapter.OnItemClickListener {


    /**
     * Set in onAttach only when the host is a RestaurantDetailActivity, and null again after
     * onDetach.
     */
    private RestaurantDetailActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof RestaurantDetailActivity)
            mActivity = (RestaurantDetailActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the fragment does not keep an activity it is no longer
        // attached to.
        mActivity = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_brand, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        final RecyclerView merchantRecyclerview = view.findViewById(R.id.merchant_recycler_view);
        // onAttach runs before onViewCreated in the fragment lifecycle, so the host's merchant
        // list can be read here.
        ViewBrandAdapter adapter = new ViewBrandAdapter(mActivity.getMerchantList(), this);
        merchantRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        merchantRecyclerview.setAdapter(adapter);

    }

    @Override
    public void onItemClick(View view, int pos) {
        // finish() only schedules the close, so mActivity can still be read for the brand id and
        // ordering manager below.
        mActivity.finish();

        // The clicked view's tag is cast and unboxed to int, so the adapter must tag each row with
        // an Integer or this throws ClassCastException.
        RestaurantDetailActivity.launch(view.getContext(), mActivity.getBrandId(), (int) view.getTag(), 0, mActivity.getOrderingManager().getSelectedTranTypeCd(), BaseActivity.ActivityAnimation.build(0, 0), BaseActivity.ActivityAnimation.build(0, 0));
    }
}
