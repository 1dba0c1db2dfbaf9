/*
 * Loads a merchant's photo gallery and shows each photo as a tappable cover image in a list. The
 * constructor starts a GetMerchantDetailsRequester request for the brand and merchant right away,
 * with this adapter as both the success and the error listener. A success replaces the data with
 * the response's "photo_galleries" array and redraws the whole list. An error shows a short toast.
 * Until a response arrives `photos` is null, so the list has no rows. A tap reports the row
 * position and the photo string to the listener given to setOnItemClick.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryViewHolder> implements Response.ErrorListener, Response.Listener<JSONObject> {

    private Context context;
    private JSONArray photos;

    private RecyclerOnItemClick onItemClick;

    /**
     * The context is kept for the error toast and for Glide loads in onBindViewHolder, so it must
     * stay usable for as long as the adapter does.
     */
    public GalleryAdapter(Context context, int brandID, int merchantID) {
        this.context = context;

        GetMerchantDetailsRequester getMerchantDetailsRequester = new GetMerchantDetailsRequester(context);
        getMerchantDetailsRequester.setBrandId(brandID);
        getMerchantDetailsRequester.setMerchantID(merchantID);
        getMerchantDetailsRequester.setOnErrorListener(this);
        getMerchantDetailsRequester.getPhotos(this);
    }

    @Override
    public void onResponse(JSONObject response) {
        // optJSONArray returns null when the key is missing or is not an array; in that case
        // getItemCount falls back to 0 and the list empties.
        addPhotos(response.optJSONArray("photo_galleries"));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(context, "Could not load photos", Toast.LENGTH_SHORT).show();
    }

    @NonNull
    @Override
    public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
        return new GalleryViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull final GalleryViewHolder holder, int position) {
        // optString turns a non-string entry into its string form, and gives an empty string for
        // an index that is out of range.
        Glide.with(context).load(photos.optString(position)).into(holder.ivGalleryCover);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row was bound, so it
                // stays correct after other rows move; the photo string is looked up again from
                // that position.
                onItemClick.onItemClick(holder.getAdapterPosition(),photos.optString(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos == null?0:photos.length();
    }

    /**
     * Replaces the whole array rather than appending, then redraws every row.
     */
    public void addPhotos(JSONArray photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void setOnItemClick(RecyclerOnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
