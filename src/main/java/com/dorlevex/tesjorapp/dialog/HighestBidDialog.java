package com.dorlevex.tesjorapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.views.CircleTransformation;

/**
 * Told to the winner when an auction ends: their photo and a congratulation. Closing it is the
 * caller's cue (its dismiss listener) to open the winner screen.
 */
public class HighestBidDialog extends Dialog {

    public HighestBidDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_highest_bid);
        findViewById(R.id.bt_highest_bid_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * fileName is the winner's photo URL; an empty or broken one shows the default profile image.
     */
    public void show(String fileName) {
        Glide.with(getContext())
                .load(fileName)
                .placeholder(R.drawable.ic_default_profile)
                .error(R.drawable.ic_default_profile)
                .transform(new CircleTransformation(getContext()))
                .into((ImageView) findViewById(R.id.iv_highest_bid_winner));
        show();
    }
}
