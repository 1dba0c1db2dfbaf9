/*
 * Loads a merchant's video gallery and shows a thumbnail with a play icon for each video id in a
 * list, reusing the photo gallery row layout and holder. The constructor requests the videos for
 * the brand and merchant at once, with this adapter as both listeners. A success installs the
 * "video_galleries" array. A failure shows a toast. The item count is 0 while `videos` is null.
 * Each thumbnail URL is built from the id stored at that position. A tap passes the row position
 * and that id to the listener set through setOnItemClick.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.gallery;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.interfaces.RecyclerOnItemClick;
import com.dorlevex.tesjorapp.model.requesters.GetMerchantDetailsRequester;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.gallery.GalleryViewHolder;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoGalleryAdapter extends RecyclerView.Adapter<GalleryViewHolder> implements Response.ErrorListener, Response.Listener<JSONObject> {


    private Context context;
    private JSONArray videos;

    private RecyclerOnItemClick onItemClick;

    /**
     * The request is sent as soon as the adapter is built; rows appear only after onResponse calls
     * addVideos.
     */
    public VideoGalleryAdapter(Context context, int brandID, int merchantID) {
        this.context = context;

        GetMerchantDetailsRequester getMerchantDetailsRequester = new GetMerchantDetailsRequester(context);
        getMerchantDetailsRequester.setBrandId(brandID);
        getMerchantDetailsRequester.setMerchantID(merchantID);
        getMerchantDetailsRequester.setOnErrorListener(this);
        getMerchantDetailsRequester.getVideos(this);
    }

    @Override
    public void onResponse(JSONObject response) {
        // A missing or non-array key gives null here, which getItemCount treats as an empty list.
        addVideos(response.optJSONArray("video_galleries"));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(context, "Could not load videos", Toast.LENGTH_SHORT).show();
    }

    @NonNull
    @Override
    public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
        return new GalleryViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull final GalleryViewHolder holder, int position) {
        // The id is captured once per bind and reused by the click handler below, so a tap reports
        // the id that was shown when the row was bound.
        final String vId = videos.optString(position);
        // Made visible on every bind because the shared row layout is also used by the photo
        // gallery; this adapter never hides it again.
        holder.ivPlay.setVisibility(View.VISIBLE);
        // YouTube thumbnail of the video id
        Glide.with(context).load(String.format(Locale.US, "https://i.ytimg.com/vi/%s/hqdefault.jpg", vId)).into(holder.ivGalleryCover);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from getAdapterPosition at tap time, while the id comes from
                // the bind-time capture.
                onItemClick.onItemClick(holder.getAdapterPosition(), vId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos==null?0:videos.length();
    }

    /**
     * Replaces the current array instead of appending to it, and triggers a full redraw.
     */
    public void addVideos(JSONArray videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    public void setOnItemClick(RecyclerOnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
