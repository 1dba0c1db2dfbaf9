/*
 * Shows a refreshable brand list in a RecyclerView that switches between a four-column grid and a
 * linear list, and stores the choice in shared preferences. The last instance made by
 * getNewInstance is kept in a static field, so other screens can reach its filter and trigger
 * reloads through the static helpers. Each load goes through loadData, which waits 200 ms and then
 * clears the adapter and calls its onRefresh on the UI thread. The adapter's response callbacks
 * show a "No data" message when nothing came back. onDestroy drops the adapter and cancels the
 * timer, so pending loads do nothing.
 */
package com.dorlevex.tesjorapp.fragment.brand;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.BaseFragment;
import com.dorlevex.tesjorapp.recyclerviews.adapter.brand.BrandListAdapter;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.utils.fonts.CustomTextView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BrandListFragment extends BaseFragment {

	private View mView;
	/**
	 * Replaced by every getNewInstance call. getInstance returns null until the first call.
	 */
	private static BrandListFragment INSTANCE = null;
	private Timer timer;
	private RecyclerView recyclerView;
	private BrandListAdapter brandListAdapter;

	private LinearLayoutManager linearLayoutManager;
	private GridLayoutManager gridLayoutManager;
	private CustomTextView textMsg;
	public static RelativeLayout parentForPaddingBottom;
	private BrandListAdapter.OptionFilter optionFilter = new BrandListAdapter.OptionFilter();


	public static BrandListFragment getNewInstance(){
		INSTANCE = new BrandListFragment();
		return INSTANCE;
	}

	public static BrandListFragment getInstance(){
		return INSTANCE;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_brand_list, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		textMsg = (CustomTextView) view.findViewById(R.id.msg_text);

		linearLayoutManager = new LinearLayoutManager(getActivity());
		gridLayoutManager = new GridLayoutManager(getActivity(), 4);

		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_brand);

		parentForPaddingBottom = (RelativeLayout) view.findViewById(R.id.parent_for_padding_bottom);
		// Extra view that is shown only in grid mode.
		mView = view.findViewById(R.id.view_grid);

		// An anonymous subclass lets the adapter read its filter from this fragment when each
		// request is made, and updates the empty-state text after each success or error.
		brandListAdapter = new BrandListAdapter(getContext()) {

			@Override
			public OptionFilter getOptionFilter() {
				return BrandListFragment.this.getOptionFilter();
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
				// Checked after super, so the count reflects whatever the base handling left in
				// the adapter.
				if(getItemCount()<1) {
					textMsg.setVisibility(View.VISIBLE);
					textMsg.setText("No data");
				}else{
					textMsg.setVisibility(View.GONE);
				}
			}

			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				if(getItemCount()<1) {
					textMsg.setVisibility(View.VISIBLE);
					textMsg.setText("No data");
				}else {
					textMsg.setVisibility(View.GONE);
				}
			}
		};
		brandListAdapter.setSwipeRefresh((SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh_brand));
		// Moves the swipe-refresh spinner's start position 50 dp down, converted to pixels by
		// dpToPx.
		brandListAdapter.getSwipeRefresh().setProgressViewOffset(false, 0, dpToPx(50));
		setSwitchLayout(AppSharedPreferences.getConstant(getActivity()).getSwitchLayout());
		recyclerView.setAdapter(brandListAdapter);
		// A load asked for before the view existed was dropped (getActivity() was null).
		loadData();
	}

	/**
	 * Flips the current layout manager: a grid becomes linear, and anything else becomes a grid.
	 * Returns the new mode (true for grid) after saving it to preferences, so the next
	 * onViewCreated restores it.
	 */
	public boolean switchLayout(){
		boolean isGrid = true;
		if(recyclerView.getLayoutManager() instanceof GridLayoutManager){
			isGrid = false;
			setSwitchLayout(isGrid);
		}else{
			isGrid = true;
			setSwitchLayout(isGrid);
		}
		recyclerView.invalidate();
		AppSharedPreferences.getConstant(getActivity()).setSwitchLayout(isGrid);
		return isGrid;
	}
	
	// true shows the grid layout, false the linear list
	private void setSwitchLayout(boolean isGrid){
		if(isGrid){
			recyclerView.setLayoutManager(gridLayoutManager);
			brandListAdapter.setLayoutManager(isGrid);
			mView.setVisibility(View.VISIBLE);
		}else{
			recyclerView.setLayoutManager(linearLayoutManager);
			brandListAdapter.setLayoutManager(isGrid);
			mView.setVisibility(View.GONE);
		}
	}

	public void notifyDataSetChanged() {
		if (brandListAdapter != null) {
			brandListAdapter.notifyDataSetChanged();
		}
	}

	public void loadData() {
		// Cancels the previous timer, so rapid calls collapse into one load that runs 200 ms after
		// the last call.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				try {
					// getActivity() is null when the fragment is detached. The resulting exception
					// is caught below and only logged, so that load is skipped.
					getActivity().runOnUiThread(new TimerTask() {

						@Override
						public void run() {
							// May be null after onDestroy, because an already posted task can
							// still run.
							if (brandListAdapter != null) {
								brandListAdapter.clearAllData();
								brandListAdapter.onRefresh();
							}
						}
					});
				} catch (Exception e) {
					Log.w(BrandListFragment.this.getClass().getSimpleName(), "Exception :", e);
				}
			}
		}, 200);

	}

	public void clearData() {
		if (brandListAdapter != null) {
			brandListAdapter.clearAllData();

		}
	}

	public BrandListAdapter getBrandListAdapter() {
		return brandListAdapter;
	}

	public void setBrandListAdapter(BrandListAdapter brandListAdapter) {
		this.brandListAdapter = brandListAdapter;
	}

	public boolean isLoading() {
		if (brandListAdapter != null) {
			return brandListAdapter.isLoading();
		}
		return false;
	}

	public BrandListAdapter.OptionFilter getOptionFilter() {
		return optionFilter;
	}

	/**
	 * Returns null when no instance has been created yet.
	 */
	public static BrandListAdapter.OptionFilter getFilter() {
		BrandListFragment listFragment = getInstance();
		if (listFragment != null) {
			return listFragment.getOptionFilter();
		}

		return null;
	}

	public static void reSetFilter() {
		BrandListFragment listFragment = getInstance();
		if (listFragment != null) {
			// The adapter picks up the new filter on its next request, since it calls
			// getOptionFilter each time.
			listFragment.setOptionFilter(new BrandListAdapter.OptionFilter());
		}
	}

	public void setOptionFilter(BrandListAdapter.OptionFilter optionFilter) {
		this.optionFilter = optionFilter;
	}
	
	/**
	 * Clears and reloads the current instance if one exists, and returns false in every case.
	 */
	public static boolean refreshBrandList() {
		BrandListFragment brandListFragment = BrandListFragment.getInstance();
		if (brandListFragment != null) {
			brandListFragment.clearData();
			brandListFragment.loadData();
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// Nulled before the timer is cancelled, so a task already posted to the UI thread finds no
		// adapter and does nothing.
		brandListAdapter = null;
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
