/*
 * Shows the user's favorite menu items in a swipe-to-refresh list and lets the user open, route
 * from, or unfavorite each one. onCreateView wires the views and requests the first page. The
 * requester answers through onResponse or onErrorResponse, which fill the inner adapter and stop
 * the spinner. The isLoading flag is shared by the request method and both callbacks, so only one
 * page request runs at a time. Each row holder reads its item back from the fragment's adapter by
 * adapter position, and the unfavorite flow removes the row from that same adapter once the server
 * confirms.
 */
package com.dorlevex.tesjorapp.fragment.restaurant;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.FavoriteActivity;
import com.dorlevex.tesjorapp.activities.MenuDetailActivity;
import com.dorlevex.tesjorapp.activities.RestaurantDetailActivity;
import com.dorlevex.tesjorapp.dialog.PopUpTransactionDialog;
import com.dorlevex.tesjorapp.fragment.BaseFragment;
import com.dorlevex.tesjorapp.model.SearchPopularItem;
import com.dorlevex.tesjorapp.model.favorite.menu.MenuFavItemModel;
import com.dorlevex.tesjorapp.model.favorite.menu.MenuFavModel;
import com.dorlevex.tesjorapp.model.requesters.GetUserFavoriteRequester;
import com.dorlevex.tesjorapp.model.requesters.ToggleFavoritesRequester;
import com.dorlevex.tesjorapp.utils.WrapContentLayoutManager;
import com.dorlevex.tesjorapp.views.TesjorErrorHandleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request results and pull-to-refresh arrive through the listener overrides below, since the
 * fragment registers itself for all three.
 */
public class MenuFavFragment extends BaseFragment implements Response.ErrorListener, Response.Listener<JSONObject>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set only when attached to a FavoriteActivity and otherwise left null, which the banner click
     * checks before launching details.
     */
    private FavoriteActivity mFavoriteActivity;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView txtNoData;

    private GetUserFavoriteRequester favoriteRequester;
    private MenuFavAdapter mAdapter;

    /**
     * True from the moment a page request is sent until either callback runs; while it is true,
     * getFavoriteList ignores further calls.
     */
    private boolean isLoading;
    /**
     * Offset of the page to request. Nothing here moves it past 0, so each request asks for the
     * first ten items and onResponse replaces the list rather than appending.
     */
    private int mOffSet = 0;

    public MenuFavFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FavoriteActivity) {
            mFavoriteActivity = (FavoriteActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_menu_fav, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefresh_menu_fav);
        RecyclerView mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView_menu_fav);

        TesjorErrorHandleView errHandleView = (TesjorErrorHandleView) mView.findViewById(R.id.errorHandleView);
        txtNoData = (TextView) mView.findViewById(R.id.txt_no_data);

        // The error view is hidden here; failures below show txtNoData instead of this view.
        errHandleView.setVisibility(View.GONE);

        favoriteRequester = new GetUserFavoriteRequester(getContext());

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        mAdapter = new MenuFavAdapter();

        WrapContentLayoutManager layoutManager = new WrapContentLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Shows the spinner before the first load, because setRefreshing(true) from code does not
        // call onRefresh; the callbacks turn it off.
        mSwipeRefreshLayout.setRefreshing(true);

        getFavoriteList(mOffSet);

        return mView;
    }

    /**
     * Requests one page of up to 10 menu favorites starting at offSet, with this fragment as both
     * result and error listener. A call made while a request is pending is dropped without
     * queueing, so a pull-to-refresh during the initial load just waits for that load's response
     * to stop the spinner.
     */
    private void getFavoriteList(int offSet) {
        if (!isLoading) {
            isLoading = true;
            favoriteRequester.setOffset(offSet);
            favoriteRequester.setLimit(10);
            favoriteRequester.setOnErrorListener(this);
            favoriteRequester.getMenu(this);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Clears the loading flag so a later pull-to-refresh can retry; rows from an earlier load
        // stay in the adapter while the no-data text is made visible.
        isLoading = false;
        mSwipeRefreshLayout.setRefreshing(false);
        txtNoData.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponse(JSONObject response) {
        isLoading = false;
        // For a first-page load the old rows go before the new page is added: clear() nulls the
        // list and addAll() then creates a fresh one.
        if (mOffSet == 0) mAdapter.clear();

        // Gson maps the JSON text onto MenuFavModel. txtNoData follows whether this page is empty:
        // a page with 0 items shows it, a page with 3 hides it.
        MenuFavModel item = new Gson().fromJson(String.valueOf(response), MenuFavModel.class);
        txtNoData.setVisibility(item.getData().size() != 0 ? View.GONE : View.VISIBLE);

        mAdapter.addAll(item.getData());
        // A full rebind is used because a first page may replace every row.
        mAdapter.notifyDataSetChanged();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Resets to the first page so onResponse replaces the list instead of appending to it.
        mOffSet = 0;
        getFavoriteList(mOffSet);
    }

    /**
     * Keeps the rows in a list that clear() sets to null. getItemCount() treats null as empty and
     * addAll() recreates the list, so nothing may read rows by position between clear() and
     * addAll().
     */
    public class MenuFavAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<MenuFavItemModel> items = new ArrayList<>();

        public void clear() {
            items = null;
        }

        public void addAll(List<MenuFavItemModel> data) {
            if (items == null) items = new ArrayList<>();

            items.addAll(data);
        }

        public MenuFavItemModel getItem(int position) {
            return items.get(position);
        }

        /**
         * Removes one row and animates just that change; the unfavorite flow calls it once the
         * server answers.
         */
        private void removeItemPosition(int position) {
            items.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MenuFavHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_fav, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            MenuFavHolder mHolder = (MenuFavHolder) holder;
            MenuFavItemModel menuItem = getItem(position);

            // Every row here is a favorite, so the filled icon is set on each bind. This also
            // undoes the hollow icon that a recycled holder may still show from an earlier
            // unfavorite tap.
            mHolder.mImageViewFav.setClickable(true);
            mHolder.mImageViewFav.setImageResource(R.drawable.ic_favd);

            Glide.with(getContext()).load(menuItem.getBanner().getMedium())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.bg_default_banner_m)
                    .into(mHolder.mImageViewBanner);

            mHolder.mTextViewName.setText(menuItem.getReferenceName());
            // The cuisine line is hidden when the names string is empty, so an empty line takes no
            // space.
            mHolder.mTextViewFoodType.setVisibility(menuItem.getMenuCuisineNames().length() == 0 ? View.GONE : View.VISIBLE);
            mHolder.mTextViewFoodType.setText(menuItem.getMenuCuisineNames());

            // A missing logo loads an empty string instead of reading through null; the default
            // logo is set as both the placeholder and the error image.
            Glide.with(getContext()).load(menuItem.getLogo() == null ? "" : menuItem.getLogo().getMedium())
                    .placeholder(R.mipmap.ic_default_logo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.ic_default_logo)
                    .dontAnimate()
                    .into(mHolder.mImageViewMerchantLogo);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

    }

    /**
     * Holds the row views and three click targets: the banner opens menu details, the merchant
     * logo opens the restaurant, and the heart asks to unfavorite. Each handler finds its item
     * through getAdapterPosition(), which is negative while the row is being removed or is not yet
     * laid out, so such taps are ignored.
     */
    private class MenuFavHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mImageViewBanner, mImageViewFav;
        private TextView mTextViewName, mTextViewFoodType;
        private ImageView mImageViewMerchantLogo;

        private MenuFavHolder(final View itemView) {
            super(itemView);
            mImageViewBanner = (ImageView) itemView.findViewById(R.id.imageView_banner_menu_fav);
            mTextViewName = (TextView) itemView.findViewById(R.id.text_name_menu_fav);
            mTextViewFoodType = (TextView) itemView.findViewById(R.id.text_food_type_menu_fav);
            mImageViewFav = (ImageView) itemView.findViewById(R.id.imageView_fav_menu_fav);
            mImageViewMerchantLogo = (ImageView) itemView.findViewById(R.id.merchant_img_logo);
            mImageViewFav.setOnClickListener(this);

            mImageViewBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() >= 0 && mFavoriteActivity != null) {
                        MenuFavItemModel item = mAdapter.getItem(getAdapterPosition());

                        MenuDetailActivity.launch(mFavoriteActivity, item.getBrandId(),
                                item.getMerchantId(),
                                item.getReferenceId(), item.getTransactionTypeCd(), false);
                    }
                }
            });

            mImageViewMerchantLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() >= 0) {

                        MenuFavItemModel object = mAdapter.getItem(getAdapterPosition());

                        // The transaction type code decides the route. An empty code opens the
                        // restaurant with "POF". A code such as "A|B" splits into two parts, so
                        // the user picks one in a popup. A single code opens the restaurant with
                        // that code.
                        if (object.getTransactionTypeCd().length() == 0) {
                            RestaurantDetailActivity.launch(view.getContext(), object.getBrandId(),
                                    object.getMerchantId(), -1, "POF");
                        } else if(object.getTransactionTypeCd().split("\\|").length > 1){
                            // Several transaction types: let the user pick one
                            SearchPopularItem item = new SearchPopularItem();

                            // The popup takes a SearchPopularItem, so the favorite's fields are
                            // copied into one, with the brand id also used as the item id.
                            item.setId(object.getBrandId());
                            item.setBrandId(object.getBrandId());
                            item.setMerchantId(object.getMerchantId());
                            item.setName(object.getReferenceName());
                            item.setMerchantLogo(object.getLogo() == null ? "" : object.getLogo().getMedium());
                            item.setTransactionTypeCd(object.getTransactionTypeCd());

                            new PopUpTransactionDialog(view.getContext()).show(view, item,"FavMenu");
                        }else {
                            RestaurantDetailActivity.launch(view.getContext(), object.getBrandId(),
                                    object.getMerchantId(), -1, object.getTransactionTypeCd());
                        }
                    }
                }
            });
        }

        @Override
        public void onClick(final View view) {
            if (getAdapterPosition() < 0) return;
            // The item is captured before the dialog opens; the response handler below searches
            // for this same object.
            final MenuFavItemModel item = MenuFavFragment.this.mAdapter.getItem(getAdapterPosition());
            switch (view.getId()) {
                case R.id.imageView_fav_menu_fav:
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mFavoriteActivity);
                    dialog.setTitle("Tesjor");

                    dialog.setMessage("Do you want to remove it from favorite list?");
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The heart turns hollow at once, before the server answers, and the
                            // error listener below restores the filled icon.
                            mImageViewFav.setImageResource(R.drawable.ic_fav);

                            ToggleFavoritesRequester toggleRequester = new ToggleFavoritesRequester(view.getContext());
                            toggleRequester.setOnErrorListener(new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    mImageViewFav.setImageResource(R.drawable.ic_favd);
                                }
                            });
                            toggleRequester.favoriteMenu(item.getReferenceId(), new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // The row is looked up again when the response arrives,
                                    // because rows may have been removed or rebound in the meantime.
                                    int position = mAdapter.items != null ? mAdapter.items.indexOf(item) : -1;
                                    if (position >= 0) mAdapter.removeItemPosition(position);
                                    // Removing the last row brings back the no-data text.
                                    if (mAdapter.getItemCount() == 0)
                                        MenuFavFragment.this.txtNoData.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    });
                    dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;

            }
        }
    }

}
