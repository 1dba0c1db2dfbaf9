/*
 * Shows the user's loyalty points: an available count, a total count and a list of points earned
 * per restaurant, filled from a GetLoyaltyPoint request. getLoyaltyPoint runs on every onResume,
 * on pull-to-refresh and on retry after a lost connection. Each successful response replaces
 * loyaltyPointModel, which the item click listener later reads by position. The
 * TesjorErrorHandleView starts in LOADING mode with the main layout hidden. The response handler
 * hides that view and shows the main layout, while the error handler switches it to NO_INTERNET or
 * NO_DATA and keeps the main layout hidden.
 */
package com.dorlevex.tesjorapp.fragment.loyaltypoint;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.LoyaltyDetailActivity;
import com.dorlevex.tesjorapp.fragment.BaseFragment;
import com.dorlevex.tesjorapp.interfaces.RecyclerOnItemClick;
import com.dorlevex.tesjorapp.model.LoyaltyPointModel;
import com.dorlevex.tesjorapp.model.requesters.GetLoyaltyPoint;
import com.dorlevex.tesjorapp.recyclerviews.adapter.loyaltypoint.LoyaltyPointAdapter;
import com.dorlevex.tesjorapp.utils.CustomLinearLayoutManager;
import com.dorlevex.tesjorapp.views.TesjorErrorHandleView;

import java.util.Locale;

import org.json.JSONObject;

public class LoyaltyPointFragment extends BaseFragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private LoyaltyPointAdapter adapter;
    private TesjorErrorHandleView tesjorErrorHandleView;
    private TextView tvAvailablePoint, tvTotalPoint;
    /**
     * Starts as an empty model so the field is non-null before the first response; each success
     * replaces it whole.
     */
    private LoyaltyPointModel loyaltyPointModel = new LoyaltyPointModel();
    private boolean isResume = false;

    public LoyaltyPointFragment() {
    }

    /**
     * Static factory; the fragment takes no arguments.
     */
    public static LoyaltyPointFragment newInstance() {
        return new LoyaltyPointFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onViewCreated, so the views the callbacks touch exist when the first
        // request is sent; every return to the screen reloads the data.
        getLoyaltyPoint();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loyalty_point, container, false);
    }

    /**
     * The position indexes loyaltyPointModel.getPointEarned(), which matches the adapter rows
     * because the adapter is filled from that same list. The chosen item is serialized with Gson
     * and passed to LoyaltyDetailActivity with its id and points-to-dollar value; any exception,
     * such as a position past the list's end, is printed.
     */
    private RecyclerOnItemClick onItemClick = new RecyclerOnItemClick() {
        @Override
        public void onItemClick(int position, Object item) {

            try {
                String jObjectString = new Gson().toJson(loyaltyPointModel.getPointEarned().get(position));
                LoyaltyDetailActivity.launch(getContext(), loyaltyPointModel.getPointEarned().get(position).getId(), jObjectString, loyaltyPointModel.getPointEarned().get(position).getPoints_to_1dolla());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Pull-to-refresh reruns the same request; both handlers clear the refreshing spinner.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getLoyaltyPoint();
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srlSwipeRefresh);
        RecyclerView rvPointwithRestaurant = (RecyclerView) view.findViewById(R.id.rv_point_with_restaurant);
        tvAvailablePoint = (TextView) view.findViewById(R.id.available_point);
        tvTotalPoint = (TextView) view.findViewById(R.id.total_point);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(onRefresh);

        // Vertical list; the adapter forwards row taps to onItemClick.
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new LoyaltyPointAdapter(getContext());
        adapter.setOnItemClick(onItemClick);
        rvPointwithRestaurant.setLayoutManager(layoutManager);
        rvPointwithRestaurant.setAdapter(adapter);

        tesjorErrorHandleView = (TesjorErrorHandleView) view.findViewById(R.id.tesjorErrorHandleView);
        // LOADING is shown until the first request answers.
        tesjorErrorHandleView.setViewMode(TesjorErrorHandleView.Mode.LOADING);

        // The points and list stay hidden until a successful response makes this layout visible.
        view.findViewById(R.id.main_layout).setVisibility(View.GONE);
    }

    private void getLoyaltyPoint() {
        GetLoyaltyPoint.with(getContext())
                .setErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // Only NoConnectionError gets a retry button; a timeout or server
                            // error falls to NO_DATA with no retry.
                            if (error instanceof NoConnectionError) {
                                tesjorErrorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_INTERNET);
                                tesjorErrorHandleView.setOnRetryClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Retry shows LOADING again before sending the new
                                        // request, so the user sees the attempt in progress.
                                        tesjorErrorHandleView.setViewMode(TesjorErrorHandleView.Mode.LOADING);
                                        getLoyaltyPoint();
                                    }
                                });
                            } else {
                                tesjorErrorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
                            }

                            // Runs for both error modes, so a failed pull-to-refresh stops its
                            // spinner and hides the main layout.
                            swipeRefreshLayout.setRefreshing(false);
                            getView().findViewById(R.id.main_layout).setVisibility(View.GONE);
                        } catch (Exception e) {

                        }
                    }
                })
                .execute(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            tesjorErrorHandleView.setVisibility(View.GONE);

                            // The whole JSON body is mapped onto LoyaltyPointModel by Gson using
                            // its field names.
                            loyaltyPointModel = new Gson().fromJson(response.toString(), LoyaltyPointModel.class);

                            // Locale.ENGLISH keeps the digits Western whatever the device locale,
                            // e.g. 1250 prints as "1250".
                            tvAvailablePoint.setText(String.format(Locale.ENGLISH, "%d", loyaltyPointModel.getUnusedPoints()));
                            tvTotalPoint.setText(String.format(Locale.ENGLISH, "%d", loyaltyPointModel.getTotalPoints()));

                            // Clearing before adding keeps a refresh from repeating rows from the
                            // previous load.
                            adapter.clear();
                            adapter.addAllItem(loyaltyPointModel.getPointEarned());

                            // An empty or null list sets NO_DATA mode, yet the main layout below
                            // is still shown with the two point counts.
                            if (loyaltyPointModel.getPointEarned() == null || loyaltyPointModel.getPointEarned().size() == 0) {
                                tesjorErrorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
                            }

                            getView().findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
                        } catch (Exception e) {

                        }

                    }
                });

    }
}
