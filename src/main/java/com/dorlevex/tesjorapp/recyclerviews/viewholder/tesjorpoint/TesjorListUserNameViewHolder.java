/*
 * Holds the avatar image view and the name text view of a list row, looked up once when the holder
 * is built so that binding code can fill them directly.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.tesjorpoint;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;

public class TesjorListUserNameViewHolder extends BaseViewHolder implements View.OnClickListener {

    public ImageView image_avatar;
    public TextView text_name;

    /**
     * Both views are found by id inside itemView, and findViewById gives null for an id the row
     * layout lacks.
     */
    public TesjorListUserNameViewHolder(View itemView) {
        super(itemView);
        image_avatar = itemView.findViewById(R.id.item_avatar);
        text_name = itemView.findViewById(R.id.item_name);
    }

    @Override
    public void onClick(View view) {

    }
}
