/*
 * Base view for reside-menu rows: a LinearLayout whose setContentView inflates the given layout
 * and adds it as a child of this item.
 */
package com.dorlevex.tesjorapp.utils.residemenu;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class CustomResideMenuItem extends LinearLayout {

    public CustomResideMenuItem(Context context) {
        super(context);
    }

    public void setContentView(@LayoutRes int layoutResID) {
        LayoutInflater.from(getContext()).inflate(layoutResID, this);
    }

}
