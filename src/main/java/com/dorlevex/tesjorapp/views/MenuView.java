package com.dorlevex.tesjorapp.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import com.dorlevex.tesjorapp.utils.fonts.CustomTextView;

/**
 * One line under an ordered set menu naming a chosen item, e.g. "Drinks: Tea x 2 qty".
 */
public class MenuView extends CustomTextView {

    public MenuView(Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(Color.DKGRAY);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        setPadding(pad * 4, pad, pad, pad);
    }

    public void setMenuName(String menuName) {
        setText("\u2022 " + menuName);
    }
}
