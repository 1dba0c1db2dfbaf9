/*
 * Shows users as selectable rows with name, ID, profile picture and a check box, while the
 * subclass keeps track of who is selected. Each bind and each tap asks onCheckSelectedUser for the
 * user's current state. A tap on a selected row calls removeUser and unchecks the box. A tap on
 * any other row calls addUser, and the box is checked only if addUser returns true. addAllItems
 * appends users and redraws, and clear empties the list.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.group_order;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.helper.ImageHelper;
import com.dorlevex.tesjorapp.model.user.TesjorUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Backing list for the rows; addAllItems appends to it and clear empties it, but it is never
     * replaced.
     */
    private List<TesjorUser> inviteUsers = new ArrayList<>();

    public UserListAdapter() {

    }

    /**
     * Appends instead of replacing, so passing the same users twice shows them twice;
     * notifyDataSetChanged then redraws every row.
     */
    public void addAllItems(List<TesjorUser> inviteUsers) {
        this.inviteUsers.addAll(inviteUsers);
        notifyDataSetChanged();
    }

    /**
     * Makes no notify call, so rows already on screen stay until something such as addAllItems
     * notifies the RecyclerView.
     */
    public void clear(){
        this.inviteUsers.clear();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((UserListHolder) holder).bind(inviteUsers.get(position));
    }

    @Override
    public int getItemCount() {
        return inviteUsers.size();
    }

    /**
     * The default reports every user as unselected, so unless it is overridden each tap goes to
     * addUser.
     */
    public boolean onCheckSelectedUser(TesjorUser inviteUser){
        return false;
    }

    /**
     * The returned value becomes the check box state, so returning false leaves the row unchecked
     * after a tap.
     */
    public abstract boolean addUser(TesjorUser inviteUser);

    public abstract void removeUser(TesjorUser inviteUser);

    private class UserListHolder extends RecyclerView.ViewHolder {

        private TextView username, userID;
        private CheckBox checkBox;
        private CircleImageView profile;

        UserListHolder(View itemView) {
            super(itemView);
            username = (TextView) itemView.findViewById(R.id.user_name);
            userID = (TextView) itemView.findViewById(R.id.user_id);
            profile = (CircleImageView) itemView.findViewById(R.id.profile);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb);
        }

        public void bind(final TesjorUser inviteUser) {

            userID.setText("ID: " + inviteUser.getUid());
            username.setText(inviteUser.getFirstName() + " " + inviteUser.getLastName());
            // TextUtils.isEmpty is true for both null and "", so either value shows the default
            // drawable.
            if (!TextUtils.isEmpty(inviteUser.getProfilePhoto())) {
                // The image arrives asynchronously through the SimpleTarget and is set on the
                // profile view only once it is ready.
                ImageHelper.loadUrl(itemView.getContext(), inviteUser.getProfilePhoto(), new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        profile.setImageDrawable(resource);
                    }
                });
            } else {
                profile.setImageResource(R.drawable.ic_default_profile);
            }
            // Selection is read again at every bind because holders are recycled across users.
            boolean isSelected = onCheckSelectedUser(inviteUser);
            checkBox.setChecked(isSelected);
            // The listener is replaced at each bind so it captures the user now shown in this row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is checked again at click time, because it may have changed since
                    // the row was bound.
                    boolean isSelected = onCheckSelectedUser(inviteUser);
                    if (isSelected) {
                        removeUser(inviteUser);
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(addUser(inviteUser));
                    }
                }
            });
        }
    }
}
