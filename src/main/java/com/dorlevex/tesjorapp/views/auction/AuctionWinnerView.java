/*
 * Frame that inflates view_auction_winner and loads one profile image from a source string into
 * its round image view using Glide.
 */
package com.dorlevex.tesjorapp.views.auction;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevex.tesjorapp.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AuctionWinnerView extends FrameLayout {

    private CircleImageView ivProfileImage;

    public AuctionWinnerView(@NonNull Context context) {
        super(context);
        setLayout();
    }

    public AuctionWinnerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayout();
    }

    public AuctionWinnerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayout();
    }

    private void setLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_auction_winner, this, true);
        // In the layout editor the image view is not looked up and stays null, so setProfileImage
        // needs a running app.
        if (!isInEditMode()) {
            ivProfileImage = findViewById(R.id.iv_winner);
        }
    }

    public void setProfileImage (String src) {
        // dontTransform skips Glide's own crop or fit and leaves the scaling to the image view;
        // RESULT caches the processed image on disk, and dontAnimate drops the fade. Unlike
        // AuctionWinnerBanner, this call sets no placeholder or error image.
        Glide.with(getContext())
                .load(src)
                .dontTransform()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(ivProfileImage);
    }
}
