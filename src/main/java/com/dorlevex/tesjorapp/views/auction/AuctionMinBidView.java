/*
 * Row of three texts inflated from view_min_bid: a label, a minimum-bid value and a point text,
 * each set by its own setter.
 */
package com.dorlevex.tesjorapp.views.auction;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.utils.fonts.CustomTextView;

public class AuctionMinBidView extends LinearLayout {

    private CustomTextView tvMinBid;
    /**
     * The value uses a plain TextView, while the two texts around it use CustomTextView.
     */
    private TextView tvMinBidVal;
    private CustomTextView tvPoint;

    public AuctionMinBidView(Context context) {
        super(context);
        setLayout();
    }

    public AuctionMinBidView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayout();
    }

    public AuctionMinBidView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayout();
    }

    private void setLayout () {
        LayoutInflater.from(getContext()).inflate(R.layout.view_min_bid, this, true);
        // In the layout editor these lookups are skipped and all three fields stay null, so the
        // setters are for use at run time only.
        if (!isInEditMode()) {
            tvMinBid = findViewById(R.id.tv_min_bid);
            tvMinBidVal = findViewById(R.id.tv_min_bid_value);
            tvPoint = findViewById(R.id.tv_point);
        }
    }

    public void setTvMinBid (String value) {
        tvMinBid.setText(value);
    }

    /**
     * The text is shown exactly as given, so any number formatting is up to the caller.
     */
    public void setTvMinBidVal (String value) {
        tvMinBidVal.setText(value);
    }

    public void setTvPoint (String value) {
        tvPoint.setText(value);
    }
}
