/*
 * Shows the users invited to a group order, followed by one text-input row that is always last.
 * The item count is the number of invited users plus one; positions below that number are user
 * rows and the final position is the input row. The input holder gets a reference to this adapter,
 * so it can reach `textQuery` and the add and remove methods. Users are matched by user id, not by
 * object identity.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.group_order;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dorlevex.tesjorapp.model.user.TesjorUser;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.group_order.InvitedHolder;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.group_order.InvitedInputHolder;

import java.util.ArrayList;
import java.util.List;

public class InvitedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the adapter; addAllItems copies elements into it instead of keeping the caller's
     * list.
     */
    private List<TesjorUser> inviteUsers = new ArrayList<>();
    private static final int INPUT_TEXT = 0;
    private static final int USER_INVITED = 1;
    private String textQuery;

    /**
     * Matches by user id, so a different object for the same user is still removed; the whole list
     * is then redrawn.
     */
    public void removeItem(@NonNull TesjorUser inviteUser) {
        for (int i = 0; i < inviteUsers.size(); i++ ) {
            if (inviteUsers.get(i).getUserId() == inviteUser.getUserId()) {
                inviteUsers.remove(i);
            }
        }
        notifyDataSetChanged();
    }
    /**
     * The position must lie between 0 and the current number of users, so the input row stays at
     * the end.
     */
    public void addItem(@NonNull TesjorUser inviteUser, int position) {
        inviteUsers.add(position, inviteUser);
        // The query is cleared and the input row, always last, is rebound so it starts empty after
        // an invite is added.
        setTextQuery("");
        notifyItemInserted(position);
        // After the insert the count is the number of users plus one, so this index is the input
        // row.
        notifyItemChanged(getItemCount() - 1, getItemCount());
    }
    public void addAllItems(@NonNull List<TesjorUser> inviteUsers) {
        this.inviteUsers.clear();
        this.inviteUsers.addAll(inviteUsers);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With two invited users, positions 0 and 1 are user rows and position 2 is the input row.
        return position < inviteUsers.size() ?
                USER_INVITED :
                INPUT_TEXT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == INPUT_TEXT ?
                new InvitedInputHolder(parent.getContext(), this) :
                new InvitedHolder(parent.getContext());
    }

    /**
     * Removes the last invited user, never the input row; an empty list is left unchanged.
     */
    public void removeLastItem() {
        if (!inviteUsers.isEmpty()) {
            inviteUsers.remove(inviteUsers.size() - 1);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InvitedInputHolder) {
            ((InvitedInputHolder) holder).bind();
        } else ((InvitedHolder) holder).bind(this.inviteUsers.get(position));
    }

    @Override
    public int getItemCount() {
        // The extra one is the input row, so an empty invite list still shows one row.
        return inviteUsers.size() + 1;
    }

    public boolean isSelectedUser(int userid) {
        for (int i = 0; i < inviteUsers.size(); i++) {
            if (inviteUsers.get(i).getUserId() == userid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null until setTextQuery is first called, for example by addItem.
     */
    public String getTextQuery() {
        return textQuery;
    }

    public void setTextQuery(String name) {
        this.textQuery = name;
    }
}
