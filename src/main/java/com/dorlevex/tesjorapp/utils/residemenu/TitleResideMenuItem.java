/*
 * A reside-menu heading row that inflates the title layout and shows the given text in it.
 */
package com.dorlevex.tesjorapp.utils.residemenu;

import android.content.Context;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;

public class TitleResideMenuItem extends CustomResideMenuItem {

    public TitleResideMenuItem(Context context) {
        super(context);
        setContentView(R.layout.title_reside_menu_item_layout);
    }

    public TitleResideMenuItem(Context context, String title) {
        super(context);
        setContentView(R.layout.title_reside_menu_item_layout);
        setTitle(title);
    }

    public void setTitle(String titletext) {
        // The TextView is looked up on each call, so setTitle only works after setContentView has
        // inflated the layout.
        TextView title = (TextView)findViewById(R.id.title);
        title.setText(titletext);
    }
}
