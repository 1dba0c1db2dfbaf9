/*
 * Renders a message from another user: text, time, sender name and photo, with a date header when
 * the day changes. The public constructor inflates chat_message_left and keeps the adapter. bind
 * uses the adapter for the previous item's date, the MCC mode and name and photo maps keyed by
 * user id.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.ChatMessageItem;
import com.dorlevex.tesjorapp.recyclerviews.adapter.restaurant.ChatV4Adapter;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatMessageLeft extends RecyclerView.ViewHolder {

    // Layout
    private TextView message, name, time, date;
    private CircleImageView photo;
    // Value
    private ChatV4Adapter adapter;

    private ChatMessageLeft(View itemView) {
        super(itemView);
        message = (TextView) itemView.findViewById(R.id.message);
        name = (TextView) itemView.findViewById(R.id.name);
        time = (TextView) itemView.findViewById(R.id.time);
        date = (TextView) itemView.findViewById(R.id.chat_date);
        photo = (CircleImageView) itemView.findViewById(R.id.photo);
    }


    public ChatMessageLeft(Context context, ChatV4Adapter adapter) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied when the
        // row is created.
        this(LayoutInflater.from(context).inflate(R.layout.chat_message_left, null, false));
        this.adapter = adapter;
    }

    public void bind(ChatMessageItem item) {
        // A header shows at position 0 or when the previous item's date differs, ignoring case:
        // after "Mon", an item dated "Tue" shows "Tue", while a second "Mon" hides it.
        if (getAdapterPosition() - 1 >= 0 && !item.getDate().equalsIgnoreCase(adapter.getItemAtPosition(getAdapterPosition() - 1).getDate())) {
            date.setVisibility(View.VISIBLE);
            date.setText(item.getDate());
        } else if (getAdapterPosition() == 0) {
            date.setVisibility(View.VISIBLE);
            date.setText(item.getDate());
        } else date.setVisibility(View.GONE);

        message.setText(item.getChatMessage());
        time.setText(item.getTime());

        // hide name in mcc chat; the mode is the adapter's at bind time, as it may switch to it
        // after this row was created
        name.setVisibility(adapter.isMCC() ? View.GONE : View.VISIBLE);

        name.setText(adapter.getUserName().get(item.getUserId()));
        // A missing photo URL for the user id falls to the default image below.
        String imageUrl = adapter.getPhoto().get(item.getUserId());
        if (imageUrl != null)
            Glide.with(itemView.getContext())
                    .load(imageUrl)
                    .placeholder(R.drawable.ic_default_profile)
                    .error(R.drawable.ic_default_profile)
                    .dontAnimate()
                    .into(photo);
        else {
            // Clearing first cancels any pending load from an earlier binding, so it cannot later
            // replace the default image.
            Glide.clear(photo);
            photo.setImageResource(R.drawable.ic_default_profile);
        }

    }
}
