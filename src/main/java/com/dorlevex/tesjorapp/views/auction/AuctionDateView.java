/*
 * Compound view that shows a label and a date text inflated from view_auction_date; callers set
 * both strings or take the date view itself to change it directly.
 */
package com.dorlevex.tesjorapp.views.auction;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.utils.fonts.CustomTextView;

public class AuctionDateView extends LinearLayout {

    private CustomTextView tvLabel;
    private CustomTextView tvDate;

    public AuctionDateView(Context context) {
        super(context);
        setLayout();
    }

    public AuctionDateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayout();
    }

    public AuctionDateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayout();
    }

    private void setLayout () {
        LayoutInflater.from(getContext()).inflate(R.layout.view_auction_date, this, true);
        // Children are looked up only outside the layout editor, where the fields stay null, so
        // the setters and the getter need a running app.
        if (!isInEditMode()) {
            tvLabel = findViewById(R.id.tv_label);
            tvDate = findViewById(R.id.tv_date);
        }
    }

    public void setTvLabel (String value) {
        tvLabel.setText(value);
    }

    public void setTvDate (String value) {
        tvDate.setText(value);
    }

    /**
     * Returns the live date view, so changes made through it bypass setTvDate.
     */
    public CustomTextView getTvDateView () {
        return tvDate;
    }
}
