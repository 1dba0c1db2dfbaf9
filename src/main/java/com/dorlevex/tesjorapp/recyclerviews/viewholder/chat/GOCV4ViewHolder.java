/*
 * Binds one conversation in the chat list: time, last message, name, unseen count and either one
 * avatar or a three-photo group head taken from the profile URL array. bind replaces the row's
 * click listener on each call, so a click reports the model bound last and the position at click
 * time.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.chat;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.interfaces.RecyclerOnItemClick;
import com.dorlevex.tesjorapp.model.ChatListModelV4;
import com.dorlevex.tesjorapp.utils.Circle;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

public class GOCV4ViewHolder extends RecyclerView.ViewHolder {
    CircleImageView head1;
    TextView timeAgo, chatName, message, totalUnseen;
    Circle head3;
    ImageView pf1, pf2, pf3;

    public GOCV4ViewHolder(View itemView) {
        super(itemView);
        timeAgo = (TextView) itemView.findViewById(R.id.time_ago);
        totalUnseen = (TextView) itemView.findViewById(R.id.total_unseen);
        message = (TextView) itemView.findViewById(R.id.message);
        chatName = (TextView) itemView.findViewById(R.id.chat_name);
        head1 = (CircleImageView) itemView.findViewById(R.id.head_1);
        head3 = (Circle) itemView.findViewById(R.id.head_3);

        pf1 = (ImageView) itemView.findViewById(R.id.head_3_a);
        pf2 = (ImageView) itemView.findViewById(R.id.head_3_b);
        pf3 = (ImageView) itemView.findViewById(R.id.head_3_c);
    }

    public void bind(final ChatListModelV4 model, final RecyclerOnItemClick onItemClick) {
        // Formatting with "%s" turns a null value into the text "null".
        timeAgo.setText(String.format(Locale.ENGLISH, "%s", model.getTimeAgo()));
        message.setText(String.format(Locale.ENGLISH, "%s", model.getMessage()));
        chatName.setText(String.format(Locale.ENGLISH, "%s", model.getChatName()));

        // An unseen count of 0 hides the badge and greys the time (#9E9E9E); 3 shows badge "3" and
        // a black time.
        totalUnseen.setVisibility(model.getUnseen() == 0 ? View.GONE : View.VISIBLE);
        totalUnseen.setText(String.format(Locale.ENGLISH, "%d", model.getUnseen()));
        timeAgo.setTextColor(model.getUnseen() == 0
                ? Color.parseColor("#9E9E9E") : Color.parseColor("#000000"));

        // More than two URLs show the group head from indices 0 to 2, so with four URLs the fourth
        // is unused; otherwise the single avatar loads index 0.
        int profLength = model.getUrlProfile().length();
        if (profLength > 2) {
            head1.setVisibility(View.GONE);
            head3.setVisibility(View.VISIBLE);
            Glide.with(itemView.getContext())
                    .load(model.getUrlProfile().optString(0))
                    .into(pf1);
            Glide.with(itemView.getContext())
                    .load(model.getUrlProfile().optString(1))
                    .into(pf2);
            Glide.with(itemView.getContext())
                    .load(model.getUrlProfile().optString(2))
                    .into(pf3);
        } else {
            head1.setVisibility(View.VISIBLE);
            head3.setVisibility(View.GONE);
            Glide.with(itemView.getContext())
                    .load(model.getUrlProfile().optString(0))
                    .into(head1);
        }

        // A fresh listener on each bind captures the current model, so a recycled row never
        // reports the model it held before.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.onItemClick(getAdapterPosition(), model);
            }
        });

    }
}
