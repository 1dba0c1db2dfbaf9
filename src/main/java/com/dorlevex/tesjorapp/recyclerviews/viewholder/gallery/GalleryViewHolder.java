/*
 * Holds a gallery item's cover image and play-icon views. They are found once when the holder is
 * created, so an adapter can set them directly on each bind.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dorlevex.tesjorapp.R;

public class GalleryViewHolder extends RecyclerView.ViewHolder {

    public ImageView ivGalleryCover;
    public ImageView ivPlay;

    public GalleryViewHolder(View itemView) {
        super(itemView);

        ivGalleryCover = (ImageView) itemView.findViewById(R.id.ivGalleryCover);
        ivPlay = (ImageView) itemView.findViewById(R.id.ivPlay);
    }
}
