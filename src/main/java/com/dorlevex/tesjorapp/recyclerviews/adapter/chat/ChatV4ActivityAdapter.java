/*
 * Feeds a RecyclerView of chat rows and picks one of three row layouts for each item from its chat
 * type code. Items are appended through addItem. setUnreadChat updates one row's last message and
 * unseen count in place. Each of these fires the matching RecyclerView notification.
 * getItemViewType maps the code to a view type, onCreateViewHolder inflates the layout for that
 * type, and onBindViewHolder picks the bind call by holder class. The one shared click listener
 * goes to every row.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.interfaces.RecyclerOnItemClick;
import com.dorlevex.tesjorapp.model.ChatListModelV4;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.chat.GOCV4ViewHolder;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.chat.MCCV4ViewHolder;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.chat.NOCV4ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChatV4ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType. Codes that match none of them get 3, which has no
     * constant of its own.
     */
    private static final int GOC = 0;
    private static final int MCC = 1;
    private static final int NOC = 2;
    private List<ChatListModelV4> chatLists = new ArrayList<>();
    private RecyclerOnItemClick onItemClick;

    public ChatV4ActivityAdapter(Context ctx) {

    }

    public void addItem(List<ChatListModelV4> items) {
        chatLists.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Builds a probe that holds only chatId and finds its entry with indexOf, so a match depends
     * on how ChatListModelV4 defines equals. On a hit the stored item is changed, only that row is
     * redrawn, and the method returns true. With no match, or if anything throws, it returns false
     * and nothing changes.
     */
    public boolean setUnreadChat(int chatId, int totalUnSeen, String msg) {
        ChatListModelV4 tmp = new ChatListModelV4();
        tmp.setId(chatId);
        try {
            int index = chatLists.indexOf(tmp);
            if (index > -1) {
                tmp = chatLists.get(index);
                tmp.setMessage(msg);
                tmp.setUnseen(totalUnSeen);
                notifyItemChanged(index);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void clear() {
        chatLists.clear();
        notifyDataSetChanged();
    }

    /**
     * The listener is handed to each holder when it is bound, so rows already bound keep whatever
     * listener they were given until they are bound again.
     */
    public void setOnItemClick(RecyclerOnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // The code is upper-cased first, so "goc" and "GOC" both select the GOC layout.
        switch (chatLists.get(position).getChatTypeCd().toUpperCase()) {
            case "GOC":
                type = GOC;
                break;
            case "MCC":
                type = MCC;
                break;
            case "NOC":
                type = NOC;
                break;
            default:
                type = 3;
        }
        return type;
    }

    /**
     * Returns the live backing list, so edits made through it reach the adapter without any change
     * notification.
     */
    public List<ChatListModelV4> getChatLists() {
        return chatLists;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case GOC:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_chat_item_goc, parent, false);
                holder = new GOCV4ViewHolder(view);
                break;
            case MCC:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_chat_item_mcc, parent, false);
                holder = new MCCV4ViewHolder(view);
                break;
            // Covers NOC and the fallback type 3, so unknown chat codes are drawn with the NOC
            // layout.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_chat_item_noc, parent, false);
                holder = new NOCV4ViewHolder(view);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GOCV4ViewHolder) {
            GOCV4ViewHolder gocViewHolder = (GOCV4ViewHolder) holder;
            gocViewHolder.bind(chatLists.get(position), onItemClick);
        } else if (holder instanceof MCCV4ViewHolder) {
            MCCV4ViewHolder mccViewHolder = (MCCV4ViewHolder) holder;
            mccViewHolder.bind(chatLists.get(position), onItemClick);
        } else {
            NOCV4ViewHolder nocViewHolder = (NOCV4ViewHolder) holder;
            nocViewHolder.bind(chatLists.get(position), onItemClick);
        }
    }


    @Override
    public int getItemCount() {
        return chatLists.size();
    }
}
