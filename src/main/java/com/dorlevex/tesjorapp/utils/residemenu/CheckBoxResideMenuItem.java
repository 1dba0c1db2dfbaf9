/*
 * A reside-menu row with an icon, a title and a check image that toggles on each tap. Inflation
 * happens in the overridden setContentView, which also binds the child views, so each constructor
 * inflates before touching them. Every change through setChecked updates the check image and
 * notifies the item's listener, including the unchecking done by CheckBoxGrouper.
 */
package com.dorlevex.tesjorapp.utils.residemenu;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;

public class CheckBoxResideMenuItem extends CustomResideMenuItem {

    private boolean isChecked;

    private CheckBoxGrouper boxGrouper;

    private OnCheckChangeListener onCheckChangeListener;

    private ImageView imageViewIcon;
    private ImageView imageViewCheck;
    private TextView titleView;
    private String text;

    public void setIcon(int icon) {
        imageViewIcon.setImageResource(icon);
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The listener fires even when the value does not change, for example setChecked(false) on an
     * item that is already unchecked.
     */
    public void setChecked(boolean checked) {
        this.isChecked = checked;
        this.imageViewCheck.setVisibility(isChecked ? VISIBLE : GONE);

        OnCheckChangeListener callBack = getOnCheckChangeListener();
        if (callBack != null) {
            callBack.onChanged(this, isChecked());
        }
    }

    public CheckBoxResideMenuItem(Context context) {
        super(context);
        setContentView(R.layout.check_box_reside_menu_item_layout);
    }

    /**
     * setText must follow setContentView because titleView is only assigned there.
     */
    public CheckBoxResideMenuItem(Context context, String txt, int icon) {
        super(context);
        setContentView(R.layout.check_box_reside_menu_item_layout);
        setText(txt);
        imageViewIcon.setImageResource(icon);
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
        this.titleView.setText(text);
    }

    public CheckBoxGrouper getBoxGrouper() {
        return boxGrouper;
    }

    public void setBoxGrouper(CheckBoxGrouper boxGrouper) {
        this.boxGrouper = boxGrouper;
    }

    /**
     * Looks the child views up right after each inflation so the fields refer to views in this
     * item's layout.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        initView();
    }

    private void initView() {
        imageViewIcon = (ImageView) findViewById(R.id.icon);
        imageViewCheck = (ImageView) findViewById(R.id.check_img);
        titleView = (TextView) findViewById(R.id.title);
        // The whole row is the click target, and each tap flips isChecked through setChecked.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!isChecked());
            }
        });
    }

    public OnCheckChangeListener getOnCheckChangeListener() {
        return onCheckChangeListener;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

    public interface OnCheckChangeListener {
        void onChanged(CheckBoxResideMenuItem item, boolean checked);
    }

}
