package com.dorlevex.tesjorapp.fragment.restaurant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.BaseFragment;

/**
 * Only inflates the promotion list layout. The view is not attached to the container here; the
 * fragment manager attaches it.
 */
public class PromotionListFragment
      extends BaseFragment
{

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {

      View mView = LayoutInflater.from(inflater.getContext()).inflate(R.layout.fragment_list_promotion, container, false);
      return mView;

   }

}
