/*
 * Fills a fixed layout of bidder rows from a list of bids. setItem writes item i into the row at
 * child position i + 2 of the inflated root and shows it, then marks the row at position 2, which
 * holds the first list item, as the winner.
 */
package com.dorlevex.tesjorapp.views.auction;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.auction.LastBiddersModel;

import java.util.List;

public class FixedLastBiddersView extends LinearLayout {
    public FixedLastBiddersView(Context context) {
        super(context);
        init();
    }

    public FixedLastBiddersView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FixedLastBiddersView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates into this layout, so the inflated root becomes child 0, which setItem reads.
     */
    void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_fixed_last_bidders, this);
    }

    public void setItem(List<LastBiddersModel> lastBiddersModels, int loggedUserId) {
        int size = lastBiddersModels.size();

        ViewGroup rootView = (ViewGroup) getChildAt(0);
        for (int i = 0; i < size; i++) {
            // Rows begin at child index 2, so the layout must hold at least size + 2 children,
            // each a CustomBidItemView from index 2 on, or this lookup returns null or the cast
            // fails.
            CustomBidItemView customBidItemView = (CustomBidItemView) rootView.getChildAt(i + 2);
            LastBiddersModel tmp = lastBiddersModels.get(i);
            customBidItemView.setData(tmp, loggedUserId);
            customBidItemView.setVisibility(VISIBLE);
        }

        // Called after the loop because setData clears the badge; with an empty list, the row at
        // index 2 still gets the badge without any data.
        CustomBidItemView vWinner = (CustomBidItemView) rootView.getChildAt(2);
        vWinner.setWinner(true);

        // Rows beyond the list size keep their current visibility.
        rootView.setVisibility(VISIBLE);

    }
}
