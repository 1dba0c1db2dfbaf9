/*
 * A menu fragment built without arguments, so it has no category name or type.
 */
package com.dorlevex.tesjorapp.fragment.restaurant;

public class PopRestaurantMenuFragment
      extends NewRestaurantMenuFragment
{

   public static PopRestaurantMenuFragment newInstance()
   {
      return new PopRestaurantMenuFragment();
   }

   @Override
   public void onInitRequester()
   {
      super.onInitRequester();
   }
}
