/*
 * Shows one invited user as a circular profile photo and a first-name label, colored by the user's
 * invitation status. The holder can inflate its own layout from a context or wrap a given view.
 * bind sets the name at once and starts an asynchronous image load, then picks text, tint and
 * border colors from the status code. Because the image arrives later and holders are reused, the
 * bound user is kept in a field and compared when the image is ready, so a late result for an
 * earlier user is dropped.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.group_order;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.helper.ImageHelper;
import com.dorlevex.tesjorapp.model.user.TesjorUser;

import de.hdodenhof.circleimageview.CircleImageView;

public class InvitedHolder extends RecyclerView.ViewHolder {

    private CircleImageView profile;
    private TextView username;
    /**
     * The user most recently passed to bind. The image callback compares against it by reference.
     */
    private TesjorUser boundUser;

    public InvitedHolder(Context context) {
        // With a null parent, the layout_ attributes on the layout's root are not applied when
        // inflating.
        this(LayoutInflater.from(context).inflate(R.layout.invite_holder, null, false));
    }

    public InvitedHolder(View itemView) {
        super(itemView);

        profile = (CircleImageView) itemView.findViewById(R.id.profile);
        username = (TextView) itemView.findViewById(R.id.username);

    }

    public void bind(TesjorUser inviteUser) {
        username.setText(inviteUser.getFirstName());
        boundUser = inviteUser;
        final TesjorUser requestedUser = inviteUser;
        ImageHelper.loadUrl(itemView.getContext(), inviteUser.getProfilePhoto(), new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // This is a reference check. If the holder was rebound to another user before this
                // load finished, the drawable is ignored, so the photo of a reused row never
                // switches to a user it no longer shows.
                if (boundUser == requestedUser) {
                    profile.setImageDrawable(resource);
                }
            }
        });

        // The status string picks one of three styles. Name text, label tint and photo border are
        // always set together, so a reused holder never keeps colors from its previous user.
        switch (inviteUser.getStatus()) {
            case "ACT":
                username.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
                username.setBackgroundTintList(ContextCompat.getColorStateList(itemView.getContext(), R.color.colorPrimary));
                profile.setBorderColor(ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary));
                break;
            case "REJ":
                username.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
                username.setBackgroundTintList(ContextCompat.getColorStateList(itemView.getContext(), R.color.red));
                profile.setBorderColor(ContextCompat.getColor(itemView.getContext(), R.color.red));
                break;
            // Any status other than ACT or REJ gets black text on light grey.
            default:
                username.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black));
                username.setBackgroundTintList(ContextCompat.getColorStateList(itemView.getContext(), R.color.grey_light));
                profile.setBorderColor(ContextCompat.getColor(itemView.getContext(), R.color.grey_light));
                break;
        }
    }
}
