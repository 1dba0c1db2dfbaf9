/*
 * View holder for one notification row: the constructor finds the message text, time text and
 * sender image in the item view once, so binding code reuses these final fields instead of looking
 * them up again.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;

public class NotificationItemViewHolder extends BaseViewHolder{

    public final TextView text_noti_message;
    public final TextView text_noti_time;
    public final ImageView image_noti_sender;

    public NotificationItemViewHolder(View itemView) {
        super(itemView);
        text_noti_message = (TextView) itemView.findViewById(R.id.text_noti_msg);
        text_noti_time = (TextView) itemView.findViewById(R.id.text_noti_time);
        image_noti_sender = (ImageView) itemView.findViewById(R.id.image_noti_sender);

    }

}
