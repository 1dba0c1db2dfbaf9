/*
 * Builds a promotion list whose data arrives later: the view starts with an empty adapter, and one
 * GetPromotionBanner request fills it when its JSON array response comes back.
 */
package com.dorlevex.tesjorapp.fragment.restaurant;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.BaseFragment;
import com.dorlevex.tesjorapp.fragment.model.restaurant.ListPromotionModel;
import com.dorlevex.tesjorapp.model.requesters.GetPromotionBanner;
import com.dorlevex.tesjorapp.recyclerviews.adapter.restaurant.PromotionAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the merchants' promotions from GetPromotionBanner through PromotionAdapter, whose rows open
 * PromotionDetailActivity. The view is not attached to the container here; the fragment manager
 * attaches it.
 */
public class PromotionListFragment
      extends BaseFragment
{

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {

      View mView = LayoutInflater.from(inflater.getContext()).inflate(R.layout.fragment_list_promotion, container, false);
      RecyclerView mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView_promotion);
      // Starting with an empty list gives the RecyclerView an adapter right away, before any data
      // exists.
      final PromotionAdapter mAdapter = new PromotionAdapter(getContext(), new ArrayList<ListPromotionModel>());
      mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
      mRecyclerView.setAdapter(mAdapter);
      // The request is sent each time the view is created, and only a success listener is passed.
      GetPromotionBanner.with(getContext()).execute(new Response.Listener<JSONArray>() {
         @Override
         public void onResponse(JSONArray response) {
            // A TypeToken keeps the element type ListPromotionModel, which a plain List class
            // would lose, so Gson builds the right objects.
            List<ListPromotionModel> mList = new Gson().fromJson(response.toString(), new TypeToken<List<ListPromotionModel>>() {
            }.getType());
            mAdapter.setData(mList);
            mAdapter.notifyDataSetChanged();
            // The progress bar is hidden only after the new data is set and the adapter has been
            // notified.
            mAdapter.hideProgressBar();
         }
      });
      return mView;

   }

}
