/*
 * Hosts a three-tab pager for a logged-in user: balance, history and locations. A filter icon
 * appears only on the history tab. Tapping it fetches the balance-log source codes, builds a side
 * menu of check-box items from them once, and opens it. Checking an item makes it the only checked
 * one, stores its code as the current filter, clears the history fragment's list and reloads it
 * for the dates entered there. The locations fragment is created in onCreate before the pager, so
 * back presses can reach it through the field. The pager's third item also receives activity
 * results and permission results.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.adapter.viewpageradapter.ViewPagerAdapter;
import com.dorlevex.tesjorapp.fragment.model.tesjorcoin.BalanceLogSourceCodeModel;
import com.dorlevex.tesjorapp.fragment.tesjorpoints.TesjorPointFragment;
import com.dorlevex.tesjorapp.fragment.tesjorpoints.TesjorPointHistoryFragment;
import com.dorlevex.tesjorapp.fragment.tesjorpoints.TesjorPointLocationFragment;
import com.dorlevex.tesjorapp.model.requesters.GetBalanceLogSourceCdRequester;
import com.dorlevex.tesjorapp.recyclerviews.adapter.listview.CountryListViewAdapter;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.utils.residemenu.CheckBoxResideMenuItem;
import com.dorlevex.tesjorapp.utils.residemenu.CustomResideMenu;
import com.dorlevex.tesjorapp.utils.residemenu.ResideMenuActivity;
import com.dorlevex.tesjorapp.utils.residemenu.TitleResideMenuItem;
import com.dorlevex.tesjorapp.views.TesjorErrorHandleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TesjorCoinActivity extends ResideMenuActivity
{

	public String createdDate = getCreatedDate();

	private ViewPagerAdapter adapter;
	private ViewPager viewpager_tesjorpoint;
	public static double tesjorWallet = 0L;
	public CheckBoxResideMenuItem itemPrevFilter;

	private TesjorPointLocationFragment mLocationFragment ;

	/**
	 * Holds the code of the checked side-menu item; the history reload reads it back through
	 * getTAG().
	 */
	private static String TAG = ""; /* Payment Type Code */

	public String getTAG() {
		return TAG;
	}

	public void setTAG(String TAG) {
		this.TAG = TAG;
	}

	private CustomResideMenu resideMenu;
	/**
	 * True only while initCustomResideMenu adds items, so a default check made there does not
	 * start a history reload.
	 */
	private boolean buildingMenu;

	@Override
	public void statusBarTransparent() {
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mLocationFragment = new TesjorPointLocationFragment();

		setContentView(R.layout.tesjor_point);
		// The content view is set before this check, so the activity inflates its layout even when
		// it then finishes.
		if(!isLoggedIn()){
			finish();
		}

		/**
		 * Actionbar
		 */

		MaterialMenuView materialMenu = (MaterialMenuView) findViewById(R.id.material_menu_view);
		materialMenu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onBackPressed();
				// The same slide-down transition is applied again in onBackPressed when the
				// activity actually leaves.
				overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
			}
		});
		materialMenu.setState(MaterialMenuDrawable.IconState.X);

		/**
		 * Filter APP
		 */
		final ImageView image_filter = (ImageView)findViewById(R.id.filter);
		image_filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TesjorPointHistoryFragment fragment = (TesjorPointHistoryFragment)((ViewPagerAdapter)viewpager_tesjorpoint.getAdapter()).getItem(viewpager_tesjorpoint.getCurrentItem());

				getMethodList();

			}
		});


		/**
		 * ViewPager
		 */
		viewpager_tesjorpoint = (ViewPager) findViewById(R.id.viewpager);
		// The pager must be set up before setupWithViewPager so the tabs take their titles from
		// the adapter.
		setupViewPager(viewpager_tesjorpoint);

		/**
		 * TabLayout
		 */
		TabLayout tabLayout_title = (TabLayout) findViewById(R.id.tabs);
		tabLayout_title.setupWithViewPager(viewpager_tesjorpoint);
		tabLayout_title.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {

				// Position 1 is the history tab in the order set by setupViewPager; other tabs use
				// INVISIBLE, so the icon keeps its layout space.
				if(tab.getPosition() == 1){
					//# History
					image_filter.setVisibility(View.VISIBLE);

				} else if(tab.getPosition()  == 0 || tab.getPosition()  == 2){
					image_filter.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}

	/**
	 * Keeps exactly one item checked, like a radio group, by remembering the last checked item in
	 * last. The listener is removed around each setChecked so that changes made here are not
	 * handled as a new selection.
	 */
	private CheckBoxResideMenuItem.OnCheckChangeListener method = new CheckBoxResideMenuItem.OnCheckChangeListener()
	{
		private CheckBoxResideMenuItem last;

		@Override
		public void onChanged(CheckBoxResideMenuItem v, boolean isChecked) {

			if(last != null && last != v){
				last.setOnCheckChangeListener(null);
				last.setChecked(false);
				last.setOnCheckChangeListener(this);
			}
			last = v;
			last.setOnCheckChangeListener(null);
			last.setChecked(true);
			last.setOnCheckChangeListener(this);
			// Example: while the menu is built, checking the item whose value is "all" only stores
			// its code and returns, with no request and no closeMenu.
			if(buildingMenu){
				setTAG(v.getTag().toString());
				return;
			}
			try
			{
				// Casts whatever page is current. If that is not the history tab, the cast throws,
				// the catch shows "Error", and the menu still closes below.
				TesjorPointHistoryFragment fragment = (TesjorPointHistoryFragment)((ViewPagerAdapter)viewpager_tesjorpoint.getAdapter()).getItem(viewpager_tesjorpoint.getCurrentItem());

				// # Reset List
				fragment.mList.clear();
				// Resetting the offset with the lists makes the reload start from the first page
				// instead of appending to old results.
				fragment.offset = 0;
				fragment.errorHandleView.setViewMode(TesjorErrorHandleView.Mode.LOADING);
				fragment.mAdapter.getCoinItemList().clear();
				fragment.mAdapter.notifyDataSetChanged();
				setTAG(v.getTag().toString());

				// The range comes from the fragment's two date fields, trimmed and passed through
				// its formatDate with false.
				fragment.getUserTesjorCoinHistory(getTAG(),fragment.formatDate(fragment.text_fromdate.getText().toString().trim(),false), fragment.formatDate(fragment.text_todate.getText().toString().trim(),false) );
			}
			catch (Exception e)
			{
				Toast.makeText(TesjorCoinActivity.this, "Error", Toast.LENGTH_SHORT).show();
			}
         	closeMenu();
		}

	};

	private CustomResideMenu initCustomResideMenu(List<BalanceLogSourceCodeModel> modelList)
	{

		// The menu is built only on the first response. Later calls return the same menu, so a
		// list fetched on a later tap is not applied.
		if(resideMenu == null) {

			this.resideMenu = new CustomResideMenu(this);
			buildingMenu = true;
			resideMenu.addMenuItem(new TitleResideMenuItem(this,"Filter by"),1);
			for(int i=0; i< modelList.size(); i++){

				itemPrevFilter = new CheckBoxResideMenuItem(this, modelList.get(i).getItemValue(), 0);
				itemPrevFilter.setTag(modelList.get(i).getItemCode());
				// The listener is attached before setChecked below, so the "all" item's default
				// check goes through onChanged and sets the stored code.
				itemPrevFilter.setOnCheckChangeListener(method);
				if(modelList.get(i).getItemValue().equalsIgnoreCase("all")){
					itemPrevFilter.setChecked(true);
				}
				resideMenu.addMenuItem(itemPrevFilter,1);

			}
			buildingMenu = false;

		}
		return this.resideMenu;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Index 2 is the locations tab; the result is forwarded only when that item really is a
		// TesjorPointLocationFragment.
		if(adapter != null && adapter.getItem(2) instanceof TesjorPointLocationFragment){
			TesjorPointLocationFragment fragment = (TesjorPointLocationFragment)adapter.getItem(2);
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		//# Location Fragment
		if(adapter != null && adapter.getItem(2) instanceof TesjorPointLocationFragment){
			TesjorPointLocationFragment fragment = (TesjorPointLocationFragment)adapter.getItem(2);
			fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

	}

	@Override
	public void onConnectionChange(boolean isConnected, int socketErrorValue) {
		super.onConnectionChange(isConnected, socketErrorValue);

		//# Balance Fragment
		if(mLocationFragment !=null){
			// Index 0 is the balance tab, which is cast without a type check. The null test is on
			// the location fragment, not on adapter.
			TesjorPointFragment mFragment = (TesjorPointFragment)adapter.getItem(0);
			mFragment.onConnectionChange(isConnected);
		}
	}


	@Override
	public void onBackPressed()
	{

		//# Leave street view first
		if(mLocationFragment !=null && mLocationFragment.isStreetViewer()){
			mLocationFragment.setStreetViewer(false);
		}else {
			super.onBackPressed();
			overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
		}
	}


	/**
	 * Shows the given items in a bottom sheet. A tap on a BalanceLogSourceCodeModel asks the
	 * current page, cast to the history fragment, to load entries for that item's code. The sheet
	 * is dismissed after every tap, even when the cast or call fails.
	 */
	private void showMethodDialog(final List<?> itemList)
	{
		//Creating the bottom sheet dialog and setting the layout
		final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(TesjorCoinActivity.this);
		final View sheetView = getLayoutInflater().inflate(R.layout.country_dialog_layout, null);
		((TextView)sheetView.findViewById(R.id.title)).setText("Methods");
		final RecyclerView recyclerview_country = (RecyclerView)sheetView.findViewById(R.id.lvCountryZ);
		recyclerview_country.setHasFixedSize(true);
		recyclerview_country.setLayoutManager(new LinearLayoutManager(TesjorCoinActivity.this));

		/** Using Adapter **/
		final CountryListViewAdapter adapter = new CountryListViewAdapter(TesjorCoinActivity.this,itemList);
		recyclerview_country.setAdapter(adapter);

		adapter.setOnItemClickListener(new CountryListViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {

				// Entries of other types are ignored, and the tap only closes the sheet.
				if(itemList.get(position) instanceof BalanceLogSourceCodeModel)
				{
					try
					{
						TesjorPointHistoryFragment fragment = (TesjorPointHistoryFragment)((ViewPagerAdapter)viewpager_tesjorpoint.getAdapter()).getItem(viewpager_tesjorpoint.getCurrentItem());
						fragment.getUserTesjorCoinByMethod(((BalanceLogSourceCodeModel)(itemList.get(position))).getItemCode());
					}
					catch (Exception e)
					{
						Toast.makeText(TesjorCoinActivity.this, "Error", Toast.LENGTH_SHORT).show();
						mBottomSheetDialog.dismiss();
					}
				}
				mBottomSheetDialog.dismiss();
			}
		});

		mBottomSheetDialog.setContentView(sheetView);
		mBottomSheetDialog.show();
	}

	private void setupViewPager(ViewPager viewpager)
	{
		// Tab order here is balance 0, history 1, locations 2; the index checks in the tab
		// listener and the getItem(0) and getItem(2) calls depend on it.
		adapter = new ViewPagerAdapter(getSupportFragmentManager());
		adapter.addFragment(new TesjorPointFragment(), LanguageHelper.translateWords(this,"Balance"));
		adapter.addFragment(new TesjorPointHistoryFragment(), LanguageHelper.translateWords(this,"History"));
		// The field instance is added rather than a new one, so onBackPressed talks to the
		// fragment the pager shows.
		adapter.addFragment(mLocationFragment, LanguageHelper.translateWords(this,"Locations"));
		viewpager.setAdapter(adapter);
	}

	private void getMethodList()
	{

		// Fetches the source codes on every filter tap; only the first successful response builds
		// the menu.
		final GetBalanceLogSourceCdRequester mRequester = new GetBalanceLogSourceCdRequester(this);
		mRequester.setOnErrorListener(new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				try
				{
					Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		mRequester.execute(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try
				{
					// Each element of the "data" array must have string fields item_code and
					// item_value. A missing field throws JSONException, which is printed, and the
					// menu is not opened.
					JSONArray mJsonArray = response.getJSONArray("data");
					List<BalanceLogSourceCodeModel> mList = new ArrayList<>();
					for (int i = 0; i < mJsonArray.length(); i++)
					{
						BalanceLogSourceCodeModel mModel = new BalanceLogSourceCodeModel();
						mModel.setItemCode(mJsonArray.getJSONObject(i).getString("item_code"));
						mModel.setItemValue(mJsonArray.getJSONObject(i).getString("item_value"));
						mList.add(mModel);
					}
					// The menu is opened only after the list arrives, so nothing opens when the
					// request fails.
					openMenu(initCustomResideMenu(mList));
				}catch (JSONException e){
					e.printStackTrace();
				}

			}
		});
	}





}
