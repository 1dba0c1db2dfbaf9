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

/**
 * Chat list row showing either one avatar in head1 or up to three avatars in head3 through pf1,
 * pf2 and pf3.
 */
public class NOCV4ViewHolder extends RecyclerView.ViewHolder {

    TextView timeAgo, totalUnseen, message, chatName;
    CircleImageView head1;
    Circle head3;
    ImageView pf1, pf2, pf3;
    public NOCV4ViewHolder(View itemView) {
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
        // The "%s" format turns a null value into the text "null" instead of an empty field.
        timeAgo.setText(String.format(Locale.ENGLISH,"%s",model.getTimeAgo()));
        message.setText(String.format(Locale.ENGLISH,"%s",model.getMessage()));
        chatName.setText(String.format(Locale.ENGLISH,"%s",model.getChatName()));
        // Any non-zero count, including a negative one, shows the badge; zero hides it.
        totalUnseen.setVisibility(model.getUnseen() != 0? View.VISIBLE : View.GONE);
        // Locale.ENGLISH keeps the count in ASCII digits whatever the device locale is.
        totalUnseen.setText(String.format(Locale.ENGLISH,"%d",model.getUnseen()));
        timeAgo.setTextColor(model.getUnseen() != 0 ? Color.parseColor("#000000") : Color.parseColor("#9E9E9E"));

        // Branches are checked as more than two URLs, then one, then two, then none. With more
        // than three URLs only the first three are loaded.
        int size = model.getUrlProfile().length();
        if (size > 2) {
            head1.setVisibility(View.GONE);
            head3.setVisibility(View.VISIBLE);
            Glide.with(itemView.getContext()).load(model.getUrlProfile().optString(0)).into(pf1);
            Glide.with(itemView.getContext()).load(model.getUrlProfile().optString(1)).into(pf2);
            Glide.with(itemView.getContext()).load(model.getUrlProfile().optString(2)).into(pf3);
        } else if (size == 1) {
            head1.setVisibility(View.VISIBLE);
            head3.setVisibility(View.GONE);
            Glide.with(itemView.getContext()).load(model.getUrlProfile().optString(0)).into(head1);
        } else if (size == 2) {
            head1.setVisibility(View.GONE);
            head3.setVisibility(View.VISIBLE);
            Glide.with(itemView.getContext()).load(model.getUrlProfile().optString(0)).into(pf1);
            Glide.with(itemView.getContext()).load(model.getUrlProfile().optString(1)).into(pf2);
        } else {
            head1.setVisibility(View.VISIBLE);
            head3.setVisibility(View.GONE);
            head1.setImageResource(R.drawable.ic_default_profile);
        }


        // Replaced on every bind so a recycled row reports its current model. The position is read
        // at click time and can be RecyclerView.NO_POSITION.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onItemClick(getAdapterPosition(),model);
            }
        });
    }
}
