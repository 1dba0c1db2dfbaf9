/*
 * Frame that inflates view_highest_bid and shows one highest-bid number.
 */
package com.dorlevex.tesjorapp.views.auction;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.utils.StringUtil;
import com.dorlevex.tesjorapp.utils.fonts.CustomTextView;

public class AuctionHighestBidView extends FrameLayout {

    private CustomTextView tvHighestBid;

    public AuctionHighestBidView(@NonNull Context context) {
        super(context);
        setLayout();
    }

    public AuctionHighestBidView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayout();
    }

    public AuctionHighestBidView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayout();
    }

    private void setLayout () {
        LayoutInflater.from(getContext()).inflate(R.layout.view_highest_bid, this, true);
        // The lookup is skipped in the layout editor, which leaves the field null there, so
        // setHighestBid needs a running app.
        if (!isInEditMode()){
            tvHighestBid = findViewById(R.id.tv_highest_bid);
        }
    }

    public void setHighestBid (long value) {
        // The long goes through StringUtil.getDecimalFormat before display, and the view keeps no
        // copy of the value.
        tvHighestBid.setText(StringUtil.getDecimalFormat(value));
    }
}
