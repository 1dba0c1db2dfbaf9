/*
 * Pairs a fragment with a title and an image resource id, and treats two holders as equal when
 * their titles are equal.
 */
package com.dorlevex.tesjorapp.fragment.model;

import android.support.v4.app.Fragment;

public class FragmentHolder {
    private Fragment fragment;

    public String mTitle;

    public int mPhoto;

    public FragmentHolder() {
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getPhoto() {
        return mPhoto;
    }

    public void setPhoto(int photo) {
        mPhoto = photo;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality depends only on the title, so holders with the same title but different
        // fragments or photos match in indexOf or contains. The title must be set before
        // comparing.
        return obj instanceof FragmentHolder ? getTitle().equals(((FragmentHolder) obj).getTitle()) : super.equals(obj);
    }
}
