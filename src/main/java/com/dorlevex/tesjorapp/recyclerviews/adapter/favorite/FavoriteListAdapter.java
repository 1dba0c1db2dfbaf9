/*
 * Shows the user's favorite merchants as cards with logo, banner, name and city. Each card also
 * has a MerchantOptionView that carries the merchant's id, name, logo, 360 video and coordinates.
 * Items arrive through addItem, which swaps in the caller's list, or through addMore, which
 * appends and redraws. The isdone flag says whether more pages remain. Taps on a card or on its
 * heart icon go through the holder to the one OnItemClickListener set by the caller.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.model.favorite.FavoriteModel;
import com.dorlevex.tesjorapp.recyclerviews.adapter.BaseRecyclerView;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;
import com.dorlevex.tesjorapp.views.MerchantOptionView;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListAdapter extends BaseRecyclerView {
    /**
     * False while more pages may still come; getItemViewType reads it.
     */
    private boolean isdone;
    private Context mContext;
    private List<FavoriteModel> fList = new ArrayList<>();

    private OnItemClickListener itemClickListener;

    public FavoriteListAdapter(Context context){
        this.mContext = context;
    }
    public boolean isdone() {
        return isdone;
    }

    public void setIsdone(boolean isdone) {
        this.isdone = isdone;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes on either side,
     * including clearItem, affect both. No redraw is triggered here, so the caller must notify.
     */
    public void addItem(List<FavoriteModel> list){
        fList = list;
    }

    /**
     * Returns true when the list holds at least one item; it does not return a size.
     */
    public boolean getListSize(){
        return fList.size() != 0;
    }
    /**
     * Empties the list without notifying, so the old rows stay on screen until the next notify.
     */
    public void clearItem(){
        fList.clear();
    }
    public void addMore(List<FavoriteModel> list){
        fList.addAll(list);
        notifyDataSetChanged();
    }

    public List<FavoriteModel> getfList() {
        return fList;
    }

    @Override
    public int getItemViewType(int position) {
        // 1 marks the trailing item while more pages are still expected
        return !isdone() && position >= fList.size() -1 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return fList.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored here: every position, including the trailing one, gets the same
        // restaurant card layout.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.restaurant_item, parent, false);
        return new FavoriteViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        FavoriteViewHolder fvh = (FavoriteViewHolder)holder;
        FavoriteModel.Object obj = fList.get(position).getObject();

        // Rows whose object is null are left untouched, so a recycled holder keeps whatever the
        // previous item drew.
        if(obj != null) {
            String logo = obj.getLogo();
            String banner = fList.get(position).getObject().getBanner();

            // Placeholder and error both use the default logo, so a missing or failing URL still
            // shows a logo. dontAnimate skips the fade-in when a recycled row reloads its image.
            Glide.with(mContext).load(logo)
                            .placeholder(R.mipmap.ic_default_logo)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.mipmap.ic_default_logo)
                            .dontAnimate()
                            .into(fvh.image_logo);
            fvh.mMerchantOptionView.setLogoUrl(logo);


            Glide.with(mContext)
                    .load(banner)
                    .placeholder(R.mipmap.bg_default_banner_m)
                    .error(R.mipmap.bg_default_banner_m)
                    .into(fvh.image_banner);

            String name = obj.getName();
            // The literal string "null" counts as no name, and in that case the title is cleared.
            if(name != null && !name.equals("null")){
                fvh.text_merchantTitle.setText(name);
                fvh.mMerchantOptionView.setMerchantName(name);
            } else {
                fvh.text_merchantTitle.setText("");
                fvh.mMerchantOptionView.setMerchantName("");
            }

            fvh.text_location.setText(obj.getCityName());

            // Both branches leave a 360 video value on the option view; an empty value is passed
            // on as an empty string.
            if(!obj.getVideo360().isEmpty()){
                fvh.mMerchantOptionView.setVideo360(obj.getVideo360());
            } else {
                fvh.mMerchantOptionView.setVideo360("");
            }

            fvh.mMerchantOptionView.setMerchantId(obj.getMerchantId());

            // Coordinates are set only when both strings are non-empty. Each one is parsed with
            // Double.parseDouble, for example "25.03" becomes 25.03.
            if(!obj.getLatitude().isEmpty() && !obj.getLongitude().isEmpty())
            fvh.mMerchantOptionView.setLocation(Double.parseDouble(obj.getLatitude()), Double.parseDouble(obj.getLongitude()));
        }
    }
    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }


    public interface OnItemClickListener{
        void onItemClick(View v, int position);
    }

    /**
     * Looks up the card's views once, hides the distance text and shows the heart icon. Clicks on
     * both the card and the icon are sent to this holder.
     */
    private class FavoriteViewHolder extends BaseViewHolder implements View.OnClickListener {
        private MerchantOptionView mMerchantOptionView;

        TextView restaurantDistance;
        ImageView favoriteIconLayout;
        ImageView image_banner;
        TextView text_merchantTitle;
        ImageView image_logo;
        TextView text_rate;
        TextView text_location;



        FavoriteViewHolder(View itemView) {
            super(itemView);

            mMerchantOptionView = (MerchantOptionView)itemView.findViewById(R.id.merchant_option_menu);
            restaurantDistance = (TextView) itemView.findViewById(R.id.restaurant_item_bottom_text_long_distance);
            favoriteIconLayout = (ImageView)itemView.findViewById(R.id.favorite_up);

            image_banner = (ImageView)itemView.findViewById(R.id.restaurant_item_Img_Background);
            text_merchantTitle = (TextView)itemView.findViewById(R.id.restaurant_item_text_name);
            image_logo = (ImageView)itemView.findViewById(R.id.restaurant_item_Img_Logo);
            text_rate = (TextView)itemView.findViewById(R.id.restaurant_item_bottom_Txt_Rate);
            text_location = (TextView) itemView.findViewById(R.id.restaurant_item_Text_Location);

            restaurantDistance.setVisibility(View.GONE);
            favoriteIconLayout.setVisibility(View.VISIBLE);

            itemView.setOnClickListener(this);
            favoriteIconLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The clicked view is passed along so the listener can tell the card from the heart
            // icon. getAdapterPosition can return NO_POSITION (-1) while the row is being removed
            // or a layout is still pending.
            if(itemClickListener!=null){
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

}
