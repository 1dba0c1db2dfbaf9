/*
 * Lists every member of a group order so that they can split the payment in coins. Only the row
 * whose user id equals `mUserId` is editable and shows the balance and a top-up button. A watcher
 * on that row's field trims input to two decimals and clamps it so the shares stay within
 * `totalPrice` and the user's own share stays within `myBalance`. After 300 ms without further
 * changes, the amount is sent with MakeGroupPay. Changes from other members arrive through
 * setGroupPayUser, which updates their stored amounts that getOtherSharingCoin sums for the clamp.
 * setUserId reads the user's current share from the list, so the list must already hold that user;
 * totalPrice and myBalance stay 0 until they are set.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.group_order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.OrderDetailActivity;
import com.dorlevex.tesjorapp.activities.TopUpCoinActivity;
import com.dorlevex.tesjorapp.model.GroupPayNotifModel;
import com.dorlevex.tesjorapp.model.GroupPayUserModel;
import com.dorlevex.tesjorapp.model.requesters.MakeGroupPay;
import com.dorlevex.tesjorapp.utils.fonts.CustomTextView;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GroupPayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GroupPayUserModel> groupPayUserModels;
    private Context mContext;
    /**
     * Selects the single editable row; the comparison is by user id, not by position.
     */
    private int mUserId;
    private int orderId;
    /**
     * The current user's last accepted amount. The watcher compares against it to avoid resending
     * an unchanged value, and the TimerTask reads it when it runs.
     */
    private double payAmount;
    private double myBalance;
    /**
     * Holds the pending send, so each new amount cancels the one before it.
     */
    private Timer timer;


    public GroupPayAdapter(Context context, List<GroupPayUserModel> groupPayUserModels) {
        this.groupPayUserModels = groupPayUserModels;
        mContext = context;
    }

    /**
     * If the user is not in the list yet, getSharingCoinByUser returns 0 and payAmount starts at
     * 0.
     */
    public void setUserId(int mUserId) {
        this.mUserId = mUserId;
        payAmount = getSharingCoinByUser(mUserId);
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /**
     * When redraw is true only row 0 is redrawn. The balance text appears only in the current user's
     * row, so this refresh relies on that row being first.
     */
    public void setMyBalance(double myBalance, boolean redraw) {
        setMyBalance(myBalance);
        if (redraw)
            notifyItemChanged(0);
    }

    private void setMyBalance(double myBalance) {
        this.myBalance = myBalance;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_pay_member, parent, false);
        return new GroupPayViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Every holder comes from onCreateViewHolder, which only builds GroupPayViewHolder, so the
        // cast matches.
        final GroupPayViewHolder payViewHolder = (GroupPayViewHolder) holder;
        final GroupPayUserModel groupPayUserModel = groupPayUserModels.get(position);
        Glide.with(mContext)
                .load(groupPayUserModel.getFileName())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.ic_default_profile)
                .error(R.drawable.ic_default_profile)
                .into(payViewHolder.circleImageView);

        payViewHolder.tvOrderAmt.setText(mContext.getString(R.string.gp_order_amount, groupPayUserModel.getOrderAmount()));
        // A recycled holder may still carry the watcher from an earlier bind. It is removed before
        // any setText below, so the programmatic text does not run the clamp or schedule a send,
        // and watchers do not pile up.
        payViewHolder.etCoin.clearFocus();
        if (payViewHolder.coinWatcher != null) {
            payViewHolder.etCoin.removeTextChangedListener(payViewHolder.coinWatcher);
        }

        if (mUserId == groupPayUserModel.getUserId()) {
            payViewHolder.tvName.setText("You");
            payViewHolder.tvMyBalance.setText(mContext.getString(R.string.gp_my_balance, myBalance));
            payViewHolder.tvMyBalance.setVisibility(View.VISIBLE);
            payViewHolder.btTopUp.setVisibility(View.VISIBLE);
            payViewHolder.etCoin.setEnabled(true);
            // US locale forces a dot as the decimal separator, which the watcher's split and
            // parseDouble rely on; for example 12.5 becomes "12.50".
            payViewHolder.etCoin.setText(String.format(new Locale("US"), "%.2f", groupPayUserModel.getPaymentAmount()));
            payViewHolder.etCoin.setSelection(payViewHolder.etCoin.getText().length());
            // The layout listener is attached once per holder and survives rebinds. Its isEnabled
            // check makes it do nothing once the holder is recycled for another member's row.
            if (payViewHolder.layoutListener == null)
                payViewHolder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(payViewHolder.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onGlobalLayout() {
                    // Only the current user's row has an enabled field.
                    if (!payViewHolder.etCoin.isEnabled()) return;
                    Rect r = new Rect();
                    payViewHolder.itemView.getWindowVisibleDisplayFrame(r);
                    int screenHeight = payViewHolder.itemView.getRootView().getHeight();
                    // Hidden height is the root view height minus the visible frame height; for
                    // example a root of 1920 with a visible frame from 0 to 1100 gives 820.
                    int keypadHeight = screenHeight - (r.bottom - r.top);
                    // treat a large hidden area as the soft keyboard being shown
                    if (keypadHeight > 500) {
                        // With the keyboard up, a bare "0.00" is cleared so the user can type
                        // fresh; when the keyboard goes down, an empty field is put back to
                        // "0.00". Both setText calls pass through the watcher, where empty text
                        // counts as 0.
                        if (payViewHolder.etCoin.getText().toString().equals("0.00")) {
                            payViewHolder.etCoin.setText(null);
                        }
                        payViewHolder.etCoin.setCursorVisible(true);
                    } else {
                        if (payViewHolder.etCoin.getText().length() == 0) {
                            payViewHolder.etCoin.setText("0.00");
                        }
                        payViewHolder.etCoin.setCursorVisible(false);
                    }
                }
            });
            // The watcher is stored in the holder so the next bind can detach it before resetting
            // the text.
            payViewHolder.etCoin.addTextChangedListener(payViewHolder.coinWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Detaching first stops the setText calls below from re-entering this method;
                    // it is attached again at the end.
                    payViewHolder.etCoin.removeTextChangedListener(this);

                    String amount = editable.toString();
                    if (TextUtils.isEmpty(amount)) amount = "0";
                    double dAmount = 0;
                    try {
                        // A leading dot is padded, so ".5" parses as "0.5".
                        if (amount.startsWith(".")) amount = "0" + amount;
                        if (amount.contains(".")) {
                            String[] n = amount.split("\\.");
                            // Extra decimals are cut, not rounded: "12.345" becomes "12.34". "12."
                            // splits into one part, so it is left as typed.
                            if (n.length > 1 && !TextUtils.isEmpty(n[1]) && n[1].length() > 2) {
                                amount = n[0] + "." + n[1].substring(0, 2);
                                payViewHolder.etCoin.setText(amount);
                                payViewHolder.etCoin.setSelection(payViewHolder.etCoin.getText().length());
                            }
                        }
                        // Text that still fails to parse, such as "1.2.3", leaves dAmount at 0
                        // while the field keeps what was typed.
                        dAmount = Double.parseDouble(amount);
                    } catch (Exception ignored) {

                    }

                    double otherCoin = getOtherSharingCoin();
                    // The share is capped first at what the others leave of the total, then at the
                    // balance. With total 100, others 70 and balance 50, typing 40 gives 30. With
                    // others 10, typing 60 exceeds the balance, so the remainder of 90 is capped
                    // to 50 and the dialog shows.
                    if (getTotalPrice() < (dAmount + otherCoin) || dAmount > myBalance) {
                        dAmount = getTotalPrice() - otherCoin;
                        if (dAmount > myBalance) {
                            dAmount = myBalance;
                            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                            dialog.setTitle("Tesjor");
                            dialog.setMessage("You don't have enough balance.");
                            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            // This cast requires the adapter's context to be an Activity.
                            hideSoftKeyboard(((Activity) mContext));
                        }
                        payViewHolder.etCoin.setText(String.format(new Locale("US"), "%.2f", dAmount));
                        payViewHolder.etCoin.setSelection(payViewHolder.etCoin.getText().length());
                    }
                    // A negative value arises when the other members' shares already exceed the
                    // total; the field is then forced to "0.00".
                    if (dAmount < 0) {
                        dAmount = 0;
                        payViewHolder.etCoin.setText(String.format(new Locale("US"), "%.2f", dAmount));
                        payViewHolder.etCoin.setSelection(payViewHolder.etCoin.getText().length());
                    }
                    // Each changed amount restarts the 300 ms delay, so a quick run of edits sends
                    // only the last value. The task runs on the Timer's own thread and reads
                    // payAmount when it fires.
                    if (payAmount != dAmount) {
                        payAmount = dAmount;
                        if (timer != null) timer.cancel();
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                MakeGroupPay groupPay = new MakeGroupPay(mContext);
                                // A coupon is attached only when the host is OrderDetailActivity
                                // and a coupon uid is selected.
                                if (mContext instanceof OrderDetailActivity) {
                                    OrderDetailActivity orderDetailActivity = ((OrderDetailActivity) mContext);
                                    String selectedCoupon = orderDetailActivity.getSelectedCouponUid();
                                    if (!TextUtils.isEmpty(selectedCoupon))
                                        groupPay.setCouponUId(orderDetailActivity.getSelectedCouponUid());
                                }
                                groupPay.setOrderId(orderId);
                                groupPay.setPaymentAmt(payAmount);
                                groupPay.setOnErrorListener(new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toast.makeText(mContext, TesjorSuperRequest.getErrorMessageFrom(error), Toast.LENGTH_SHORT).show();
                                    }
                                });
                                groupPay.execute(new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Log.d("GROUPPAYADAPTER", "onResponse: " + response.toString());
                                    }
                                });
                            }
                        }, 300);
                    }
                    // Reattached only after every programmatic edit above is done.
                    payViewHolder.etCoin.addTextChangedListener(this);
                }
            });
        } else {
            // Other members' rows are read-only. No watcher is attached, since the earlier one was
            // removed before this branch.
            payViewHolder.tvName.setText(groupPayUserModel.getFullName());
            payViewHolder.tvMyBalance.setVisibility(View.GONE);
            payViewHolder.btTopUp.setVisibility(View.GONE);
            payViewHolder.etCoin.setEnabled(false);
            payViewHolder.etCoin.setText(String.format(new Locale("US"), "%.2f", groupPayUserModel.getPaymentAmount()));
        }

    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null.
        return groupPayUserModels.size();
    }

    /**
     * A linear scan that returns the first row with this user id, or -1 when there is none.
     */
    private int findItemPositionBy(int UserId) {
        if (groupPayUserModels != null && !groupPayUserModels.isEmpty()) {
            for (int i = 0; i < groupPayUserModels.size(); i++) {
                if (UserId == groupPayUserModels.get(i).getUserId()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The notified user must be in the list. The stored amount is always updated, but the current
     * user's row is not rebound, so a rebind cannot overwrite the field while it is being edited.
     */
    public void setGroupPayUser(GroupPayNotifModel groupPayNotifModel) {
        int position = findItemPositionBy(groupPayNotifModel.getUserId());
        groupPayUserModels.get(position).setPaymentAmount(groupPayNotifModel.getPaymentAmt());
        if (groupPayNotifModel.getUserId() != mUserId) {
            notifyItemChanged(position);
        }
    }

    /**
     * Sums the stored shares of everyone except the current user; the watcher uses this as the
     * amount already taken by the others.
     */
    public double getOtherSharingCoin() {
        double total = 0;
        for (GroupPayUserModel user : groupPayUserModels) {
            if (mUserId != user.getUserId()) {
                total += user.getPaymentAmount();
            }
        }
        return total;
    }

    /**
     * The parameter shadows the field; this returns the first match's stored amount, or 0 when
     * none matches.
     */
    public double getSharingCoinByUser(int mUserId) {
        for (GroupPayUserModel user : groupPayUserModels) {
            if (mUserId == user.getUserId()) {
                return user.getPaymentAmount();
            }
        }
        return 0;
    }

    /**
     * The current user's share here is the stored model value, which the watcher does not update;
     * it changes only through setGroupPayUser.
     */
    public double getAllTotalSharingCoin() {
        double total = 0;
        for (GroupPayUserModel user : groupPayUserModels) {
            total += user.getPaymentAmount();
        }
        return total;
    }

    private double totalPrice;

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    /**
     * Returns the amount last accepted by the watcher, which can differ from the stored model
     * value.
     */
    public double getCurrentUserAmount() {
        return payAmount;
    }

    class GroupPayViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView circleImageView;
        private CustomTextView tvName;
        private CustomTextView tvOrderAmt;
        private CustomTextView tvMyBalance;
        private Button btTopUp;
        private EditText etCoin;
        /**
         * Kept so that onBindViewHolder can detach the previous watcher before the holder is
         * reused.
         */
        private TextWatcher coinWatcher;
        /**
         * Non-null once attached, which stops a second layout listener from being added on later
         * binds.
         */
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        public GroupPayViewHolder(final View itemView) {
            super(itemView);
            circleImageView = itemView.findViewById(R.id.image_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvOrderAmt = itemView.findViewById(R.id.tv_order_amount);
            tvMyBalance = itemView.findViewById(R.id.tv_my_balance);
            btTopUp = itemView.findViewById(R.id.bt_top_up);
            etCoin = itemView.findViewById(R.id.share_coin);
            // Tapping this area dismisses the keyboard; the host context must be an Activity.
            itemView.findViewById(R.id.view)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideSoftKeyboard(((Activity) v.getContext()));
                        }
                    });
            btTopUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The result is delivered to the host activity's
                    // onActivityResult.
                    Intent topUpIntent = new Intent(view.getContext(), TopUpCoinActivity.class);
                    ((Activity) view.getContext()).startActivityForResult(topUpIntent, OrderDetailActivity.TOP_UP_COIN_REQUEST_CODE);
                }
            });
        }
    }

    /**
     * Does nothing when no view in the activity has focus, because there is then no window token
     * to hide the keyboard from.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    focus.getWindowToken(), 0);
        }
    }
}
