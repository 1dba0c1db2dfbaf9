/*
 * Lists branches from a JSON array, one card per object showing its name, a fixed blue color
 * marker and its distance in kilometres when positive. Binding stores each branch's id as the
 * row's tag, and the view holder forwards row taps to the OnItemClickListener along with the
 * adapter position.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.restaurant;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.utils.JSONUtils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewBrandAdapter extends RecyclerView.Adapter<ViewBrandAdapter.ViewBrandViewHolder> {

    /**
     * The constructor replaces this empty array with the caller's, which may be null; getItemCount
     * then reports zero rows.
     */
    private JSONArray datas = new JSONArray();
    private OnItemClickListener mItemClickListener;

    public ViewBrandAdapter(JSONArray datas, OnItemClickListener itemClickListener) {
        this.datas    = datas;
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public ViewBrandAdapter.ViewBrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.branch_list_item, parent, false);
        return new ViewBrandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewBrandViewHolder holder, int position) {
        JSONObject item = JSONUtils.optJSONObject(datas, position);

        // Every row gets the same marker color.
        String color = "#3b78e7";
        if(!TextUtils.isEmpty(color)){
            holder.cvColorCode.setCardBackgroundColor(Color.parseColor(color));
        }

        holder.tvBranchName.setText(item.optString("name"));
        // optInt returns 0 when the object has no id.
        holder.itemView.setTag(item.optInt("id"));

        // optDouble falls back to 0 when the distance is missing or not numeric, and zero or
        // negative distances leave the text blank; 3.456 shows as "3.46 km", with Locale.US
        // forcing a dot as decimal separator.
        double dis = item.optDouble("distance", 0);
        if ( dis > 0 ) {
            holder.tvBranchLength.setText(String.format(Locale.US, "%.2f km", dis ));
        } else {
            // Clears the text so a recycled row does not keep the previous branch's distance.
            holder.tvBranchLength.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return datas != null ? datas.length() : 0;
    }

    public class ViewBrandViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CardView cvColorCode;
        private TextView tvBranchName;
        private TextView tvBranchLength;

        public ViewBrandViewHolder(View itemView) {
            super(itemView);
            cvColorCode   = (CardView) itemView.findViewById(R.id.cv_color_code);
            tvBranchName  = (TextView) itemView.findViewById(R.id.tv_branch_name);
            tvBranchLength= (TextView) itemView.findViewById(R.id.tv_branch_length);

            // The whole row is clickable, not just the text.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored when no listener was given; the position is read at click time, so
            // it reflects the row's current place.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Implemented by the caller to receive the tapped row view and its adapter position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
