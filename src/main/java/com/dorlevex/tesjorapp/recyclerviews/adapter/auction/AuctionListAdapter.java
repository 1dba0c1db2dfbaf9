/*
 * Lists auctions through data binding, adding a trailing progress row while isLoading is true.
 * Each row's state comes from the model in a fixed priority: winner, then not started (startIn >
 * 0), then running (endIn > 0), else expired. That state decides which of the winner, minimum bid,
 * highest bid and expiry views show, and which date is labelled. The update methods, keyed either
 * by list position or by auction id found through a linear search, change the model in place and
 * call notifyItemChanged so the row rebinds. Row clicks go to a single registered listener.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.auction;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.AuctionActivity;
import com.dorlevex.tesjorapp.databinding.ItemAuctionBinding;
import com.dorlevex.tesjorapp.model.auction.AuctionItemModel;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.notification.NotificationProgressViewHolder;
import com.dorlevex.tesjorapp.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AuctionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private List<AuctionItemModel> mList = new ArrayList<>();
    /**
     * Starts true, so an empty adapter still reports one item: the progress row.
     */
    private boolean isLoading = true;
    private OnItemClickListener itemClickListener;

    public AuctionListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void clear() {
        mList.clear();
    }

    /**
     * Like clear, this changes the list without notifying, so the caller has to notify the
     * RecyclerView afterwards.
     */
    public void addAllItem(List<AuctionItemModel> mResult) {
        mList.addAll(mResult);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 0 is an auction row; any other type is the progress row (see getItemViewType).
        if (viewType == 0) {
            ItemAuctionBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_auction, parent, false);
            holder = new AuctionViewHolder(binding);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_notification_progress_view, parent, false);
            // Replaces the inflated params so the progress row spans the full width and is only as
            // tall as its content.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(layoutParams);
            holder = new NotificationProgressViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The progress row needs no binding, so only auction rows are handled here.
        if (holder instanceof AuctionViewHolder) {
            AuctionViewHolder nHolder = (AuctionViewHolder) holder;
            AuctionItemModel auctionItemModel = mList.get(position);
            final ItemAuctionBinding binding = nHolder.binding;

            binding.setData(auctionItemModel);
            // Applies the bound values now rather than on the next frame, so the visibility
            // settings made by hand below are not overwritten later by them.
            binding.executePendingBindings();
            binding.cvCountdown.setAuctionItemModel(auctionItemModel);

            long startIn = auctionItemModel.getStartIn();
            long endIn = auctionItemModel.getEndIn();

            // Winner takes priority over the timers: a winner row shows the winner's picture and
            // the end date, even if startIn or endIn is still positive.
            if (auctionItemModel.isIsWinner()) {
                binding.winner.setVisibility(View.VISIBLE);
                binding.auctionMinBid.setVisibility(View.GONE);
                binding.highestBid.setVisibility(View.GONE);
                binding.winner.setProfileImage(auctionItemModel.getFileName());
                binding.tvExpire.setVisibility(View.GONE);
                binding.auctionDate.setTvLabel(mContext.getString(R.string.end_date));
                binding.auctionDate.setTvDate(auctionItemModel.getEndDate());
            } else if (startIn > 0) {
                binding.winner.setVisibility(View.GONE);
                binding.auctionMinBid.setVisibility(View.VISIBLE);
                binding.highestBid.setVisibility(View.GONE);
                binding.tvExpire.setVisibility(View.GONE);
                binding.auctionDate.setTvLabel(mContext.getString(R.string.start_date));
                binding.auctionDate.setTvDate(auctionItemModel.getStartDate());
            } else if (endIn > 0) {
                binding.winner.setVisibility(View.GONE);
                long highestBid = auctionItemModel.getHighestBid();
                binding.auctionMinBid.setVisibility(View.GONE);
                binding.highestBid.setHighestBid(highestBid);
                binding.highestBid.setVisibility(View.VISIBLE);
                if (highestBid == 0) {
                    binding.auctionMinBid.setVisibility(View.VISIBLE);
                    binding.highestBid.setVisibility(View.GONE);
                }
                binding.tvExpire.setVisibility(View.GONE);
                binding.auctionDate.setTvLabel(mContext.getString(R.string.end_date));
                binding.auctionDate.setTvDate(auctionItemModel.getEndDate());
            } else {
                binding.winner.setVisibility(View.GONE);
                binding.auctionMinBid.setVisibility(View.VISIBLE);
                binding.highestBid.setVisibility(View.GONE);
                binding.tvExpire.setVisibility(View.VISIBLE);
                binding.auctionDate.setTvLabel(mContext.getString(R.string.end_date));
                binding.auctionDate.setTvDate(auctionItemModel.getEndDate());
            }
            // Set for every state, because the minimum bid view can be visible in every state
            // except winner.
            binding.auctionMinBid.setTvMinBidVal(StringUtil.getDecimalFormat(auctionItemModel.getMinimumBidAmt()));
            // Reads the banner through the binding's data, which is auctionItemModel. override
            // asks Glide to load the image at AuctionActivity's banner size.
            Glide.with(mContext).load(nHolder.binding.getData().getBanner().getLarge()).placeholder(R.color.placeholder).override(AuctionActivity.BANNER_WIDTH, AuctionActivity.BANNER_HEIGHT).into(nHolder.binding.ivBackground);
            // Hook called after each auction row is bound; it is empty here, so a subclass can
            // react to bound positions.
            onBindPosition(position);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 10 auctions while loading give 11 items, the last one being the progress
        // row.
        return mList.size() + (isLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int result = 0;
        try {
            // Any position past the end of mList throws here and becomes type 1. With 10 auctions
            // and loading on, position 10 gets type 1, the progress row.
            mList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            result = 1;
        }
        return result;
    }

    public void onBindPosition(int position) {
    }

    /**
     * Linear search by auction id that returns the first match, or -1. The id-based update methods
     * use the -1 to skip auctions not in the list.
     */
    private int getItemPosition(int auctionId) {
        int position = -1;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getId() == auctionId) {
                position = i;
                break;
            }
        }
        return position;
    }

    public void setHighestBid(int position, long highestBid) {
        // The model stores the highest bid as an int, so the long is narrowed by a cast. position
        // must be a valid index into mList.
        mList.get(position).setHighestBid((int) highestBid);
        notifyItemChanged(position);
    }

    public void setHighestBid(JSONObject jsonObject) {
        if (jsonObject != null) {
            // optInt and optLong return 0 for a missing key. An end_in of 0 makes a running,
            // non-winning row rebind in the expired branch.
            int position = getItemPosition(jsonObject.optInt("id"));
            if (position != -1) {
                AuctionItemModel itemModel = mList.get(position);
                itemModel.setHighestBid(jsonObject.optInt("highest_bid"));
                itemModel.setEndIn(jsonObject.optLong("end_in"));
                notifyItemChanged(position);
            }
        }
    }

    public void updateAuctionEnd(JSONObject jsonObject) {
        int auctionId = jsonObject.optInt("id");
        int position = getItemPosition(auctionId);
        if (position != -1) {
            AuctionItemModel item = mList.get(position);
            // When is_winner is true, the winner's name and picture are stored so the row shows
            // the winner state. Otherwise endIn becomes -10, so a started row falls into the
            // expired branch.
            if (jsonObject.optBoolean("is_winner")) {
                item.setIsWinner(jsonObject.optBoolean("is_winner"));
                item.setFullName(jsonObject.optString("full_name"));
                item.setFileName(jsonObject.optString("file_name"));
            } else {
                item.setIsWinner(false);
                item.setEndIn(-10);
            }
            notifyItemChanged(position);
        }
    }

    /**
     * Same as the non-winner path of updateAuctionEnd, but addressed by position rather than by
     * id.
     */
    public void updateAuctionExpired(int position) {
        AuctionItemModel item = mList.get(position);
        item.setIsWinner(false);
        item.setEndIn(-10);
        notifyItemChanged(position);
    }

    public void updateAuctionStart(int auctionId, long end_in) {
        int position = getItemPosition(auctionId);
        if (position != -1) {
            AuctionItemModel bidItem = mList.get(position);
            bidItem.setEndIn(end_in);
            // A startIn of -10 skips the not-started branch, so the row is drawn as running for as
            // long as the new end_in is positive.
            bidItem.setStartIn(-10);
            notifyItemChanged(position);
        }
    }

    /**
     * Position-based counterpart of updateAuctionStart; position must be a valid index into mList.
     */
    public void updateAuctionStartWithPosition(int position, long end_in) {
        AuctionItemModel bidItem = mList.get(position);
        bidItem.setStartIn(-10);
        bidItem.setEndIn(end_in);
        notifyItemChanged(position);
    }

    public void updateWinner(int clickPosition, Bundle mBundle) {
        AuctionItemModel bidItem = mList.get(clickPosition);
        // Setting isWinner to true makes the winner branch take priority over the timers. The
        // FILE_NAME and FULL_NAME bundle entries supply the winner's picture and name.
        bidItem.setIsWinner(true);
        bidItem.setFileName(mBundle.getString("FILE_NAME"));
        bidItem.setFullName(mBundle.getString("FULL_NAME"));
        notifyItemChanged(clickPosition);
    }

    /**
     * Position-based counterpart of setHighestBid(JSONObject); the highest bid is narrowed to int
     * as in setHighestBid(int, long).
     */
    public void updateHighestBidAndEndIn(int clickPosition, long highestBid, long end_in) {
        AuctionItemModel bidItem = mList.get(clickPosition);
        bidItem.setHighestBid((int) highestBid);
        bidItem.setEndIn(end_in);
        notifyItemChanged(clickPosition);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ItemAuctionBinding v, AuctionItemModel item);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class AuctionViewHolder extends RecyclerView.ViewHolder {
        ItemAuctionBinding binding;

        AuctionViewHolder(final ItemAuctionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind, so the item still
                    // matches the row after insertions or removals. The checks skip NO_POSITION
                    // and indexes beyond the current list.
                    int position = getAdapterPosition();
                    if (itemClickListener != null && position >= 0 && position < mList.size()) {
                        itemClickListener.onItemClick(position, binding, mList.get(position));
                    }
                }
            });
        }
    }
}
