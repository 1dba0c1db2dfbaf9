/*
 * Shows menu items as chat-style cards with a banner image, name and price, and hands the tapped
 * item's JSON to a caller's listener. It reuses the category loading of MenuTypeCategoryAdapter
 * but builds its own request: the merchant comes from OrderingManager when that has one and from
 * the constructor otherwise, and no meal time or order id is sent. Each row reads its item through
 * getJSONObject and is reset before being filled, since holders are recycled.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.restaurant;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.requesters.GetMerchantMenuListRequester;
import com.dorlevex.tesjorapp.utils.ImageSizeSML;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMenuAdapter extends MenuTypeCategoryAdapter {
    private OnItemClickListener listener;
    /**
     * Fallback merchant id; the two-argument constructor leaves it at 0.
     */
    private int merchantId;


    public ChatMenuAdapter(Context context, int merchantId, OnItemClickListener listener) {
        super(context, null);
        this.listener = listener;
        this.merchantId = merchantId;
    }

    public ChatMenuAdapter(Context context, OnItemClickListener listener) {
        super(context, null);
        this.listener = listener;
    }

    @Override
    public GetMerchantMenuListRequester onCreateNewRequestManager() {
        GetMerchantMenuListRequester requester = new GetMerchantMenuListRequester(getContext());
        // Example: if OrderingManager's merchant id is 0, the constructor's merchantId is used
        // instead.
        requester.setMerchantId(getOrderingHelper() != null && getOrderingHelper().getMerchantId() != 0 ? getOrderingHelper().getMerchantId() : merchantId);
        return requester;
    }

    @Override
    public void loadCategory() {
        // Unlike the base load, this sends the request even without a meal time and sets no order
        // id.
        GetMerchantMenuListRequester requester = onCreateNewRequestManager();
        if (requester != null) {
            requester.setLimit(getLimit());
            requester.setOffset(getOffset());
            onLoadData(requester);
            requester.setOnErrorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onResponseError(error);
                }
            });
            requester.execute(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    onDataResponse(response);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder h = ((ViewHolder) holder);
            h.setItem(getJSONObject(position), position, listener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_menu_item, parent, false);
        return new ViewHolder(view);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView menuTitle;
        ImageView chatMenuImage;
        TextView discount;
        TextView current;

        public ViewHolder(View itemView) {
            super(itemView);
            chatMenuImage = (ImageView) itemView.findViewById(R.id.chat_menu_image);
            menuTitle = (TextView) itemView.findViewById(R.id.chat_menu_title);
            current = (TextView) itemView.findViewById(R.id.restaurant_detail_txtPrice);
            discount = (TextView) itemView.findViewById(R.id.restaurant_detail_txt_promotion_price);
        }

        public void setItem(final JSONObject item, final int position, final OnItemClickListener listener) {
            // Resets every view first so a recycled holder shows no leftover text, price or image.
            // Glide.clear cancels any load still pending for this ImageView.
            menuTitle.setText("");
            Glide.clear(chatMenuImage);
            chatMenuImage.setImageResource(R.mipmap.bg_default_banner_m);
            discount.setText("");
            current.setVisibility(View.GONE);
            try {
                menuTitle.setText(item.getString("menu_name"));
                JSONObject tmp = item.getJSONObject("banner");
                // The image URL is the base URL plus the file name. When both are empty, the
                // default banner is shown.
                String imageUrl = tmp.getString("url") + tmp.getString("file_name");
                if (imageUrl == null || imageUrl.isEmpty()) {
                    chatMenuImage.setImageResource(R.mipmap.bg_default_banner_m);
                } else {
                    Glide.with(itemView.getContext()).load(ImageSizeSML.toSmallSize(imageUrl))
                            .error(R.mipmap.bg_default_banner_m).into(chatMenuImage);
                }
                // Only the first price entry is shown.
                tmp = item.getJSONArray("menu_price").getJSONObject(0);
                try {
                    double promotionPrice = tmp.getDouble("promotion_price");
                    // Example: price 12.5 and promotion_price 9.99 show "$12.50" struck through
                    // and "$9.99" as the price to pay. Locale.ENGLISH keeps a dot as the decimal
                    // separator on any device.
                    if (promotionPrice > 0) {
                        current.setVisibility(View.VISIBLE);
                        current.setText(String.format(Locale.ENGLISH, "$%.2f", tmp.getDouble("price")));
                        current.setPaintFlags(current.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        discount.setText(String.format(Locale.ENGLISH, "$%.2f", promotionPrice));
                    } else {
                        // With no positive promotion, the regular price goes into the discount
                        // field, which then shows the price to pay.
                        discount.setText(String.format(Locale.ENGLISH, "$%.2f", tmp.getDouble("price")));
                        current.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A missing promotion_price falls back to the regular price. If price is also
                    // missing, the outer catch leaves the price empty.
                    discount.setText(String.format(Locale.ENGLISH, "$%.2f", tmp.getDouble("price")));
                    current.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // A missing field stops the filling at that point, and the views not yet filled
                // keep their reset values.
                e.printStackTrace();
            }

            // The click listener is set even when parsing failed, and it reports the position and
            // item captured at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, item);
                }
            });
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the position and JSON of the tapped menu item.
         */
        void onItemClick(int position, JSONObject item);
    }
}
