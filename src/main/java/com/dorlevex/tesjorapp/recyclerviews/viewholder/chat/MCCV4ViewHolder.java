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
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.utils.Circle;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

/**
 * Chat list row with uid, transaction type icon and a single avatar.
 */
public class MCCV4ViewHolder extends RecyclerView.ViewHolder {
    CircleImageView head1;
    TextView timeAgo, chatName, message, totalUnseen, tvUId;
    Circle head3;
    ImageView pf1, pf2, pf3, imgStatus;

    public MCCV4ViewHolder(View itemView) {
        super(itemView);
        tvUId = (TextView) itemView.findViewById(R.id.uid);
        timeAgo = (TextView) itemView.findViewById(R.id.time_ago);
        totalUnseen = (TextView) itemView.findViewById(R.id.total_unseen);
        message = (TextView) itemView.findViewById(R.id.message);
        chatName = (TextView) itemView.findViewById(R.id.chat_name);
        head1 = (CircleImageView) itemView.findViewById(R.id.head_1);
        head3 = (Circle) itemView.findViewById(R.id.head_3);

        pf1 = (ImageView) itemView.findViewById(R.id.head_3_a);
        pf2 = (ImageView) itemView.findViewById(R.id.head_3_b);
        pf3 = (ImageView) itemView.findViewById(R.id.head_3_c);
        imgStatus = (ImageView) itemView.findViewById(R.id.img_status);
    }

    public void bind(final ChatListModelV4 model, final RecyclerOnItemClick onItemClick) {
        // Uid 42 shows "# 42".
        tvUId.setText(String.format(Locale.ENGLISH, "# %s", model.getUid()));
        timeAgo.setText(String.format(Locale.ENGLISH, "%s", model.getTimeAgo()));
        message.setText(String.format(Locale.ENGLISH, "%s", model.getMessage()));
        chatName.setText(String.format(Locale.ENGLISH, "%s", model.getChatName()));

        // POF, PUF and DLF pick an icon. Any other non-null code keeps the icon visible with
        // whatever image it had before.
        if (null != model.getTransactionTypeCd()) {
            imgStatus.setVisibility(View.VISIBLE);
            switch (model.getTransactionTypeCd()) {
                case "POF":
                    imgStatus.setImageResource(R.drawable.ic_dine_in_grey_24dp);
                    break;
                case "PUF":
                    imgStatus.setImageResource(R.drawable.ic_take_out_grey_24);
                    break;
                case "DLF":
                    imgStatus.setImageResource(R.drawable.ic_delivery_grey_24dp);
                    break;
            }
        } else {
            imgStatus.setVisibility(View.GONE);
        }

        totalUnseen.setVisibility(model.getUnseen() == 0 ? View.GONE : View.VISIBLE);
        totalUnseen.setText(String.format(Locale.ENGLISH, "%d", model.getUnseen()));
        timeAgo.setTextColor(model.getUnseen() == 0
                ? Color.parseColor("#9E9E9E") : Color.parseColor("#000000"));

        // This row always uses the single avatar; the three-part circle stays hidden.
        head1.setVisibility(View.VISIBLE);
        head3.setVisibility(View.GONE);

        // Without a login, myPhotoUrl stays "", so any non-empty URL counts as another user's photo.
        String myPhotoUrl = "";
        try {
            myPhotoUrl = AppSharedPreferences.getLoginModel(itemView.getContext()).getUserProfilePhoto();
        } catch (AppSharedPreferences.NeedLoginException e) {
            e.printStackTrace();
        }
        // show the first profile photo that isn't the logged-in user's own
        for (int i = 0; i < model.getUrlProfile().length(); i++) {
            // If the array is empty or every URL equals the user's photo, nothing loads and head1
            // keeps its current image.
            if (!model.getUrlProfile().optString(i).equals(myPhotoUrl)) {
                Glide.with(itemView.getContext())
                        .load(model.getUrlProfile().optString(i))
                        .into(head1);
                break;
            }
        }

        // Rebuilt on each bind so the click passes the current model.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.onItemClick(getAdapterPosition(), model);
            }
        });

    }
}
