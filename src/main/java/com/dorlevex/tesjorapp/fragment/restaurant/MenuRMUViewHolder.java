/*
 * Binds one orderable menu row: the name, the banner, the discounted price with the original
 * struck through when it is higher, a quantity counter with plus and minus, an order button and a
 * favorite heart. The views are found in onCreate, which the base constructor calls. Every tap
 * comes back through onClick, which passes quantity changes to addOrderQty and favorite taps to
 * toggleFavorite.
 */
package com.dorlevex.tesjorapp.fragment.restaurant;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.interfaces.OrderEventHolder;
import com.dorlevex.tesjorapp.interfaces.OrderingManager;
import com.dorlevex.tesjorapp.views.StrikePriceView;

import java.util.Locale;

import org.json.JSONObject;

public class MenuRMUViewHolder extends MenuItemViewHolder {

    /**
     * These fields have no initializers because onCreate assigns them during the base constructor,
     * and an initializer would overwrite that value.
     */
    private TextView title, proPrice, txtQuantity;
    private Button btnOrder;
    private ImageView imgMinus, imgPlus, mImageViewFav;
    private ImageView restaurantDetailImgBanner;
    private StrikePriceView strikePriceView;

    public MenuRMUViewHolder(final View itemView, OrderingManager dataHolder, OrderEventHolder eventHolder) {
        super(itemView, dataHolder, eventHolder);
    }

    @Override
    public void onCreate(View itemView) {
        super.onCreate(itemView);
        title = (TextView) itemView.findViewById(R.id.restaurant_detail_txt_Name);
        strikePriceView = (StrikePriceView) itemView.findViewById(R.id.strike_view);
        strikePriceView.setTextSize(getContext().getResources().getDimension(R.dimen.font_medium_size_dp));
        proPrice = (TextView) itemView.findViewById(R.id.restaurant_detail_txt_promotion_price);

        mImageViewFav = (ImageView) itemView.findViewById(R.id.imageView_menu_fav);

        restaurantDetailImgBanner = (ImageView) itemView.findViewById(R.id.restaurant_detail_img_banner);
        txtQuantity = (TextView) itemView.findViewById(R.id.restaurant_detail_txt_quantity);

        btnOrder = (Button) itemView.findViewById(R.id.restaurant_detail_btn_Order);
        imgMinus = (ImageView) itemView.findViewById(R.id.restaurant_detail_img_Minus);
        imgPlus = (ImageView) itemView.findViewById(R.id.restaurant_detail_img_Plus);

        // This holder listens to all four controls, and onClick tells them apart by view id.
        mImageViewFav.setOnClickListener(this);
        btnOrder.setOnClickListener(this);
        imgMinus.setOnClickListener(this);
        imgPlus.setOnClickListener(this);
    }

    @Override
    public void onBindView(JSONObject menu) {
        // Any exception while binding is printed and leaves the row partly filled instead of
        // breaking the list.
        try {
            title.setText(getMenuName());

            Glide.with(itemView.getContext()).load(getImageUrl())
                    .placeholder(R.mipmap.bg_default_banner_m)
                    .error(R.mipmap.bg_default_banner_m)
                    .into(restaurantDetailImgBanner);

            double originalPrice = getOriginalPrice();
            double discountedPrice = getDiscountedPrice();

            // The discounted price is shown on every bind. For example, original 12.00 and
            // discounted 9.5 shows $9.50 with the original struck through, while equal prices hide
            // the strike view.
            proPrice.setText(String.format(Locale.ENGLISH, "$%.2f", discountedPrice));
            proPrice.setVisibility(View.VISIBLE);

            if (discountedPrice < originalPrice) {

                strikePriceView.setPriceToStrike(originalPrice);
                strikePriceView.setVisibility(View.VISIBLE);
            } else {
                strikePriceView.setVisibility(View.GONE);
            }

            // The quantity is read from Realm and the favorite state from the shared map or the
            // JSON, so a rebound row shows current values.
            onQtyChanged(getOrderQty());
            onFavoriteChanged(isFavorite());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onQtyChanged(int qty) {
        txtQuantity.setText(String.valueOf(qty));
        // A positive quantity hides the order button, and at 0 the button shows again.
        if (qty > 0) {
            btnOrder.setVisibility(View.GONE);
        } else {
            btnOrder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFavoriteChanged(boolean isFavorite) {
        mImageViewFav.setImageResource(isFavorite ? R.drawable.ic_favd : R.drawable.ic_fav);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_menu_fav:
                // Flips the heart before the request; the response handled in toggleFavorite then
                // sets it from the server's answer.
                onFavoriteChanged(isFavorite() ? false : true);
                toggleFavorite();
                break;

            case R.id.restaurant_detail_btn_Order:
            case R.id.restaurant_detail_img_Plus:
                // Adding needs a logged-in user. Minus does not check login, but with a stored
                // quantity of 0 the non-negative rule in addOrderQty drops the tap.
                if (isLogin()) {
                    addOrderQty(1);
                } else {
                    goToLogin();
                }
                break;

            case R.id.restaurant_detail_img_Minus:
                addOrderQty(-1);
                break;

        }
    }

    @Override
    public long getDelay() {
        return 0;
    }
}
