/*
 * Shows the bids on an auction, newest at index 0, with one row per bid holding the bidder's
 * avatar, the time since the bid, the amount and the name. addNewItem pushes a new bid to the
 * head, scrolls the attached RecyclerView to the top, and rebinds the former head so its
 * top-bidder icon is hidden. setUserId decides which rows are labelled as the current user.
 * onAttachedToRecyclerView supplies the view used for that scrolling. Tapping an avatar opens a
 * dialog with a larger version of the image.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.auction;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AuctionBidAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    /**
     * Index 0 is the latest bid. setList keeps the passed reference without copying and sends no
     * notify, so the caller must refresh the view itself.
     */
    private List<LastBiddersModel> mList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private int userId;

    public AuctionBidAdapter(Context context) {
        this.mContext = context;
    }

    public void addNewItem(LastBiddersModel mLastBiddersModel) {
        if (mRecyclerView != null) {
            // Scrolling to the top before inserting keeps the new head row in view.
            mRecyclerView.scrollToPosition(0);
        }
        mList.add(0, mLastBiddersModel);
        notifyItemInserted(0);
        // After the insert, the old head sits at position 1; rebinding it lets onBindViewHolder
        // hide its bidder icon.
        notifyItemChanged(1);
    }

    public void setList(List<LastBiddersModel> mList) {
        this.mList = mList;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * An empty list has no top bidder. A bid is on top only when both the user id and the amount
     * match the head entry, so the same user's earlier bids do not count.
     */
    public boolean isTopBidder(LastBiddersModel mLastBiddersModel) {
        if (mList.isEmpty()) return false;
        LastBiddersModel mTopBidder = mList.get(0);
        return (mLastBiddersModel.getUserId() == mTopBidder.getUserId() && mLastBiddersModel.getBidAmt() == mTopBidder.getBidAmt());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View auctionItemView = LayoutInflater.from(mContext).inflate(R.layout.item_bidder, parent, false);
        return new AuctionBidViewHolder(auctionItemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AuctionBidViewHolder mHolder = (AuctionBidViewHolder) holder;
        Glide.with(mContext)
                .load(mList.get(position).getFileName())
                .dontAnimate()
                .placeholder(R.mipmap.bg_default_banner_s)
                .error(R.mipmap.bg_default_banner_s)
                .into(mHolder.ivImageAvatar);

        // Bidder icon
        if (position == 0) {
            // Only the head row shows the icon. Rows are recycled, so every other position must
            // hide it, or a view reused from the top row would keep it.
            mHolder.ivBidder.setVisibility(View.VISIBLE);
        } else {
            if (mHolder.ivBidder.getVisibility() == View.VISIBLE) {
                mHolder.ivBidder.setVisibility(View.GONE);
            }
        }

        // Date
        try {
            // Expects a UTC timestamp with milliseconds and a literal Z. On a parse failure the
            // stack trace is printed, and the time view keeps whatever reference time it had from
            // its previous binding.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", new Locale("KM"));
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date createdDate = format.parse(mList.get(position).getCreatedDate());
            mHolder.tvMinute.setReferenceTime(createdDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Bid
        mHolder.tvBidVal.setText(StringUtil.getDecimalFormat(mList.get(position).getBidAmt()));

        // Username
        if (userId == mList.get(position).getUserId()) {
            mHolder.tvName.setText(mContext.getString(R.string.you));
        } else {
            mHolder.tvName.setText(mList.get(position).getFullName());
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so addNewItem can scroll. Before attachment it is null, and addNewItem skips the
        // scroll.
        this.mRecyclerView = recyclerView;
    }

    class AuctionBidViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView tvName;
        RelativeTimeTextView tvMinute;
        TextView tvBidVal;
        ImageView ivBidder, ivImageAvatar;

        public AuctionBidViewHolder(View itemView) {
            super(itemView);
            tvName = (CustomTextView) itemView.findViewById(R.id.tv_name);
            tvMinute = (RelativeTimeTextView) itemView.findViewById(R.id.tv_minute);
            tvBidVal = (TextView) itemView.findViewById(R.id.tv_highest_bid);
            ivBidder = (ImageView) itemView.findViewById(R.id.iv_bidder);
            ivImageAvatar = (ImageView) itemView.findViewById(R.id.image_avatar);
            ivImageAvatar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or rebound.
            // The size check guards against a list that setList replaced with a shorter one.
            int position = getAdapterPosition();
            if (v.getId() == R.id.image_avatar && position != RecyclerView.NO_POSITION && position < mList.size()) {
                PopUpImageDialog.getDialog(mContext, ImageSizeSML.toLargeSize1(mList.get(position).getFileName()), mList.get(position).getFullName()).show();
            }
        }
    }
}
