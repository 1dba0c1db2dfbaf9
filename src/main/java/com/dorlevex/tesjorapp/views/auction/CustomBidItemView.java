/*
 * Shows one bidder row: the bidder's name, or the localized "you" string when the id matches the
 * logged-in user, along with the formatted bid amount, an avatar that opens a larger image dialog
 * when tapped, and the time since the bid. setData hides the winner badge on every call, so
 * setWinner(true) must come after it for the badge to show; setWinner(false) changes nothing.
 */
package com.dorlevex.tesjorapp.views.auction;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.dialog.PopUpImageDialog;
import com.dorlevex.tesjorapp.model.auction.LastBiddersModel;
import com.dorlevex.tesjorapp.utils.ImageSizeSML;
import com.dorlevex.tesjorapp.utils.StringUtil;
import com.dorlevex.tesjorapp.utils.fonts.CustomTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CustomBidItemView extends FrameLayout {
    CustomTextView tvName;
    RelativeTimeTextView tvMinute;
    TextView tvBidVal;
    ImageView ivBidder;
    ImageView ivImageAvatar;

    public CustomBidItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public CustomBidItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomBidItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the row layout into this frame and caches its views for setData and setWinner.
     */
    void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_bidder, this);
        tvName = findViewById(R.id.tv_name);
        tvMinute = findViewById(R.id.tv_minute);
        tvBidVal = findViewById(R.id.tv_highest_bid);
        ivBidder = findViewById(R.id.iv_bidder);
        ivImageAvatar = findViewById(R.id.image_avatar);
    }

    /**
     * Only ever shows the badge; hiding it is left to setData.
     */
    public void setWinner(boolean isWinner) {
        if (isWinner) {
            ivBidder.setVisibility(VISIBLE);
        }
    }

    public void setData(final LastBiddersModel lastBiddersModel, int loggedUserId) {
        // Reset first so a reused row does not keep a previous winner badge.
        ivBidder.setVisibility(GONE);

        if (loggedUserId == lastBiddersModel.getUserId()) {
            tvName.setText(getContext().getString(R.string.you));
        } else {
            tvName.setText(lastBiddersModel.getFullName());
        }
        tvBidVal.setText(StringUtil.getDecimalFormat(lastBiddersModel.getBidAmt()));

        // The same drawable serves as the placeholder while loading and as the fallback on error;
        // dontAnimate skips Glide's crossfade.
        Glide.with(getContext()).load(lastBiddersModel.getFileName())
                .dontAnimate()
                .placeholder(R.mipmap.bg_default_banner_s)
                .error(R.mipmap.bg_default_banner_s)
                .into(ivImageAvatar);
        // The listener is replaced on each setData and captures this model, so a tap shows the
        // current bidder's larger image together with their name.
        ivImageAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PopUpImageDialog.getDialog(getContext(), ImageSizeSML.toLargeSize1(lastBiddersModel.getFileName()),
                        lastBiddersModel.getFullName()).show();
            }
        });

        try {
            // The 'Z' is quoted, so it is matched as literal text and not read as an offset; the
            // UTC zone set on the next line supplies the offset instead.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", new Locale("KM"));
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // On a ParseException the stack trace is printed and the previous reference time stays
            // in place.
            Date d = simpleDateFormat.parse(lastBiddersModel.getCreatedDate());
            // RelativeTimeTextView renders the gap between now and this epoch-millisecond time.
            tvMinute.setReferenceTime(d.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
