/*
 * Shows a restaurant's menu as one list in which single items (view type 0) and set menus (view
 * type 1) use the same row layout; any other view type is handled by the parent fragment. Each row
 * looks at its neighbours in getMenuList to decide whether to show a category header and a
 * divider. It also shows the price pair and a quantity stepper that changes the order through
 * addOrderQty. When more than one user is ordering, a horizontal strip built by OrderUser from
 * Realm order rows shows who ordered the item and how many. The holders follow a fixed order:
 * onCreate looks up the views once, onBindView fills them for a menu entry, and onQtyChanged
 * switches the order controls whenever the quantity changes.
 */
package com.dorlevex.tesjorapp.fragment.restaurant;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.BaseActivity;
import com.dorlevex.tesjorapp.dialog.PopUpImageDialog;
import com.dorlevex.tesjorapp.interfaces.OrderEventHolder;
import com.dorlevex.tesjorapp.interfaces.OrderingManager;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.orderutils.OrderItemRealmObject;
import com.dorlevex.tesjorapp.utils.JSONUtils;
import com.dorlevex.tesjorapp.views.CircleTransformation;

import io.realm.RealmResults;

import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

public class AllRestaurantMenuFragment extends MenuCategoryFragment {
    /**
     * No argument bundle is attached, so the instance starts empty and relies on the parent's
     * loading for its data.
     */
    public static Fragment newInstance(){
        return new AllRestaurantMenuFragment();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // 0: single menu item, 1: set menu
        if (viewType == 0) {
            // Both row kinds inflate the same layout; they differ only in the holder class, and so
            // in the parent class that supplies prices, quantities and ordering.
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.restaurant_menu_item_layout, parent, false);
            holder = new MenuViewHolder(mView, getOrderingHelper(), getOrderEventHolder());
        } else if (viewType == 1) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.restaurant_menu_item_layout, parent, false);
            holder = new SetMenuViewHolder(mView, getOrderingHelper(), getOrderEventHolder());
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only menu rows are bound here, using the position translated through getItem.
        // Every other holder type falls back to the parent binding.
        if (holder instanceof MenuItemViewHolder) {
            MenuItemViewHolder h = (MenuItemViewHolder)holder;
            h.setMenu(getItem(position));
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onLoadMore(RecyclerView.ViewHolder holder, int position) {
        // Asks for more data once the bound position is within the last four rows; for example,
        // with 20 items, positions 16 to 19 pass the test because the threshold is 15. Rebinding
        // those rows can call loadData more than once.
        if(position > getItemCount() - 5) {
            loadData();
        }
    }

    private class MenuViewHolder extends MenuRMUViewHolder implements View.OnClickListener{
        /**
         * Fields are filled once in onCreate and reused by every later bind of this recycled row.
         */
        private View divider;
        /**
         * txtPromotionPrice always shows the charged price, while txtPrice shows the
         * struck-through original price only during a discount.
         */
        private TextView txtPrice, txtQuantity, txtPromotionPrice;
        private TextView txtName, header;
        private Button btnOrder;
        private ImageView imgPlus, imgMinus, menuLogo;
        private LinearLayout layoutQuantity;
        /**
         * Horizontal strip listing the users who ordered this item, shown only in multi-user
         * ordering.
         */
        private RecyclerView orderUserRecyclerView;

        public MenuViewHolder(View itemView, OrderingManager dataHolder, OrderEventHolder eventHolder) {
            super(itemView, dataHolder, eventHolder);
        }

        @Override
        public void onCreate(View itemView) {
            divider = itemView.findViewById(R.id.devider);
            txtPrice = (TextView)itemView.findViewById(R.id.text_price_main_menu_cate);
            txtPromotionPrice = (TextView)itemView.findViewById(R.id.text_promotion_price_main_menu_cate);
            txtName = (TextView)itemView.findViewById(R.id.text_main_menu_cate_item_name);
            menuLogo = (ImageView)itemView.findViewById(R.id.all_menu_logo);
            layoutQuantity = (LinearLayout)itemView.findViewById(R.id.linear_layout_container_QTY);
            txtQuantity = (TextView)itemView.findViewById(R.id.text_main_menu_cate_quantity);
            header = (TextView)itemView.findViewById(R.id.category_name);
            btnOrder = (Button)itemView.findViewById(R.id.button_Order_main_menu_cate);
            imgMinus = (ImageView)itemView.findViewById(R.id.image_view_minus_main_menu_cate);
            imgPlus = (ImageView)itemView.findViewById(R.id.image_view_plus_main_menu_cate);
            orderUserRecyclerView = (RecyclerView)itemView.findViewById(R.id.order_user_RecyclerView);
            // A horizontal LinearLayoutManager puts the profile chips side by side in one row.
            orderUserRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));


            // One listener serves the whole row and the three controls; onClick tells them apart
            // by view id.
            itemView.setOnClickListener(this);
            btnOrder.setOnClickListener(this);
            imgMinus.setOnClickListener(this);
            imgPlus.setOnClickListener(this);
        }

        @Override
        public void onBindView(JSONObject menu) {
            // The neighbouring entries in the full menu list decide the grouping: the previous one
            // decides the header and the next one decides the divider.
            JSONObject previousMenu = JSONUtils.optJSONObject(AllRestaurantMenuFragment.this.getMenuList(), getAdapterPosition() - 1);
            // The large banner image opens when the logo is touched, and the small one is loaded
            // into the logo itself; a missing key gives an empty URL.
            PopUpImageDialog.setTouchEvent(JSONUtils.optJSONObject(menu,"banner").optString("large",""),menuLogo);
            Glide.with(getContext()).load(JSONUtils.optJSONObject(menu,"banner").optString("small","")).into(menuLogo);


            // The header appears only on the first row of each category; for example, category ids
            // 3, 3, 5 give a header on rows 0 and 2. org.json optInt returns 0 when the key is
            // absent.
            if (previousMenu.optInt("menu_category_id") == menu.optInt("menu_category_id")) {
                header.setVisibility(View.GONE);
            } else {
               header.setVisibility(View.VISIBLE);
               header.setText(getMenuCategoryName());
            }

           // The divider shows only when the next row is in the same category, so it separates
           // items inside a category and is hidden after the last item of a category.
           if( JSONUtils.optJSONObject(AllRestaurantMenuFragment.this.getMenuList(), getAdapterPosition() + 1).optInt("menu_category_id") == menu.optInt("menu_category_id")) {
                divider.setVisibility(View.VISIBLE);
           } else {
                divider.setVisibility(View.GONE);
           }

            txtName.setText(getMenuName());
            double originalPrice = getOriginalPrice();
            double discountedPrice = getDiscountedPrice();
            // Locale.ENGLISH keeps a dot as the decimal separator on every device; for example,
            // 12.5 shows as "$12.50".
            txtPromotionPrice.setText(String.format(Locale.ENGLISH, "$%.2f", discountedPrice));
            txtPromotionPrice.setVisibility(View.VISIBLE);

            // The original price appears, struck through, only when the discounted price is
            // strictly lower; equal prices show a single price.
            if( discountedPrice < originalPrice) {
                txtPrice.setPaintFlags(txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                txtPrice.setText(String.format(Locale.ENGLISH, "$%.2f", originalPrice));
                txtPrice.setVisibility(View.VISIBLE);
            } else {
                txtPrice.setVisibility(View.GONE);
            }
            // The who-ordered strip needs both a stored order row for this item and more than one
            // ordering user; a new adapter is built on every bind so that it reflects the current
            // Realm data.
            if(getRealmObject() != null && AllRestaurantMenuFragment.this.getOrderingHelper().getOrderingUserNumber() > 1){
                OrderUser orderUser = new OrderUser(getContext(), getRealmObject().getReferenceId());
                if(orderUser.getItemCount() > 0) {
                    orderUserRecyclerView.setVisibility(View.VISIBLE);
                    orderUserRecyclerView.setAdapter(orderUser);
                } else {
                    orderUserRecyclerView.setVisibility(View.GONE);
                    // The adapter is cleared when the strip is hidden, so a recycled row keeps no
                    // adapter from the item it showed before.
                    orderUserRecyclerView.setAdapter(null);
                }
            }else{
                orderUserRecyclerView.setVisibility(View.GONE);
                orderUserRecyclerView.setAdapter(null);
            }

            // Brings the stepper and the Order button in line with the stored quantity every time
            // the row is rebound.
            onQtyChanged(getOrderQty());
        }

        @Override
        public void onQtyChanged(int qty) {
            txtQuantity.setText(String.valueOf(qty));
            // Any positive quantity swaps the Order button for the stepper; zero brings the button
            // back.
            if(qty > 0) {
                btnOrder.setVisibility(View.GONE);
                layoutQuantity.setVisibility(View.VISIBLE);
            } else {
                btnOrder.setVisibility(View.VISIBLE);
                layoutQuantity.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                // The Order button and plus share one path: logged-in users add one unit, and
                // anyone else is sent to log in.
                case R.id.button_Order_main_menu_cate:
                case R.id.image_view_plus_main_menu_cate:
                    if(isLogin()) {
                        addOrderQty(1);
                    } else {
                        goToLogin();
                    }
                    break;
                case R.id.image_view_minus_main_menu_cate:
                    // only decrease when the current user has ordered this item
                    RealmResults<OrderItemRealmObject> orderItemList = RealmHelper.getRealm(getContext()).where(OrderItemRealmObject.class)
                            .equalTo("referenceId", getMenuId())
                            .equalTo("orderByUserId", ( (BaseActivity) getContext()).getTesjorUserId())
                            .findAll();
                    // Decrements only when the current user has at least one order row for this
                    // menu id. The user lookup casts the context to BaseActivity, so this holder
                    // needs to run inside one.
                    if(orderItemList != null && !orderItemList.isEmpty()) addOrderQty(-1);
                    break;
                // Clicks whose id matches none of the cases open the detail view only when they
                // come from the row itself.
                default:
                    if(Objects.equals(itemView, view)) {
                        onViewDetail();
                    }
                    break;
            }
        }
    }

    /**
     * Set-menu row that mirrors MenuViewHolder in layout and binding but gets its data from the
     * set-menu parent class.
     */
    private class SetMenuViewHolder extends MenuRSMViewHolderV4 implements View.OnClickListener{
        private View divider;
        private TextView txtPrice, txtQuantity, txtPromotionPrice;
        private TextView txtName, header;
        private Button btnOrder;
        private ImageView imgPlus, imgMinus, setMenuLogo;
        private LinearLayout layoutQuantity;
        private RecyclerView orderUserRecyclerView;

        public SetMenuViewHolder(View itemView, OrderingManager dataHolder, OrderEventHolder eventHolder) {
            super(itemView, dataHolder, eventHolder);
        }

        @Override
        public void onCreate(View itemView) {
            divider = itemView.findViewById(R.id.devider);
            txtPrice = (TextView)itemView.findViewById(R.id.text_price_main_menu_cate);
            txtPromotionPrice = (TextView)itemView.findViewById(R.id.text_promotion_price_main_menu_cate);
            txtName = (TextView)itemView.findViewById(R.id.text_main_menu_cate_item_name);
            layoutQuantity = (LinearLayout)itemView.findViewById(R.id.linear_layout_container_QTY);
            txtQuantity = (TextView)itemView.findViewById(R.id.text_main_menu_cate_quantity);
            header = (TextView)itemView.findViewById(R.id.category_name);
            btnOrder = (Button)itemView.findViewById(R.id.button_Order_main_menu_cate);
            imgMinus = (ImageView)itemView.findViewById(R.id.image_view_minus_main_menu_cate);
            imgPlus = (ImageView)itemView.findViewById(R.id.image_view_plus_main_menu_cate);
            setMenuLogo = (ImageView)itemView.findViewById(R.id.all_menu_logo);
            orderUserRecyclerView = (RecyclerView)itemView.findViewById(R.id.order_user_RecyclerView);
            orderUserRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));


            itemView.setOnClickListener(this);
            btnOrder.setOnClickListener(this);
            imgMinus.setOnClickListener(this);
            imgPlus.setOnClickListener(this);
        }

        @Override
        public long getDelay() {
            // Replaces the parent's delay with zero for set-menu rows.
            return 0;
        }

        @Override
        public void onBindView(JSONObject menu) {
            // The same neighbour rule as for single items: a header starts each category, and a
            // divider appears only when the next row shares the category.
            JSONObject previousMenu = JSONUtils.optJSONObject(AllRestaurantMenuFragment.this.getMenuList(), getAdapterPosition() - 1);
            PopUpImageDialog.setTouchEvent(JSONUtils.optJSONObject(menu,"banner").optString("large",""),setMenuLogo);
            Glide.with(getContext()).load(JSONUtils.optJSONObject(menu,"banner").optString("small","")).into(setMenuLogo);

            if (previousMenu.optInt("menu_category_id") == menu.optInt("menu_category_id")) {
                header.setVisibility(View.GONE);
            } else {
                header.setVisibility(View.VISIBLE);
                header.setText(getMenuCategoryName());
            }

            if( JSONUtils.optJSONObject(AllRestaurantMenuFragment.this.getMenuList(), getAdapterPosition() + 1).optInt("menu_category_id") == menu.optInt("menu_category_id")) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }

            txtName.setText(getMenuName());
            double originalPrice = getOriginalPrice();
            double discountedPrice = getDiscountedPrice();
            // Prices are formatted with the same fixed English locale and two decimals as for
            // single items.
            txtPromotionPrice.setText(String.format(Locale.ENGLISH, "$%.2f", discountedPrice));
            txtPromotionPrice.setVisibility(View.VISIBLE);

            if( discountedPrice < originalPrice) {
                txtPrice.setPaintFlags(txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                txtPrice.setText(String.format(Locale.ENGLISH, "$%.2f", originalPrice));
                txtPrice.setVisibility(View.VISIBLE);
            } else {
                txtPrice.setVisibility(View.GONE);
            }

            // The ordering-user strip follows the same rule as for single items: a stored order
            // row, more than one ordering user and at least one user with quantity.
            if(getRealmObject() != null && AllRestaurantMenuFragment.this.getOrderingHelper().getOrderingUserNumber() > 1){
                OrderUser orderUser = new OrderUser(getContext(), getRealmObject().getReferenceId());
                if(orderUser.getItemCount() > 0) {
                    orderUserRecyclerView.setVisibility(View.VISIBLE);
                    orderUserRecyclerView.setAdapter(orderUser);
                } else {
                    orderUserRecyclerView.setVisibility(View.GONE);
                    orderUserRecyclerView.setAdapter(null);
                }
            }else{
                orderUserRecyclerView.setVisibility(View.GONE);
                orderUserRecyclerView.setAdapter(null);
            }

            // Syncs the order controls with the current quantity after every bind.
            onQtyChanged(getOrderQty());
        }

        @Override
        public void onQtyChanged(int qty) {
            txtQuantity.setText(String.valueOf(qty));
            if(qty > 0) {
                btnOrder.setVisibility(View.GONE);
                layoutQuantity.setVisibility(View.VISIBLE);
            } else {
                btnOrder.setVisibility(View.VISIBLE);
                layoutQuantity.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.button_Order_main_menu_cate:
                case R.id.image_view_plus_main_menu_cate:
                    if(isLogin()) {
                        addOrderQty(1);
                    } else {
                        goToLogin();
                    }
                    break;
                case R.id.image_view_minus_main_menu_cate:
                    // Unlike single items, the minus button here decrements without checking which
                    // user placed the order.
                    addOrderQty(-1);
                    break;
                default:
                    if(Objects.equals(itemView, view)) {
                        onViewDetail();
                    }
                    break;
            }
        }
    }

    /**
     * Adapter for the who-ordered strip: one chip for each distinct user holding a positive
     * quantity of one menu item.
     */
    private class OrderUser extends RecyclerView.Adapter<UserHolder> {

        /**
         * Realm results with one representative row for each ordering user; bind positions index
         * into these.
         */
        private RealmResults<OrderItemRealmObject> user;

        private int menuId;

        public OrderUser(Context context, int menuId) {
            this.menuId = menuId;
            // Keeps only rows for this item with totalQty above zero, collapsed by distinct to one
            // row per orderByUserId, so each user appears once however many rows they have.
            user = RealmHelper.getRealm(context).where(OrderItemRealmObject.class)
                    .equalTo("referenceId", menuId)
                    .greaterThan("totalQty", 0)
                    .distinct("orderByUserId");
        }

        @NonNull
        @Override
        public UserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_view_profile_total_item_ordered, parent,false);
            return new UserHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull UserHolder holder, int position) {
            // Queries again to total that user's quantity across all their rows for the item; for
            // example, rows of 2 and 3 show "5", and rows at zero are left out.
            int qtyUser = RealmHelper.getRealm(AllRestaurantMenuFragment.this.getContext()).where(OrderItemRealmObject.class)
                    .equalTo("referenceId", menuId)
                    .equalTo("orderByUserId", user.get(position).getOrderByUserId())
                    .greaterThan("totalQty", 0)
                    .sum("totalQty").intValue();

            holder.qty.setText(String.valueOf(qtyUser));
            // The default profile drawable appears while the image loads and when it fails, and
            // the circle transform crops the photo to a round chip.
            Glide.with(holder.itemView.getContext()).load(user.get(position).getOrderUserProfile()).placeholder(R.drawable.ic_default_profile).error(R.drawable.ic_default_profile).transform(new CircleTransformation(holder.itemView.getContext())).into(holder.profile);
        }

        @Override
        public int getItemCount() {
            // A null result set counts as zero chips, so the strip then shows nothing.
            return user != null? user.size() : 0 ;
        }
    }

    /**
     * Holds the round profile image and the quantity label for one chip in the who-ordered strip.
     */
    private class UserHolder extends RecyclerView.ViewHolder {
        private ImageView profile;
        private TextView qty;


        public UserHolder(View itemView) {
            super(itemView);
            profile = (ImageView) itemView.findViewById(R.id.image_view_profile_total_item_ordered);
            qty = (TextView) itemView.findViewById(R.id.text_view_profile_total_item_ordered);
        }


    }

}
