/*
 * Banner that shows a winner's round avatar loaded with Glide and a bid-point text passed in as a
 * ready-made string.
 */
package com.dorlevex.tesjorapp.views.auction;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevex.tesjorapp.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AuctionWinnerBanner extends FrameLayout {

    private CircleImageView ivWinner;
    private TextView tvBidPoint;

    public AuctionWinnerBanner(@NonNull Context context) {
        super(context);
        initLayout();
    }

    public AuctionWinnerBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public AuctionWinnerBanner(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_winner_banner, this, true);
        // Lookups are skipped in the layout editor, where both fields stay null, so the setters
        // need a running app.
        if (!isInEditMode()) {
            ivWinner = findViewById(R.id.iv_winner);
            tvBidPoint = findViewById(R.id.tvBidPoint);
        }
    }

    public void setWinner (String src) {
        // The same bordered default drawable serves as the placeholder while loading and as the
        // fallback when loading fails, so the circle always shows an image. RESULT disk caching
        // stores the processed image rather than the source, and dontAnimate shows it without a
        // fade.
        Glide.with(getContext())
                .load(src)
                .placeholder(R.drawable.bg_border_blue_with_default_image)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .error(R.drawable.bg_border_blue_with_default_image)
                .into(ivWinner);
    }

    public void setBidPoint(String bidPoint) {
        // The bid text is shown exactly as given, so any formatting is up to the caller.
        tvBidPoint.setText(bidPoint);
    }
}
