/*
 * Shows the user's favourite restaurants as a paged, pull-to-refresh list and lets the user
 * unfavourite or open each one. getFavorite fetches pages of limit rows through
 * GetUserFavoriteRequester, parses each with Gson into RestaurantFavModel and appends the rows to
 * the inner adapter, and the adapter asks for the next page as its last rows are bound. isLoading
 * and isDone gate each call to getFavorite, and mOffset holds the offset of the last requested
 * page, which removeResFav moves back by one after a row is removed on the server. Tapping a row
 * opens either a transaction-type picker or the restaurant detail screen.
 */
package com.dorlevex.tesjorapp.fragment.restaurant;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.FavoriteActivity;
import com.dorlevex.tesjorapp.activities.RestaurantDetailActivity;
import com.dorlevex.tesjorapp.dialog.PopUpTransactionDialog;
import com.dorlevex.tesjorapp.fragment.BaseFragment;
import com.dorlevex.tesjorapp.model.SearchPopularItem;
import com.dorlevex.tesjorapp.model.favorite.restaurant.RestaurantFavItemModel;
import com.dorlevex.tesjorapp.model.favorite.restaurant.RestaurantFavModel;
import com.dorlevex.tesjorapp.model.requesters.GetUserFavoriteRequester;
import com.dorlevex.tesjorapp.model.requesters.ToggleFavoritesRequester;
import com.dorlevex.tesjorapp.views.MerchantOptionView;
import com.dorlevex.tesjorapp.views.TesjorErrorHandleView;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RestaurantFavFragment extends BaseFragment {

    private SwipeRefreshLayout swiperefresh_favorite;
    /**
     * Set only when the host is a FavoriteActivity; the remove-confirmation dialog needs it, so
     * tapping the icon does nothing while this is null.
     */
    private FavoriteActivity mFavoriteActivity;
    private FavoriteListAdapter adapter;
    /**
     * isLoading blocks overlapping requests until the success or error callback runs. isDone is
     * set once a page returns fewer than limit rows and stays set until a swipe refresh clears it,
     * so onResume alone won't reload after the last page has arrived.
     */
    private boolean isLoading;
    private boolean isDone;
    private int limit = 10;
    /**
     * Offset of the most recently requested page. The next page is requested at limit + mOffset,
     * and a successful response while this is 0 replaces the list instead of appending to it.
     */
    private int mOffset = 0;
    private TextView txtNoData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FavoriteActivity)
            mFavoriteActivity = (FavoriteActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_restaurant_fav, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerview_favorite;
        TesjorErrorHandleView errHandleView;
        recyclerview_favorite = (RecyclerView) view.findViewById(R.id.recyclerView_res_fav);
        errHandleView = (TesjorErrorHandleView) view.findViewById(R.id.errorHandleView);
        swiperefresh_favorite = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh_res_fav);
        txtNoData = (TextView) view.findViewById(R.id.txt_no_data);

        errHandleView.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerview_favorite.setLayoutManager(linearLayoutManager);
        adapter = new FavoriteListAdapter();
        recyclerview_favorite.setAdapter(adapter);

        swiperefresh_favorite.setColorSchemeResources(R.color.colorPrimary);
        // The spinner is shown before the first load, and onResume issues that load.
        swiperefresh_favorite.setRefreshing(true);
        swiperefresh_favorite.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing isDone lets the reload run even after the last page was reached; a
                // refresh made while a request is still running is dropped by the isLoading check.
                isDone = false;
                getFavorite(0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from offset 0 each time the fragment resumes, unless a request is running or the
        // last page was already reached.
        getFavorite(0);
    }

    private void getFavorite(int offset) {
        if (isLoading || isDone) return;
        isLoading = true;
        mOffset = offset;
        swiperefresh_favorite.setRefreshing(true);
        GetUserFavoriteRequester request = new GetUserFavoriteRequester(getContext());
        request.setLimit(limit);
        request.setOffset(offset);
        request.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoading = false;
                swiperefresh_favorite.setRefreshing(false);
                // On failure the empty text appears only when no rows are on screen, so a failed
                // next page keeps the rows already loaded.
                if (adapter.getItemCount() == 0) txtNoData.setVisibility(View.VISIBLE);
            }
        });
        request.getMerchant(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                isLoading = false;
                swiperefresh_favorite.setRefreshing(false);
                // A first-page response replaces the list; later pages are appended.
                if (mOffset == 0) adapter.clear();
                RestaurantFavModel favModel = new Gson().fromJson(String.valueOf(response), RestaurantFavModel.class);
                // The empty text shows only when this page is empty and the adapter holds nothing,
                // which after a first-page clear means the user has no favourites.
                txtNoData.setVisibility(favModel.getData().size() == 0 && adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                adapter.addAllItem(favModel.getData());
                adapter.notifyDataSetChanged();
                // A short page ends paging: with limit 10, a page of 7 rows sets isDone and stops
                // further prefetches.
                if (favModel.getData().size() < limit) {
                    isDone = true;
                }
            }
        });
    }

    /**
     * Swaps the icon at once and then sends the toggle request. On error it shows the server
     * message and puts the favourited icon back; on success it drops row pos from the adapter. pos
     * is the position read when the dialog's OK was pressed.
     */
    private void removeResFav(final ImageView favIcon, final int pos) {
        favIcon.setImageResource(R.drawable.ic_fav);
        ToggleFavoritesRequester toggleRequester = new ToggleFavoritesRequester(getContext());
        toggleRequester.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The fragment may be detached by the time the error arrives, so the toast is
                // skipped when there is no context.
                if (getContext() != null)
                    Toast.makeText(getContext(), TesjorSuperRequest.getErrorMessageFrom(error), Toast.LENGTH_SHORT).show();
                favIcon.setImageResource(R.drawable.ic_favd);
            }
        });
        toggleRequester.favoriteMerchant(adapter.getItem(pos).getReferenceId(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                adapter.removeItemPosition(pos);
                // The server list has shifted by one, so the next page starts one earlier.
                mOffset--;
                // Removing the last remaining row shows the empty text.
                if (adapter.getItemCount() == 0) txtNoData.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Row view that binds one favourite from the adapter and handles taps on both the row and its
     * favourite icon, telling the two apart by view id in onClick.
     */
    private class FavoriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView restaurantDistance;
        private ImageView image_banner;
        private ImageView image_logo;
        private TextView text_merchantTitle;
        private TextView text_location;
        private ImageView favoriteIconLayout;
        private MerchantOptionView mMerchantOptionView;

        private FavoriteViewHolder(View itemView) {
            super(itemView);
            mMerchantOptionView = (MerchantOptionView) itemView.findViewById(R.id.merchant_option_menu);
            restaurantDistance = (TextView) itemView.findViewById(R.id.restaurant_item_bottom_text_long_distance);
            favoriteIconLayout = (ImageView) itemView.findViewById(R.id.favorite_up);
            image_banner = (ImageView) itemView.findViewById(R.id.restaurant_item_Img_Background);
            text_merchantTitle = (TextView) itemView.findViewById(R.id.restaurant_item_text_name);
            image_logo = (ImageView) itemView.findViewById(R.id.restaurant_item_Img_Logo);
            text_location = (TextView) itemView.findViewById(R.id.restaurant_item_Text_Location);
            // In this list the distance label is always hidden and the favourite icon is always
            // shown.
            restaurantDistance.setVisibility(View.GONE);
            favoriteIconLayout.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(this);
            favoriteIconLayout.setOnClickListener(this);
        }

        private void onBind() {
            // Reads the item at the holder's current adapter position. getItem returns null on an
            // empty list, and in that case nothing is bound.
            RestaurantFavItemModel item = adapter.getItem(getAdapterPosition());
            if (item != null) {
                //Image Logo
                Glide.with(getContext()).load(item.getLogo() == null ? "" : item.getLogo().getMedium())
                        .placeholder(R.mipmap.ic_default_logo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.mipmap.ic_default_logo)
                        .dontAnimate()
                        .into(image_logo);
                // MerchantOptionView gets the same merchant's thumbnail, name, 360 video, id and
                // coordinates, so it matches the row it sits in.
                mMerchantOptionView.setLogoUrl(item.getLogo() == null ? "" : item.getLogo().getThumbnail());
                // Image Banner
                Glide.with(getContext()).load(item.getBanner() == null ? "" : item.getBanner().getMedium())
                        .placeholder(R.mipmap.bg_default_banner_m)
                        .error(R.mipmap.bg_default_banner_m)
                        .into(image_banner);
                //Text Title Merchant
                String name = item.getReferenceName();
                text_merchantTitle.setText(name);
                mMerchantOptionView.setMerchantName(name);
                //Text Location
                text_location.setText(item.getCityName());
                mMerchantOptionView.setVideo360(item.getVideo360());
                mMerchantOptionView.setMerchantId(item.getReferenceId());
                mMerchantOptionView.setLocation(item.getLatitude(), item.getLongitude());
            }
        }

        @Override
        public void onClick(View view) {
            // A tap on the icon asks for confirmation before removing; any other tap, on the row
            // itself, opens the merchant.
            if (view.getId() == R.id.favorite_up) {
                if (mFavoriteActivity != null) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mFavoriteActivity);
                    dialog.setTitle("Tesjor");
                    dialog.setMessage("Do you want to remove it from favorite list?");
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The position is read when OK is pressed, so it reflects any rows
                            // removed while the dialog was open.
                            removeResFav(favoriteIconLayout, getAdapterPosition());
                        }
                    });
                    dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            } else {
                RestaurantFavItemModel data = adapter.getItem(getAdapterPosition());
                // transactionTypeCd holds types separated by '|'. Two or more parts, for example
                // two values joined by '|' giving length 2, open the picker dialog with a
                // SearchPopularItem built from this favourite. A single value goes straight to the
                // detail screen with that type.
                if (data.getTransactionTypeCd().split("\\|").length > 1) {
                    SearchPopularItem item = new SearchPopularItem();
                    item.setId(data.getBrandId());
                    item.setBrandId(data.getBrandId());
                    item.setMerchantId(data.getReferenceId());
                    item.setName(data.getReferenceName());
                    item.setMerchantLogo(data.getLogo() == null ? "" : data.getLogo().getMedium());
                    item.setTransactionTypeCd(data.getTransactionTypeCd());
                    new PopUpTransactionDialog(getContext()).show(view, item, "RestaurantFavFragment");
                } else {
                    RestaurantDetailActivity.launch(view.getContext(), data.getBrandId(), data.getReferenceId(), -1, data.getTransactionTypeCd());
                }
            }
        }
    }

    /**
     * Keeps the favourites in itemList. clear sets the list to null and addAllItem recreates it,
     * and getItemCount treats null as zero between the two calls.
     */
    private class FavoriteListAdapter extends RecyclerView.Adapter<FavoriteViewHolder> {

        private List<RestaurantFavItemModel> itemList;

        public FavoriteListAdapter() {
            itemList = new ArrayList<>();
        }

        public void addAllItem(List<RestaurantFavItemModel> items) {
            if (this.itemList == null) this.itemList = new ArrayList<>();
            this.itemList.addAll(items);
            notifyDataSetChanged();
        }

        private RestaurantFavItemModel getItem(int pos) {
            // Returns null when the list is empty; an out-of-range pos on a non-empty list still
            // throws.
            return itemList.size() != 0 ? itemList.get(pos) : null;
        }

        @Override
        public int getItemCount() {
            return itemList != null ? itemList.size() : 0;
        }

        @Override
        public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.restaurant_item, parent, false);
            return new FavoriteViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(FavoriteViewHolder holder, int position) {
            holder.onBind();
            // Binding any of the last three rows prefetches the next page. With 10 rows, positions
            // 7, 8 and 9 each call getFavorite(10 + mOffset), and the isLoading/isDone guard drops
            // the repeats.
            if (position > getItemCount() - 4) getFavorite(limit + mOffset);
        }

        public void clear() {
            this.itemList = null;
        }

        /**
         * notifyItemRemoved updates only this row instead of rebinding the whole list.
         */
        public void removeItemPosition(int adapterPosition) {
            itemList.remove(adapterPosition);
            notifyItemRemoved(adapterPosition);
        }
    }
}
