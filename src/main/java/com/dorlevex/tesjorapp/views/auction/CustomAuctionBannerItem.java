package com.dorlevex.tesjorapp.views.auction;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One slot of the auction banner: a logo image filling the slot. It starts invisible; the
 * banner shows it when it slides it in.
 */
public class CustomAuctionBannerItem extends FrameLayout {
    private ImageView imageView;

    public CustomAuctionBannerItem(@NonNull Context context) {
        super(context);
        init();
    }

    public CustomAuctionBannerItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomAuctionBannerItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setClickable(true);
        setVisibility(INVISIBLE);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
