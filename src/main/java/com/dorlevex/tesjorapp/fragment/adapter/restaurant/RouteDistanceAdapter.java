/*
 * Backs a two-page pager for a merchant route. Position 1 is a walking page and every other
 * position is a driving page. Each page is built fresh in getItem with the logo, coordinates,
 * merchant ID and activity last passed to addData. Page titles follow the same position split.
 */
package com.dorlevex.tesjorapp.fragment.adapter.restaurant;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dorlevex.tesjorapp.activities.RouteDistanceActivity;
import com.dorlevex.tesjorapp.fragment.restaurant.DistanceWalkingFragment;
import com.dorlevex.tesjorapp.fragment.restaurant.DrivingFragment;

public class RouteDistanceAdapter extends FragmentPagerAdapter{
	private int mMerchantID;

	private RouteDistanceActivity mRouteDistanceActivity;

	private String mLogo;

	private String mLat;

	private String mLng;
	
	public RouteDistanceAdapter(FragmentManager fm, RouteDistanceActivity routeDistanceActivity) {
		super(fm);
		this.mRouteDistanceActivity = routeDistanceActivity;
	}

	/**
	 * Call this before the pager asks for pages. getItem copies these fields into each new
	 * fragment, so fragments created earlier keep the values they were given.
	 */
	public void addData(String logo, String lat, String lng, int merchantID) {
		this.mLogo = logo;
		this.mLat = lat;
		this.mLng = lng;
		this.mMerchantID  = merchantID;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment mFragment;
		// Only position 1 is matched; the default branch covers position 0 and any other index.
		switch (position) {
			case 1:
				DistanceWalkingFragment mDistanceWalkingFragment = new DistanceWalkingFragment();
				mDistanceWalkingFragment.addData(mLogo, mLat, mLng, mMerchantID, mRouteDistanceActivity);
				mFragment = mDistanceWalkingFragment;
				break;

			default:
				DrivingFragment mDrivingFragment = new DrivingFragment();
				mDrivingFragment.addData(mLogo, mLat, mLng, mMerchantID, mRouteDistanceActivity);
				mFragment = mDrivingFragment;
				break;
		}

		return mFragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String mTitle;
		switch (position) {
			case 1:
				mTitle = "Walking";
				break;

			default:
				mTitle = "Driving";
				break;
		}
		return mTitle;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		try {
			super.finishUpdate(container);
		} catch (NullPointerException nullPointerException) {
			System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
		}
	}


}
