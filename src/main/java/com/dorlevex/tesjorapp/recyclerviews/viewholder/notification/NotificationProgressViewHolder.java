/*
 * View holder for the loading row of the notification list; it only keeps the progress bar found
 * by id in the item view.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.notification;

import android.view.View;
import android.widget.ProgressBar;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;

public class NotificationProgressViewHolder extends BaseViewHolder{

    public ProgressBar progressbar_loadmore;

    public NotificationProgressViewHolder(View itemView) {
        super(itemView);
        progressbar_loadmore = (ProgressBar) itemView.findViewById(R.id.notification_progressbar);
    }
}
