/*
 * Serves a ViewPager its pages from a list of FragmentHolder entries. Position n returns the nth
 * holder's fragment, and its title is passed through LanguageHelper.translateWords with the stored
 * context. The page count is the list size, so the two-argument constructor gives an adapter with
 * zero pages.
 */
package com.dorlevex.tesjorapp.fragment.adapter.restaurant;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorlevex.tesjorapp.fragment.model.FragmentHolder;
import com.dorlevex.tesjorapp.utils.LanguageHelper;

import java.util.ArrayList;
import java.util.List;

public class MainRestaurantFragmentAdapter extends FragmentPagerAdapter {
/**
 * Used only to translate page titles.
 */
private Context context;
	
	private List<FragmentHolder> mListModelFragment = new ArrayList<FragmentHolder>();
	
	public MainRestaurantFragmentAdapter(Context context, FragmentManager fm){
		super(fm);
		this.context = context;
	}
	
	public MainRestaurantFragmentAdapter(Context context, FragmentManager fm, List<FragmentHolder> modelFragments) {
		super(fm);
		// Stores the caller's list itself, so getItem, getPageTitle and getCount read whatever
		// that list holds when they are called.
		this.mListModelFragment = modelFragments;
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		return this.mListModelFragment.get(position).getFragment();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return LanguageHelper.translateWords(context, this.mListModelFragment.get(position).getTitle());
	}
	@Override
	public int getCount() {
		return this.mListModelFragment.size();
	}
}
