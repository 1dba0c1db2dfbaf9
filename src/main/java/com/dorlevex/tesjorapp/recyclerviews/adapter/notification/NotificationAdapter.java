/*
 * Shows a list of notifications in a RecyclerView, with an optional trailing progress row while
 * more data is loading. Callers fill the list with clear and addAllItem, then call setLoading, the
 * one method here that notifies the view. The progress row exists only while isLoading is true and
 * sits at index mList.size(). Each notification row renders HTML message text, a time label, a
 * circular sender photo and a background that marks read versus unread, and it reports taps
 * through OnItemClickListener.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.notification;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.model.notification.NotificationModel;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.notification.NotificationProgressViewHolder;
import com.dorlevex.tesjorapp.views.CircleTransformation;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<NotificationModel> mList = new ArrayList<>();
    private Context mContext;
    public OnItemClickListener itemClickListener;
    /**
     * Starts true, so a newly created adapter shows only the progress row until setLoading(false)
     * is called.
     */
    private boolean isLoading = true;

    public NotificationAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        // Redraws everything because toggling the flag adds or removes the trailing progress row.
        notifyDataSetChanged();
    }

    public void clear() {
        // Does not notify the view; callers pair it with addAllItem and then setLoading or their
        // own notify call.
        mList.clear();
    }

    public List<NotificationModel> getList() {
        // Returns the live backing list, so changes made through it also change what the adapter
        // shows after the next notify.
        return mList;
    }

    public void addAllItem(List<NotificationModel> list) {
        mList.addAll(list);
    }

    public NotificationModel getItem(int position) {
        return getList().get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a notification row. At the index just past the list, get throws, and that
        // selects type 1, the progress row. Example: with 3 items and isLoading true, the count is
        // 4 and position 3 is type 1.
        try {
            NotificationModel obj = mList.get(position);
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        int count = mList.size();
        // Adds one slot for the progress row while loading; with an empty list that row is the
        // only item.
        return count + (isLoading() ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View NotificationItemView = LayoutInflater.from(mContext).inflate(R.layout.layout_notification_item, parent, false);
            holder = new NotificationItemViewHolder(NotificationItemView);
        } else {
            // The progress row is forced to full width; its height is adjusted on each bind.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_notification_progress_view, parent, false);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(lp);
            holder = new NotificationProgressViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotificationItemViewHolder) {
            NotificationItemViewHolder NotificationHolder = (NotificationItemViewHolder) holder;
            NotificationModel notiData = mList.get(position);

            // A null message or time clears the text so a recycled row does not keep the previous
            // notification's value.
            if (notiData.getMessage() != null) {
                NotificationHolder.text_noti_message.setText(Html.fromHtml(notiData.getMessage()));
            } else {
                NotificationHolder.text_noti_message.setText("");
            }

            if (notiData.getTimeAgo() != null) {
                NotificationHolder.text_noti_time.setText(notiData.getTimeAgo());
            } else {
                NotificationHolder.text_noti_time.setText("");
            }

            // An empty photo URL uses the default profile icon directly. Otherwise Glide loads the
            // photo cropped to a circle, using the same icon as placeholder and on error.
            if (!notiData.getNotificationPhoto().isEmpty()) {
                Glide.with(mContext).load(notiData.getNotificationPhoto())
                        .placeholder(R.drawable.ic_default_profile).error(R.drawable.ic_default_profile)
                        .transform(new BitmapTransformation[]{new CircleTransformation(mContext)})
                        .into(NotificationHolder.image_noti_sender);
            } else {
                NotificationHolder.image_noti_sender.setImageResource(R.drawable.ic_default_profile);
            }
            // Read notifications get a white background and unread ones light grey. Both branches
            // set a color, so recycled rows never carry over the old state.
            if (notiData.isRead()) {
                NotificationHolder.linearlayout_noti_info_text.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                NotificationHolder.linearlayout_noti_info_text.setBackgroundColor(Color.parseColor("#f3f3f3"));
            }
        } else if (holder instanceof NotificationProgressViewHolder) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With no notifications the progress row fills the whole list area; otherwise it wraps
            // its content at the bottom.
            if (mList.isEmpty()) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            holder.itemView.setLayoutParams(lp);
        }
        // Runs after every bind, for both row types.
        onBindPosition(position);
    }


    /**
     * Does nothing here; a subclass can override it to react to each bound position.
     */
    public void onBindPosition(int position) {

    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    // Define the listener interface
    public interface OnItemClickListener {
        /**
         * Receives the tapped row view and its current adapter position.
         */
        void onItemClick(View itemView, int position);
    }

    private class NotificationItemViewHolder extends BaseViewHolder {
        final TextView text_noti_message;
        final TextView text_noti_time;
        final ImageView image_noti_sender;
        LinearLayout linearlayout_noti_info_text;

        NotificationItemViewHolder(View itemView) {
            super(itemView);
            text_noti_message = (TextView) itemView.findViewById(R.id.text_noti_msg);
            text_noti_time = (TextView) itemView.findViewById(R.id.text_noti_time);
            image_noti_sender = (ImageView) itemView.findViewById(R.id.image_noti_sender);
            linearlayout_noti_info_text = (LinearLayout) itemView.findViewById(R.id.linearlayout_noti_info_text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Makes the row look read right away, before the listener runs. The
                        // model's read flag is not changed here, so a later rebind follows the
                        // model again.
                        linearlayout_noti_info_text.setBackgroundColor(Color.parseColor("#ffffff"));
                        // getAdapterPosition gives the row's position at tap time, which can
                        // differ from the bound position after list changes.
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
