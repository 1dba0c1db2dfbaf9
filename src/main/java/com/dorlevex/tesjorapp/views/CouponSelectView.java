/*
 * Horizontal strip of a user's coupons for one transaction, where a tap selects or deselects a
 * single coupon. getTransactionCoupon fetches the list over Volley, fills the inner adapter and
 * shows the strip only when there is at least one coupon. Selection state lives in two outer
 * fields, selectedCouponUid and lastClick, which the click handler and onBindViewHolder share so
 * the highlight survives view recycling. Each change is reported to an optional
 * OnCouponSelectedListener, with the chosen coupon or with null.
 */
package com.dorlevex.tesjorapp.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.interfaces.OrderingManager;
import com.dorlevex.tesjorapp.model.requesters.GetUserCoupon;
import com.dorlevex.tesjorapp.utils.NumberFormat;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponSelectView extends FrameLayout {

    private TransactionCouponAdapter adapter;
    private RecyclerView rvCoupon;
    /**
     * Background ImageView currently drawn as selected, or null; the click handler and
     * onBindViewHolder keep it in step with selectedCouponUid.
     */
    private View lastClick;
    private OnCouponSelectedListener onCouponSelectedListener;
    /**
     * Uid of the selected coupon; null or empty means none is selected.
     */
    private String selectedCouponUid;
    private boolean isGroupPay;

    public CouponSelectView(Context context) {
        super(context);
        initView();
    }

    public CouponSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CouponSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CouponSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_coupon_layout, this);
        // In the layout editor only the inflated layout is shown; at runtime the strip starts
        // hidden until coupons arrive.
        if(!isInEditMode()) {
            setVisibility(View.GONE);
            adapter = new TransactionCouponAdapter();
            rvCoupon = findViewById(R.id.rvCoupon);
            rvCoupon.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            rvCoupon.setAdapter(adapter);

        }
    }

    /**
     * Returns this at once for chaining; the list arrives later, in the response callback.
     */
    public CouponSelectView getTransactionCoupon(int transactionId, int merchantId) {
        // Errors are not handled here, so the strip keeps its previous items and visibility.
        GetUserCoupon.with(getContext()).setTransactionId(transactionId).setOnErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }).execute(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray arr = response.optJSONArray("user_coupons");
                        // The anonymous TypeToken subclass keeps the generic List<UserCoupon> type
                        // for Gson; a missing "user_coupons" array yields an empty list.
                        Type listType = new TypeToken<List<UserCoupon>>() {
                        }.getType();
                        List<UserCoupon> couponItems = arr == null ? new ArrayList<UserCoupon>() : new Gson().<List<UserCoupon>>fromJson(arr.toString(), listType);
                        // Replaces rather than appends: the adapter is cleared before the new
                        // items are added.
                        adapter.clear();
                        adapter.addAllCouponItem(couponItems);
                        // addAll copied the references into the adapter's own list, so clearing
                        // this parsed list leaves the adapter's items intact.
                        couponItems.clear();
                        // Visibility follows the loaded count, e.g. zero coupons hides the strip.
                        if (!adapter.getCouponItems().isEmpty()) {
                            setVisibility(VISIBLE);
                        } else {
                            setVisibility(GONE);
                        }
                    }
                });
        return this;
    }

    public void setOnCouponSelectedListener(OnCouponSelectedListener onCouponSelectedListener) {
        this.onCouponSelectedListener = onCouponSelectedListener;
    }

    public void setSelectedCoupon(String couponUid) {
        this.selectedCouponUid = couponUid;
        // Rebinds every row so onBindViewHolder redraws the highlight from the new uid.
        this.adapter.notifyDataSetChanged();
        // A null or empty uid means nothing is selected, so the remembered highlight is dropped.
        if (TextUtils.isEmpty(couponUid)) {
            lastClick = null;
        }
    }

    public boolean isGroupPay() {
        return isGroupPay;
    }

    public void setGroupPay(boolean isGroupPay) {
        this.isGroupPay = isGroupPay;
    }

    /**
     * Holds one coupon row: the tappable background, the owner's picture and the amount text.
     */
    public class TransactionCouponViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivCouponBackground;
        public ImageView ownerProfile;
        public TextView tvCouponAmt;

        public TransactionCouponViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false));
        }

        public TransactionCouponViewHolder(View itemView) {
            super(itemView);

            ivCouponBackground = (ImageView) itemView.findViewById(R.id.imageView_bg_coupon);
            ownerProfile = (ImageView) itemView.findViewById(R.id.owner_profile);
            tvCouponAmt = (TextView) itemView.findViewById(R.id.text_coupon_remaining_amt);
        }
    }

    public class TransactionCouponAdapter extends RecyclerView.Adapter<TransactionCouponViewHolder> {
        private List<UserCoupon> couponItems;

        public TransactionCouponAdapter() {
            this.couponItems = new ArrayList<>();
        }

        public List<UserCoupon> getCouponItems() {
            return couponItems;
        }

        @Override
        public TransactionCouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TransactionCouponViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(final TransactionCouponViewHolder holder, final int position) {
            // The amount is prefixed with "$" after passing through the app's NumberFormat.
            holder.tvCouponAmt.setText("$" + NumberFormat.format(couponItems.get(position).getCouponAmt()));
            holder.ivCouponBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isEnabled and getContext here resolve to the outer CouponSelectView, so a
                    // disabled strip shows a permission prompt instead of selecting.
                    if (!isEnabled()) {
                        OrderingManager.showPermission(getContext());
                        return;
                    }

                    // The previous coupon is always un-highlighted first; tapping the same coupon
                    // then toggles it off, while tapping another highlights the new one.
                    if (lastClick != null) {
                        lastClick.setBackgroundResource(R.mipmap.ic_coupon_select);
                    }
                    if (lastClick == v) {
                        // Clearing the uid also nulls lastClick, and the listener is told nothing
                        // is selected.
                        setSelectedCoupon(null);
                        if (onCouponSelectedListener != null) {
                            onCouponSelectedListener.onSelected(null);
                        }
                    } else {
                        lastClick = v;
                        lastClick.setBackgroundResource(R.mipmap.ic_coupon_selected);
                        setSelectedCoupon(couponItems.get(position).getCouponUid());
                        if (onCouponSelectedListener != null) {
                            onCouponSelectedListener.onSelected(couponItems.get(position));
                        }
                    }
                }
            });
            // Rows are recycled, so the highlight is rebuilt from the uid on every bind rather
            // than trusted from the view's old state.
            if (!TextUtils.isEmpty(selectedCouponUid) && TextUtils.equals(selectedCouponUid, couponItems.get(position).getCouponUid())) {
                if (lastClick != null) {
                    lastClick.setBackgroundResource(R.mipmap.ic_coupon_select);
                }
                lastClick = holder.ivCouponBackground;
                holder.ivCouponBackground.setBackgroundResource(R.mipmap.ic_coupon_selected);
            } else {
                // This recycled view no longer shows the selected coupon, so it must stop being
                // the remembered highlight.
                if (lastClick == holder.ivCouponBackground) {
                    lastClick = null;
                }
                holder.ivCouponBackground.setBackgroundResource(R.mipmap.ic_coupon_select);
            }
            Glide.with(getContext()).load(couponItems.get(position).getFileName()).into(holder.ownerProfile);
            holder.ownerProfile.setVisibility(View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return couponItems.size();
        }

        public void addAllCouponItem(List<UserCoupon> couponItems) {
            // The insert notification starts at the old size, e.g. 3 existing items plus 2 new
            // ones gives notifyItemRangeInserted(3, 2).
            int lastPost = 0;
            if (this.couponItems != null) {
                lastPost = this.couponItems.size();
            }
            this.couponItems.addAll(couponItems);
            notifyItemRangeInserted(lastPost, couponItems.size());
        }

        public void clear() {
            this.couponItems.clear();
            notifyDataSetChanged();
        }
    }

    public interface OnCouponSelectedListener {
        void onSelected(UserCoupon coupon);
    }

    /**
     * Gson model for one entry of the "user_coupons" array; each field maps to the JSON key named
     * in its SerializedName.
     */
    public static class UserCoupon {
        @SerializedName("coupon_uid")
        private String couponUid;
        @SerializedName("coupon_amt")
        private double couponAmt;
        @SerializedName("user_id")
        private int userId;
        @SerializedName("full_name")
        private String fullName;
        @SerializedName("file_name")
        private String fileName;

        public UserCoupon() {
        }

        public UserCoupon(String couponUid) {
            this.couponUid = couponUid;
        }

        public String getCouponUid() {
            return couponUid;
        }

        public double getCouponAmt() {
            return couponAmt;
        }

        public int getUserId() {
            return userId;
        }

        public String getFullName() {
            return fullName;
        }

        public String getFileName() {
            return fileName;
        }

        @Override
        public String toString() {
            return "UserCoupon{" +
                    "couponUid='" + couponUid + '\'' +
                    ", couponAmt=" + couponAmt +
                    ", userId=" + userId +
                    ", fullName='" + fullName + '\'' +
                    ", fileName='" + fileName + '\'' +
                    '}';
        }
    }
}
