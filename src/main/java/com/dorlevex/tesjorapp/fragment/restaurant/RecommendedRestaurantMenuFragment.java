/*
 * A menu fragment built without arguments; each newInstance call also stores the newest instance
 * in a static field.
 */
package com.dorlevex.tesjorapp.fragment.restaurant;

public class RecommendedRestaurantMenuFragment
      extends NewRestaurantMenuFragment
{

   private static RecommendedRestaurantMenuFragment INSTANCE;

   public static RecommendedRestaurantMenuFragment newInstance()
   {
      return INSTANCE = new RecommendedRestaurantMenuFragment();
   }

   @Override
   public void onInitRequester()
   {
      super.onInitRequester();
   }
}
