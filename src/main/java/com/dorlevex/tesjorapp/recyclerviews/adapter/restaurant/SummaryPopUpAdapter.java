/*
 * Shows the ordered items stored in Realm as a summary list, one row per distinct orderingId. The
 * constructor starts an async distinct query and registers the adapter as its change listener, so
 * every result change replaces the list and redraws all rows. Binding a row takes its quantity
 * from the OrderingManager singleton and queries every stored item with that orderingId; if any of
 * them was ordered by a different user, tapping the photo shows a tooltip of who ordered how many.
 * onRemoveItem deletes the row named by a view's tag and then tells the hosting OrderEventHolder.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.restaurant;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.RestaurantDetailActivity;
import com.dorlevex.tesjorapp.fragment.model.User.LoginModel;
import com.dorlevex.tesjorapp.interfaces.OrderEventHolder;
import com.dorlevex.tesjorapp.interfaces.OrderingManager;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.orderutils.OrderItemRealmObject;
import com.dorlevex.tesjorapp.recyclerviews.adapter.BaseRecyclerView;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.restaurant.SummaryPopUpHolder;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.utils.NumberFormat;
import com.dorlevex.tesjorapp.utils.TesjorToolTip;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.List;

public class SummaryPopUpAdapter extends BaseRecyclerView implements View.OnClickListener, RealmChangeListener<RealmResults<OrderItemRealmObject>> {
    private RealmResults<OrderItemRealmObject> mListOrdered;
    /**
     * Stays -1 when the stored login model cannot be read.
     */
    private int                                currentUserId = -1;
    private OrderingManager                    dataHolder;
    private boolean                            isGroupOrder  = false;
    private Context                            mContext;
    private OrderEventHolder                   eventHolder;

    public SummaryPopUpAdapter(Context context) {
        mContext = context;
        // distinctAsync keeps one object per orderingId, and the query runs in the background,
        // delivering its results through onChange.
        mListOrdered = RealmHelper.getRealm(context).where(OrderItemRealmObject.class).distinctAsync("orderingId");
        mListOrdered.addChangeListener(this);
        dataHolder = OrderingManager.getInstance();
        try {
            LoginModel mLoginModel = AppSharedPreferences.getLoginModel(mContext);
            currentUserId = mLoginModel.getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // eventHolder is set only when the context implements OrderEventHolder and stays null
        // otherwise.
        if (context instanceof OrderEventHolder) {
            eventHolder = (OrderEventHolder) context;
        }

    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public OrderItemRealmObject getItem(int position) {
        return mListOrdered.get(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View                 mView   = LayoutInflater.from(parent.getContext()).inflate(R.layout.summary_item, parent, false);
        return new SummaryPopUpHolder(mView);
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final SummaryPopUpHolder    mHolder = (SummaryPopUpHolder) holder;
        final OrderItemRealmObject tmp    = getItem(position);
        mHolder.txtName.setText(tmp.getName());

        // The quantity is the total OrderingManager keeps for this orderingId, since one distinct
        // row stands for every user's items with that id.
        int qty = OrderingManager.getInstance().getItemTotalQty(tmp.getOrderingId());
        mHolder.txtItemValue.setText(String.valueOf(qty));
        mHolder.txtPrice.setText(NumberFormat.format(tmp.getOriginalPrice()));
        Glide.with(getContext()).load(tmp.getBannerUrl()).error(R.mipmap.ic_default_logo).into(mHolder.imgPhoto);

        mHolder.setSetMenuItems(tmp.getChoices());
        // Runs synchronously and keeps only entries with a positive quantity, so zero-quantity
        // entries neither mark a group order nor appear in the tooltip.
        final List<OrderItemRealmObject> userOrderItemRealm = RealmHelper.getRealm(mContext).where(OrderItemRealmObject.class)
                .equalTo("orderingId", tmp.getOrderingId()).
                        greaterThan("totalQty", 0).
                        findAll();

        // An item ordered by someone other than the current user marks a group order.
        boolean groupOrder = false;
        for (OrderItemRealmObject item : userOrderItemRealm) {
            // Requires mContext to be a RestaurantDetailActivity, or the cast throws; ownership is
            // compared with that activity's user id.
            if (item.getOrderByUserId() != ((RestaurantDetailActivity) mContext).getTesjorUserId()) {
                groupOrder = true;
            }
        }
        // Final copy so the click listener can capture the result.
        final boolean rowGroupOrder = groupOrder;
        mHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows ordered only by the current user ignore the tap.
                if (rowGroupOrder) {
                    String text = "";
                    for (OrderItemRealmObject item : userOrderItemRealm) {
                        // Each entry becomes a line such as "- You(2 qty)<br>", with other users
                        // shown by their user name; groupOrder implies at least one entry, so the
                        // trim below always has four characters to remove.
                        text += "- " + (item.getOrderByUserId() == ((RestaurantDetailActivity) mContext).getTesjorUserId() ? "You" : item.getUserName()) + "(" + item.getTotalQty() + " qty)<br>";
                    }
                    // Drop the trailing "<br>".
                    text = text.substring(0, text.length() - 4);
                    // The tooltip anchors to the tapped photo, can be dismissed, and draws white
                    // text on a semi-transparent black background.
                    new TesjorToolTip.Builder(view)
                            .setCancelable(true)
                            .setBackgroundColor(Color.parseColor("#90000000"))
                            .setPadding(20f)
                            .setCornerRadius(10f)
                            .setTextColor(ContextCompat.getColor(mContext, R.color.white))
                            .setText(text)
                            .build().show();

                }
            }
        });
    }

    public void onRemoveItem(View view) {

        // Deletion is skipped while the ordering manager reports an order in progress.
        if(!dataHolder.isOrdering()) {
            Realm realm = RealmHelper.getRealm(getContext());
            // Realm only allows deletes inside a write transaction; the view's tag must hold the
            // row position as an Integer.
            realm.beginTransaction();
            mListOrdered.get((int) view.getTag()).deleteFromRealm();
            realm.commitTransaction();
            realm.close();
            // Tells the hosting activity that the order data changed.
            eventHolder.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows if no result list is set.
        return mListOrdered == null ? 0 : mListOrdered.size();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onChange(RealmResults<OrderItemRealmObject> element) {
        // Swaps in the updated results and redraws every row, with no per-item change events.
        mListOrdered = element;
        notifyDataSetChanged();
    }
}
