/*
 * Renders the user's own message with time, a date header and a send-status label. The public
 * constructor inflates chat_message_right and keeps the adapter for looking up the previous item's
 * date. bind records the item and registers a status callback on it that updates the label. Since
 * recycled holders may have registered on earlier items, the callback acts only while that item is
 * still the one bound.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.ChatMessageItem;
import com.dorlevex.tesjorapp.recyclerviews.adapter.restaurant.ChatV4Adapter;

public class ChatMessageRight extends RecyclerView.ViewHolder {

    // Layout
    private TextView message, date, sendStatus, time;
    // Value
    private ChatV4Adapter adapter;
    /**
     * Item shown now; compared by identity in the status callback.
     */
    private ChatMessageItem boundItem;

    public ChatMessageRight(Context context, ChatV4Adapter adapter) {
        this(LayoutInflater.from(context).inflate(R.layout.chat_message_right, null, false));
        this.adapter = adapter;
    }

    private ChatMessageRight(View itemView) {
        super(itemView);
        message = (TextView) itemView.findViewById(R.id.message);
        time = (TextView) itemView.findViewById(R.id.time);
        date = (TextView) itemView.findViewById(R.id.chat_date);
        sendStatus = (TextView) itemView.findViewById(R.id.sent_status);
    }

    public void bind(ChatMessageItem item) {

        boundItem = item;
        // Each bind sets the callback on the item, capturing this holder, so status changes update
        // this row's label.
        item.setOnStatusChange(new ChatMessageItem.OnStatusChange() {
            @Override
            public void onChanged(ChatMessageItem data) {
                // A callback from a message this holder no longer shows is ignored.
                if (data != boundItem) return;
                // Here the label hides only when the status equals the "sent" string; an empty
                // status leaves it visible.
                sendStatus.setVisibility(data.getSendStatus().equals(itemView.getContext().getString(R.string.sent)) ? View.GONE : View.VISIBLE);
                sendStatus.setText(data.getSendStatus());
            }
        });

        // Same header rule as for received messages: shown at position 0 or when the previous
        // item's date differs, ignoring case.
        if (getAdapterPosition() - 1 >= 0 && !item.getDate().equalsIgnoreCase(adapter.getItemAtPosition(getAdapterPosition() - 1).getDate())) {
            date.setVisibility(View.VISIBLE);
            date.setText(item.getDate());
        } else if (getAdapterPosition() == 0) {
            date.setVisibility(View.VISIBLE);
            date.setText(item.getDate());
        } else date.setVisibility(View.GONE);

        message.setText(item.getChatMessage());
        time.setText(item.getTime());
        // At bind time the label hides once the status equals the "sent" string, as in the
        // listener, or when there is none (loaded messages).
        sendStatus.setVisibility(item.getSendStatus().isEmpty() || item.getSendStatus().equals(itemView.getContext().getString(R.string.sent)) ? View.GONE : View.VISIBLE);

        sendStatus.setText(item.getSendStatus());

    }
}
