/*
 * A view holder that adds nothing to MenuRSMViewHolderV5 and passes the item view, ordering
 * manager and event holder straight to it.
 */
package com.dorlevex.tesjorapp.fragment.restaurant;

import android.view.View;

import com.dorlevex.tesjorapp.interfaces.OrderEventHolder;
import com.dorlevex.tesjorapp.interfaces.OrderingManager;

public class MenuRSMViewHolderV4
      extends MenuRSMViewHolderV5
{
   public MenuRSMViewHolderV4(View itemView, OrderingManager dataHolder, OrderEventHolder eventHolder)
   {
      super(itemView, dataHolder, eventHolder);
   }
}
