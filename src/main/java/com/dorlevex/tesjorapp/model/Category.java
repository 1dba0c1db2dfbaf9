/*
 * Holds one menu category for a merchant: its code, id, JSON menu array and a RecyclerView
 * adapter, created on first use, that renders each menu entry as a row. Each row shows the item
 * name and price, with the original price struck through when the discount for the selected
 * transaction type is lower. Each row also shows either an order button or quantity controls,
 * chosen from the quantity summed over Realm order items. While ordering is active, a horizontal
 * strip under the row lists the quantity of each matching stored order item. Tapping the row opens
 * the menu detail screen. Equality and hashing use only the category code.
 */
package com.dorlevex.tesjorapp.model;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.MenuDetailActivity;
import com.dorlevex.tesjorapp.interfaces.OrderEventHolder;
import com.dorlevex.tesjorapp.interfaces.OrderingManager;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.orderutils.OrderItemRealmObject;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;
import com.dorlevex.tesjorapp.utils.NumberFormat;
import com.dorlevex.tesjorapp.utils.TransactionHelper;

import io.realm.RealmResults;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category implements View.OnClickListener {

    private RecyclerView.Adapter adapter;
    /**
     * Starts as an empty string, so equals and hashCode see a null code only if the constructor or
     * setter is given null.
     */
    private String categoryCd = "";
    private int id;
    /**
     * Left unset until setMenu; getMenu replaces null with an empty array, so the getter never
     * returns null.
     */
    private JSONArray menu;
    private int merchantId;
    /**
     * Order-event hub supplied by the owner; rows read it through getOnOrderChangedListener.
     */
    private OrderEventHolder onOrderChangedListener;

    /**
     * The id stays 0 and the menu stays unset until setId and setMenu are called.
     */
    public Category(int merchantId, String categoryCd) {
        this.categoryCd = categoryCd;
        this.merchantId = merchantId;
    }

    public int getMerchantId() {
        return merchantId;
    }

    /**
     * Looked up on every call; rows use it for the transaction type, ordering mode, brand id and
     * purchase flag.
     */
    public OrderingManager getOrderingHelper() {
        return OrderingManager.getInstance();
    }

    public OrderEventHolder getOnOrderChangedListener() {
        return onOrderChangedListener;
    }

    public void setOnOrderChangedListener(OrderEventHolder onOrderChangedListener) {
        this.onOrderChangedListener = onOrderChangedListener;
    }

    public String getCategoryCd() {
        return categoryCd;
    }

    public void setCategoryCd(String categoryCd) {
        this.categoryCd = categoryCd;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * On the first call with no menu set, creates and keeps an empty array, so the adapter counts
     * zero rows instead of failing.
     */
    public JSONArray getMenu() {
        if (menu == null) {
            menu = new JSONArray();
        }
        return menu;
    }

    /**
     * Builds a MenuAdapter on first use unless one was set through setAdapter; that instance is
     * reused after that.
     */
    public RecyclerView.Adapter getAdapter() {
        if (adapter == null) {
            adapter = new MenuAdapter();
        }
        return adapter;
    }

    /**
     * Replaces the adapter; passing null makes getAdapter build a fresh MenuAdapter on its next
     * call.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The adapter is not notified here, so the caller must refresh it to show the new array.
     */
    public void setMenu(JSONArray menu) {
        this.menu = menu;
    }

    /**
     * Reads getMenu() on every count and bind, so it reflects a later setMenu once it is notified.
     */
    public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.restaurant_menu_item_layout, parent, false);
            return new MenuViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MenuViewHolder) {
                MenuViewHolder h = (MenuViewHolder) holder;
                // Hides the divider on the last row only; for example, with 3 items position 2
                // gets GONE while positions 0 and 1 stay visible.
                h.itemView.findViewById(R.id.devider).setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
                try {
                    // A non-object entry throws JSONException, which is logged, and the recycled
                    // holder keeps whatever it showed before.
                    h.setMenuItem(getMenu().getJSONObject(position));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            return getMenu().length();
        }
    }


    /**
     * Row holder that binds one menu entry, keeps its summed quantity, and handles taps on the
     * order, plus and minus buttons and on the row itself.
     */
    public class MenuViewHolder extends BaseViewHolder implements View.OnClickListener {

        public TextView txtPrice, txtPromotionPrice, txtName, txtQuantity;
        public Button btnOrder;
        public ImageView imgMinus;
        public ImageView imgPlus;
        public LinearLayout layoutQuantity;
        private JSONObject menuitem;
        private RecyclerView orderUserRecyclerView;
        /**
         * Last quantity summed from Realm by refreshTotalQty, clamped at zero; the minus branch
         * checks it before acting.
         */
        private int totalQty = 0;

        public MenuViewHolder(View itemView) {
            super(itemView);
            txtPrice = itemView.findViewById(R.id.text_price_main_menu_cate);
            txtPromotionPrice = itemView.findViewById(R.id.text_promotion_price_main_menu_cate);
            txtName = itemView.findViewById(R.id.text_main_menu_cate_item_name);
            layoutQuantity = itemView.findViewById(R.id.linear_layout_container_QTY);
            txtQuantity = itemView.findViewById(R.id.text_main_menu_cate_quantity);
            btnOrder = itemView.findViewById(R.id.button_Order_main_menu_cate);
            // The order button, both quantity icons and the whole row share this holder's onClick,
            // which routes by view id.
            btnOrder.setOnClickListener(this);
            imgMinus = itemView.findViewById(R.id.image_view_minus_main_menu_cate);
            imgMinus.setOnClickListener(this);
            imgPlus = itemView.findViewById(R.id.image_view_plus_main_menu_cate);
            imgPlus.setOnClickListener(this);
            this.itemView.setOnClickListener(this);
            orderUserRecyclerView = itemView.findViewById(R.id.order_user_RecyclerView);
            // Horizontal strip of per-item quantities; setMenuItem gives it an adapter only while
            // ordering is active.
            orderUserRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }

        /**
         * Binds a row from its JSON entry; any missing field ends the name and price display early,
         * while the quantity controls and per-user strip are still refreshed.
         */
        public void setMenuItem(JSONObject item) {

            // Kept so that refreshTotalQty, OrderUser and onClick can read this entry's id and
            // menu_id after binding.
            menuitem = item;

            try {
                // Tags the entry with product type RMU in place, so the object inside the shared
                // menu array changes as well.
                menuitem.put("product_type_cd", "RMU");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                txtName.setText(menuitem.getString("menu_name"));
                // Only the first price entry is shown; an empty or missing price array throws and
                // stops the price display here.
                JSONObject price = menuitem.getJSONArray("menu_price").getJSONObject(0);
                String currency = price.getString("default_currency_cd");
                // Sets a currency-prefixed price first; the branch below either overwrites this
                // text with the struck-through original or hides the label.
                txtPrice.setText(String.format(Locale.ENGLISH, "%s %s", currency, NumberFormat.format(price.getDouble("price"))));
                txtPrice.setTextColor(ContextCompat.getColor(txtPrice.getContext(), R.color.colorPrimary));
                // Original price that the discounted price is compared against.
                double originalPrice = price.optDouble("price", 0.0);
                // The discounted price is read under a key chosen by the selected transaction
                // type; a missing key reads as the original price.
                double promotionPrice = price.optDouble(TransactionHelper.getDiscountedPriceKeyByTransactionCode(getOrderingHelper().getSelectedTranTypeCd()), originalPrice);
                // The promotion label is always formatted with a dollar sign and two decimals,
                // whatever currency code was read above.
                txtPromotionPrice.setText(String.format(Locale.ENGLISH, "$%.2f", promotionPrice));
                txtPromotionPrice.setVisibility(View.VISIBLE);
                // For example, with an original of 10.0 and a promotion of 8.5, $10.00 is shown
                // struck through beside $8.50; when the prices are equal, only the promotion label
                // remains.
                if (promotionPrice < originalPrice) {
                    txtPrice.setPaintFlags(txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    txtPrice.setText(String.format(Locale.ENGLISH, "$%.2f", originalPrice));
                    txtPrice.setVisibility(View.VISIBLE);
                } else {
                    txtPrice.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Runs without animation, so a rebound recycled row snaps straight to the right
                // order button or quantity state for its total.
                refreshTotalQty(false);

                if (getOrderingHelper().isOrdering()) {
                    orderUserRecyclerView.setVisibility(View.VISIBLE);
                    // A new adapter is built on each bind; it queries Realm for this entry's
                    // menu_id string.
                    orderUserRecyclerView.setAdapter(new OrderUser(itemView.getContext(), menuitem.optString("menu_id")));
                } else {
                    orderUserRecyclerView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Recounts this item's quantity from Realm and swaps between the order button and the
         * quantity controls; when animated, it crossfades only if the visible state actually
         * changes.
         */
        private void refreshTotalQty(boolean isAnimation) {

            //Notification for OrderUser
            if (orderUserRecyclerView.getAdapter() != null) {
                // Redraws the per-item strip before the row total is recomputed.
                orderUserRecyclerView.getAdapter().notifyDataSetChanged();
            }

            // Sums totalQty over every stored order item whose referenceId equals this entry's
            // numeric id; a missing id reads as 0 through optInt.
            totalQty = RealmHelper.getRealm(itemView.getContext()).where(OrderItemRealmObject.class).equalTo("referenceId", menuitem.optInt("id")).sum("totalQty").intValue();
            // A negative sum, for example -2, is stored and shown as 0.
            if (totalQty < 0) {
                totalQty = 0;
            }
            txtQuantity.setText(String.valueOf(totalQty));

            if (isAnimation) {
                // The total became positive while the controls were hidden: the controls fade in,
                // and the order button fades out and is set GONE when its animation ends.
                if (totalQty > 0 && layoutQuantity.getVisibility() == View.GONE){
                    layoutQuantity.setVisibility(View.VISIBLE);
                    layoutQuantity.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(),R.anim.fade_in));

                    Animation fadeOutAnimation = AnimationUtils.loadAnimation(itemView.getContext(),R.anim.fade_out);
                    btnOrder.startAnimation(fadeOutAnimation);
                    fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            btnOrder.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }else if ( totalQty < 1 && btnOrder.getVisibility() == View.GONE){
                    // The total fell below 1 while the button was hidden: the button fades back
                    // in, and the quantity controls are set GONE once their fade-out ends.
                    btnOrder.setVisibility(View.VISIBLE);
                    btnOrder.startAnimation(AnimationUtils.loadAnimation(itemView.getContext(),R.anim.fade_in));

                    Animation fadeOutAnimation = AnimationUtils.loadAnimation(itemView.getContext(),R.anim.fade_out);
                    layoutQuantity.startAnimation(fadeOutAnimation);
                    fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            layoutQuantity.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }

            } else {
                // Without animation, exactly one of the order button and the quantity controls is
                // left visible.
                if (totalQty > 0) {
                    btnOrder.setVisibility(View.GONE);
                    layoutQuantity.setVisibility(View.VISIBLE);
                } else {
                    btnOrder.setVisibility(View.VISIBLE);
                    layoutQuantity.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Routes by view id; a tap on the row itself reaches default, where the itemView check
            // opens the detail screen.
            switch (view.getId()) {
                case R.id.button_Order_main_menu_cate:
                case R.id.image_view_plus_main_menu_cate:
                    if (getOnOrderChangedListener() != null) {
                    }
                    break;
                case R.id.image_view_minus_main_menu_cate:
                    if (totalQty > 0) {
                    }
                    break;
                default:
                    if (view.equals(itemView)) {
                        // Passes the brand id, merchant id and item id, along with the current
                        // transaction type and purchase flag from OrderingManager.
                        MenuDetailActivity.launch(view.getContext(), getOrderingHelper().getBrandId(), getMerchantId(), menuitem.optInt("id"), getOrderingHelper().getSelectedTranTypeCd(), getOrderingHelper().isPurchase());
                    }
                    break;
            }

        }
    }

    /**
     * Adapter over the stored order items matching one menu entry that have a quantity above zero,
     * one view per matching item showing its quantity.
     */
    private class OrderUser extends RecyclerView.Adapter<UserHolder> {

        private RealmResults<OrderItemRealmObject> user;

        public OrderUser(Context context, String itemPrimaryKey) {
            // Matches on primaryKey using the menu_id string, whereas the row total matches
            // referenceId against the numeric id.
            user = RealmHelper.getRealm(context).where(OrderItemRealmObject.class).equalTo("primaryKey", itemPrimaryKey).greaterThan("totalQty", 0).findAll();
        }

        @Override
        public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_view_profile_total_item_ordered, parent, false);
            return new UserHolder(view);
        }

        @Override
        public void onBindViewHolder(UserHolder holder, int position) {
            // Indexes the Realm results directly, so position must be below getItemCount.
            holder.qty.setText(String.valueOf(user.get(position).getTotalQty()));
        }

        @Override
        public int getItemCount() {
            // A null result set counts as zero rows.
            return user != null ? user.size() : 0;
        }

    }

    /**
     * Caches the profile image and the quantity text of one strip entry.
     */
    private class UserHolder extends RecyclerView.ViewHolder {
        private ImageView profile;
        private TextView qty;

        public UserHolder(View itemView) {
            super(itemView);
            profile = itemView.findViewById(R.id.image_view_profile_total_item_ordered);
            qty = itemView.findViewById(R.id.text_view_profile_total_item_ordered);
        }

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Categories are equal when their codes match, whatever their merchant, id or menu; two
     * categories with code "A" from different merchants compare equal, and a null code on this
     * object throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Category && this.getCategoryCd().equals(((Category) obj).getCategoryCd());
    }

    @Override
    public int hashCode() {
        // Matches equals, since both use only the category code.
        return getCategoryCd().hashCode();
    }


}
