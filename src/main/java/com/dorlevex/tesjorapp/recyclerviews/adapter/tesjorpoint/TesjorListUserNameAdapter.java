/*
 * Lists recently used transfer recipients, each with a round avatar, a full name, and an email or
 * phone number. addAllItem appends users and clear empties the list, and both rebind. A tap on a
 * row reports that row's adapter position to the listener set with setOnItemClickListener. Each
 * bind calls onBind with its position, and onBind does nothing here.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.tesjorpoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.realms.RecentTransferUserV2;
import com.dorlevex.tesjorapp.recyclerviews.adapter.BaseRecyclerView;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;
import com.dorlevex.tesjorapp.utils.ImageSizeSML;
import com.dorlevex.tesjorapp.views.CircleTransformation;

import java.util.ArrayList;
import java.util.List;

public class TesjorListUserNameAdapter extends BaseRecyclerView {

    private Context context;
    /**
     * The adapter owns this list. getUserList hands out the same object, so changes made through
     * it skip the notify calls.
     */
    private List<RecentTransferUserV2> mUserList = new ArrayList<>();
    public OnItemClickListener itemClickListener;

    public TesjorListUserNameAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends rather than replaces, so calling it again with the same page shows duplicate rows.
     */
    public void addAllItem(List<RecentTransferUserV2> list) {
        mUserList.addAll(list);
        notifyDataSetChanged();
    }

    public List<RecentTransferUserV2> getUserList() {
        return mUserList;
    }

    @Override
    public int getItemCount() {
        return mUserList.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_tesjor_users_recyclerview_items, parent, false);
        return new TesjorListUserNameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TesjorListUserNameViewHolder viewHolder = (TesjorListUserNameViewHolder) holder;
        RecentTransferUserV2 model = mUserList.get(position);

        // The default profile drawable shows while the small-size photo loads and also if loading
        // fails. Either image is cropped to a circle.
        Glide.with(context)
                .load(ImageSizeSML.toSmallSize(model.getProfilePhoto()))
                .placeholder(R.drawable.ic_default_profile)
                .error(R.drawable.ic_default_profile)
                .transform(new CircleTransformation(context))
                .into(viewHolder.image_avatar);

        // First and last names are joined with a space when both are present: "Ann" and "Lee" give
        // "Ann Lee", and a null part becomes empty.
        viewHolder.text_name.setText((model.getFirstName() != null ? model.getFirstName() : "") + (model.getFirstName() != null && model.getLastName() != null ? " " : "") + (model.getLastName() != null ? model.getLastName() : ""));

        // Only the exact lowercase text "null" counts as missing here. In that case the phone
        // number is shown instead, even if that is null too.
        if(model.getEmail() != null && !model.getEmail().equals("null")){
            viewHolder.text_email.setText(model.getEmail());
        } else {
            viewHolder.text_email.setText(model.getPhoneNumber());
        }


        // Runs after the row is filled.
        onBind(position);
    }

    public class TesjorListUserNameViewHolder extends BaseViewHolder implements View.OnClickListener {
        public ImageView image_avatar;
        public TextView text_name;
        public TextView text_email;

        public TesjorListUserNameViewHolder(final View itemView) {
            super(itemView);
            image_avatar = (ImageView) itemView.findViewById(R.id.item_avatar);
            text_name = (TextView) itemView.findViewById(R.id.item_name);
            text_email = (TextView) itemView.findViewById(R.id.item_email);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is pending,
            // and that value is passed on unchanged.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public void onBind(final int position) {
    }

    /**
     * Removes every user and rebinds, leaving an empty list.
     */
    public void clear() {
        mUserList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
