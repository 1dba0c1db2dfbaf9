/*
 * Shows a single order, identified by the "orderId" launch extra, and lets the user act on it
 * according to its status code. onPostResume calls getOrderDetail, which fetches the order. For
 * group-pay orders in APR it also fetches the member shares through GetGroupPay, then hands the
 * response to showData. showData fills the item list, contact fields and prices, then calls
 * setTransactionStatus, which resets the status-dependent views and opens the ones that code
 * needs. User actions go to the server through requester objects, and nearly every successful
 * action ends with getOrderDetail again, so the last response in tranData is the single source for
 * what is shown.
 */
package com.dorlevex.tesjorapp.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.reflect.TypeToken;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.GroupPayNotifModel;
import com.dorlevex.tesjorapp.model.GroupPayUserModel;
import com.dorlevex.tesjorapp.model.requesters.CancelOrderRequester;
import com.dorlevex.tesjorapp.model.requesters.GetGroupPay;
import com.dorlevex.tesjorapp.model.requesters.GetOrderDetail;
import com.dorlevex.tesjorapp.model.requesters.GetPaymentProvider;
import com.dorlevex.tesjorapp.model.requesters.GetSpinPoolV2;
import com.dorlevex.tesjorapp.model.requesters.GetUserPointsNumber;
import com.dorlevex.tesjorapp.model.requesters.InitializeChatV4;
import com.dorlevex.tesjorapp.model.requesters.MakeGroupPay;
import com.dorlevex.tesjorapp.model.requesters.PayViaTesjor;
import com.dorlevex.tesjorapp.recyclerviews.adapter.group_order.GroupPayAdapter;
import com.dorlevex.tesjorapp.utils.CodeTableHelper;
import com.dorlevex.tesjorapp.utils.NumberFormat;
import com.dorlevex.tesjorapp.utils.PasswordEncrypt;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;
import com.dorlevex.tesjorapp.utils.TesjorFirebaseUtil;
import com.dorlevex.tesjorapp.utils.TesjorToolTip;
import com.dorlevex.tesjorapp.utils.TransactionHelper;
import com.dorlevex.tesjorapp.utils.Utils;
import com.dorlevex.tesjorapp.utils.fonts.CustomTextView;
import com.dorlevex.tesjorapp.views.CouponSelectView;
import com.dorlevex.tesjorapp.views.CustomAlertDialogWithMessage;
import com.dorlevex.tesjorapp.views.DateView;
import com.dorlevex.tesjorapp.views.DialogTransactionStatus.TesjorPopUpDialogTransactionStatus;
import com.dorlevex.tesjorapp.views.DialogTransactionStatus.TesjorPopUpDialogTransactionStatusAUTOCANCEL;
import com.dorlevex.tesjorapp.views.MenuView;
import com.dorlevex.tesjorapp.views.TesjorPrice;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen per order. Every request keyed by getOrderId reads the launch intent's "orderId"
 * extra each time rather than a stored field. The activity is its own click listener for the
 * bottom, chat, cancel, call and suggestion buttons. It is also its own CouponSelectView listener,
 * so picking or clearing a coupon reprices the order through the server.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, CouponSelectView.OnCouponSelectedListener {
    /**
     * Request code checked in onActivityResult. A RESULT_OK under this code refetches the coin
     * balance and passes the new value to the group-pay adapter through the topUpPending flag.
     */
    public static final int TOP_UP_COIN_REQUEST_CODE = 1;
    /**
     * Adapter for the ordered menus. showData clears and refills it on each successful load before
     * calling setTransactionStatus, because the APR branch there reads its item count to decide
     * between the bottom bar and the empty-order message.
     */
    private ViewOrderItemAdapter orderItemAdapter;
    // Tesjor coin
    private double balance;
    /**
     * Taken from the response's brand_id and passed to RestaurantDetailActivity when the order is
     * placed again or edited after refusing a suggestion.
     */
    private int brandId;

    /**
     * Taken from merchant_id before setTransactionStatus runs, so the APR branch can ask
     * CouponSelectView for coupons valid at this merchant.
     */
    private int merchantId;

    /**
     * Only setServiceChargePercent writes this. setServiceChargeAmount reads it, and showData
     * calls that method first, so on the first load it sees 0 and hides the row. The percent call
     * on the next line then shows the row again when the percent is positive.
     */
    private double serviceChargePercent;
    /**
     * Bottom action button. Its tag holds the re_place_order string after setRePlaceOrderButton
     * runs, and onClick checks that tag to choose the re-order branch over the payment branches.
     */
    private TextView mButtonNext;
    private TextView tvCouponPrice;
    /**
     * Stored already rounded to cents, so the subtotal label, getSubTotalAmt and the value given
     * to priceViewer agree.
     */
    private double subTotalAmt;
    /**
     * Rounded total read back from priceViewer after calculateTotalPrice. It is shown in two
     * labels and passed to PaymentActivity.
     */
    private double transactionTotalPrice;
    /**
     * Sum of every menu's qty in the last response. It drives the item-count label and its
     * singular or plural wording, and is passed to PaymentActivity.
     */
    private int transactionTotalQty;
    /**
     * Raw transaction type code from the response, compared against POF and DLF and used to pick
     * type icons and labels.
     */
    private String transactionTypeCd;
    /**
     * Raw status code from the response. It is overwritten with COM locally after a successful
     * payment result.
     */
    private String transactionStatus;
    private EditText mEditTextFirstName;
    private EditText mEditTextLastName;
    private EditText mEditTextPhoneNumber;
    private EditText mEditTextEmail;
    private EditText mEdtLocation;
    /**
     * The response's "detail" object, kept as received. showData fills the contact fields from it
     * and onClick passes it to PaymentActivity as a JSON string. It stays at its previous value
     * when a response has no detail.
     */
    private JSONObject userDetail;
    private String merchantName;

    /**
     * From qr_file_name. The image and the enlarged dialog load it only when it is non-empty, and
     * both are wired only under the COM status.
     */
    private String qrCodeUrl;
    private String uId;
    /**
     * Mirror of the item adapter's list. The adapter's clear and addAllItem keep it in step, and
     * OrderItemHolder.onClick indexes it by adapter position to build the buyers tooltip.
     */
    private List<OrderItemObject> orderItemObjects = new ArrayList<>();
    /**
     * From is_auth_payment_tesjor_coin. showData sets it just before setTransactionTypeCd, so the
     * title colour there reflects the current response.
     */
    private boolean isPaidWithKhmerWallet = false;
    /**
     * Milliseconds left on the expiry countdown, updated on each tick of expiredTimer and passed
     * to PaymentActivity. It stays 0 until a positive expired_time has started a timer.
     */
    private long mExpiredTime;
    /**
     * Modal loader used by getOrderDetail only when the main layout is visible and nothing has
     * loaded yet. The first load shows progressBar instead, and a refetch with data present shows
     * no loader.
     */
    private ProgressDialog progressDialog;
    /**
     * Enlarged QR dialog from the COM branch. showTransactionStatusDialog dismisses it so it does
     * not cover a newer status dialog.
     */
    private Dialog dialogQr;
    private String merchantPhone;
    private EditText tablePreference;
    /**
     * Hidden until the first successful load. Error handlers hide it again when tranData is still
     * null, so no empty order is ever displayed.
     */
    private View mainDataLayout;
    /**
     * Inline spinner shown for the first load and for suggestion requests. It is hidden by every
     * getOrderDetail result, success or error.
     */
    private View progressBar;
    private DateView dateView;
    private ImageView iconTransactionStatus;
    /**
     * Dine-in member count from members_dine_in. The watcher keeps it to at most three digits and
     * resets it to 0 when the text does not parse.
     */
    private int memberCount = 0;
    /**
     * -1 means no chat exists yet. The chat button creates one through InitializeChatV4 when this
     * is not positive and stores the returned id.
     */
    private int chatId = -1;
    /**
     * When positive, goChatDetail shows a menu with a choice between this group chat and the
     * merchant chat instead of opening the merchant chat directly.
     */
    private int groupChatId = -1;
    private LinearLayout mLinearLayoutContainerHeader;
    private LinearLayout mLinearLayoutContainerBottom;
    private CouponSelectView couponSelectView;
    /**
     * Dialog of the last transaction status popup. It is dismissed before a new one is shown, so
     * at most one of these popups is on screen.
     */
    private Dialog oldDialog;
    /**
     * Last successful GetOrderDetail response. Null means nothing has loaded yet. The error
     * handlers use that to choose between Retry/Cancel, where Cancel finishes the screen, and a
     * plain OK that also clears the coupon.
     */
    private JSONObject tranData;
    /**
     * Reset to chat_unseen plus group_chat_unseen on each load and raised by one for each CHAT
     * event before the badge is redrawn.
     */
    private int unseenChat = 0;
    private LinearLayout llCouponLayout;
    /**
     * From is_asap. showData sets it before showCheckinDate, which passes it to the date view.
     */
    private boolean isAsap;
    /**
     * True when the current user created the order. setCreator also returns it, so showData can
     * store it and enable the coupon selector in one expression.
     */
    private boolean isCreator;
    /**
     * Set only by a successful cancelOrder. The following showData shows the cancel popup once, if
     * the status is CAN, and then clears it.
     */
    private boolean isCancelDialogShow;
    /**
     * Coupon uid sent with GetOrderDetail and MakeGroupPay. Null or empty means no coupon. Error
     * paths clear it together with the selector so the two stay in step.
     */
    private String selectedCouponUid;
    /**
     * The creator's user id from created_by. It is compared with getTesjorUserId to decide who may
     * change coupons, see the suggestion buttons, cancel while WAT and press the APR button. The
     * ACCEPT_SUGGEST event also uses it.
     */
    private int createdById;
    /**
     * Created on the first group-pay load. The null check keeps the divider decoration from being
     * added again on later loads.
     */
    private RecyclerView rcvMember;
    /**
     * Null until a GetGroupPay response arrives, and replaced by a fresh adapter on each one.
     * While it is null, onClick skips the share check and onSelected charges the whole total.
     */
    private GroupPayAdapter groupPayAdapter;
    /**
     * Gate for onBackPressed and the toolbar arrow. It is false only between a payment RESULT_OK
     * and the spin-pool result, so the user cannot leave while checkSpin is deciding where to go.
     */
    private boolean isCompleted = true;
    /**
     * Price summary view. showData feeds it subtotal, promotion, coupon, service charge and VAT,
     * then asks it for the total, and the group-pay adapter reads that total live.
     */
    private TesjorPrice priceViewer;
    /**
     * When true, onPostResume refetches the order. When false, one resume is skipped and the flag
     * goes back to true.
     */
    private boolean refresh = true;

    /**
     * True when the response's payment_mode is exactly "group_pay". It switches the bottom button
     * to the password-based shared payment and gates the GetGroupPay request.
     */
    private boolean groupPay;
    /**
     * Countdown driving mExpiredTime. It is cancelled before a replacement starts and in
     * onDestroy.
     */
    private CountDownTimer expiredTimer;
    /**
     * Set when a top-up returns RESULT_OK, so the next balance response also updates the group-pay
     * adapter. The response handler clears it after the update.
     */
    private boolean topUpPending;


    /**
     * Overridden with an empty body, so this screen does nothing for this hook.
     */
    @Override
    public void statusBarTransparent() {

    }

    /**
     * Binds views and listeners only. The order loads in onPostResume, which runs after every
     * onCreate, so the main layout starts hidden with the spinner visible. The coin balance
     * request starts here independently. If GetGroupPay returns first, the group-pay adapter
     * receives the default balance of 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completed_order);
        dateView = (DateView) findViewById(R.id.date_view);
        priceViewer = (TesjorPrice) findViewById(R.id.tesjor_price_view);
        getTesjorCoin();

        startActivityAnimation();
        // The toolbar arrow goes through onBackPressed, so it is blocked too while isCompleted is
        // false. The slide transition is applied after that call either way.
        MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.slide_in_left_vin,
                        R.anim.slide_out_right_vin);
            }
        });
        // Shows the menu drawable as a back arrow.
        menuView.setState(MaterialMenuDrawable.IconState.ARROW);
        iconTransactionStatus = (ImageView) findViewById(R.id.icon_transaction_status);
        mEditTextFirstName = (EditText) findViewById(R.id.edt_user_firstName_com_order);
        mEditTextLastName = (EditText) findViewById(R.id.edt_user_lastName_com_order);
        mEditTextPhoneNumber = (EditText) findViewById(R.id.edt_mobile_number_com_order);
        mEditTextEmail = (EditText) findViewById(R.id.edt_email_com_order);
        mEdtLocation = (EditText) findViewById(R.id.edt_location_order);
        mLinearLayoutContainerHeader = (LinearLayout) findViewById(R.id.linear_layout_container_header);
        mLinearLayoutContainerBottom = (LinearLayout) findViewById(R.id.linear_layout_container_bottom);
        mButtonNext = (TextView) findViewById(R.id.button_next_detail_bottom);
        // The item list uses a vertical LinearLayoutManager, and its adapter is created empty
        // until the first load fills it.
        RecyclerView orderItemRecyclerView = (RecyclerView) findViewById(R.id.view_order_completed_item_recycler_view);
        orderItemRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        orderItemAdapter = new ViewOrderItemAdapter();
        orderItemRecyclerView.setAdapter(orderItemAdapter);
        llCouponLayout = (LinearLayout) findViewById(R.id.llCouponLayout);
        tvCouponPrice = (TextView) findViewById(R.id.coupon_popup_txt_subtotal_value);
        // This activity receives coupon picks and clears through onSelected.
        couponSelectView = (CouponSelectView) findViewById(R.id.csvCouponView);
        couponSelectView.setOnCouponSelectedListener(this);

        CheckBox payWithCoin = (CheckBox) findViewById(R.id.checkBox_pay_with_tesjor_coin);
        payWithCoin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        // tablePreference holds the order's special instruction. showData fills it and disables
        // it, so it is read-only here.
        tablePreference = (EditText) findViewById(R.id.table_preference);
        mainDataLayout = findViewById(R.id.main_layout);
        // Hidden until showData has filled it, so stale or empty fields are never visible.
        mainDataLayout.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        //for update suggestion
        ImageView ivPreLocation = (ImageView) findViewById(R.id.iv_previous_location);
        // The suggestion buttons share this activity's onClick. ivPreLocation is given the same
        // listener, but onClick has no branch for its id.
        ivPreLocation.setOnClickListener(this);
        findViewById(R.id.btn_updated_myself).setOnClickListener(this);
        findViewById(R.id.btn_accept_sug).setOnClickListener(this);


        final EditText edtNumofMem = (EditText) findViewById(R.id.members_dine_in);
        final TextView tvMembers = (TextView) findViewById(R.id.text_member_dine_in);
        edtNumofMem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Only inputs of up to three characters are parsed. A fourth digit keeps the
                    // previous memberCount, and the rewrite below puts the old value back, so the count
                    // never goes past 999. Example: "12" becomes 12, and typing "1234" reverts to
                    // the last accepted value.
                    if (s.length() < 4)
                        memberCount = Integer.parseInt(s.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Text that does not parse, including an empty field after deleting
                    // everything, falls back to 0, and the rewrite below then shows "0".
                    memberCount = 0;
                }
                // The watcher is detached while the text is rewritten, so setText does not call
                // afterTextChanged again and recurse. The cursor is then moved to the end, because
                // setText resets it to the start.
                edtNumofMem.removeTextChangedListener(this);
                edtNumofMem.setText(String.valueOf(memberCount));
                edtNumofMem.addTextChangedListener(this);
                edtNumofMem.setSelection(edtNumofMem.getText().length());
                // Labels above 1 use the plural string, so 0 and 1 both read as singular.
                tvMembers.setText(memberCount > 1 ? getString(R.string.text_members)
                        : getString(R.string.text_member));
            }
        });

        // Attaches the inline validators to the phone and email fields.
        setErrorMsg();

        // Set by launchForCheckSpin. The spin pool is requested at once, and a successful reply
        // closes this screen before the user interacts with the order.
        if (getIntent().getBooleanExtra("isCheckSpin", false)) {
            checkSpin();
        }

        NestedScrollView scrollView = (NestedScrollView)findViewById(R.id.scrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any scroll hides the soft keyboard.
                hideSoftKeyboard();
            }
        });
    }

    /**
     * Refetches on every resume, including the first one after onCreate and returns from payment,
     * chat or restaurant screens. The order therefore reflects server changes made elsewhere.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (refresh) {
            getOrderDetail();
        } else {
            // A skipped refresh re-arms the flag, so only one resume is skipped.
            refresh = true;
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so the countdown does not keep writing mExpiredTime after the screen is
        // gone.
        if (expiredTimer != null) {
            expiredTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void startActivityAnimation() {
        overridePendingTransition(R.anim.slide_in_right_vin, R.anim.slide_out_left_vin);
    }

    /**
     * Handles pushed events by name, ignoring case. Every event, handled here or not, is still
     * passed on to the base handler afterwards.
     */
    @Override
    public void onReceiveEvent(String event, JSONObject data) {
        if (event.equalsIgnoreCase("CHAT")) {
            // Only the local counter grows. The server count replaces it on the next showData.
            unseenChat += 1;
            setChatBadge();
        } else if (event.equalsIgnoreCase("GROUP_PAY")) {
            // A GROUP_PAY push updates member shares and the coupon without a full refetch, unless
            // it says the coupon changed.
            setGroupPayUserData(data);
        } else if (event.equalsIgnoreCase("REDEEM") || event.equalsIgnoreCase("PAYMENTCOMPLETE")) {
            // After redemption or completed payment, the member share list is hidden.
            findViewById(R.id.ll_members).setVisibility(View.GONE);
        } else if ((event.equalsIgnoreCase("ACCEPT_SUGGEST"))
                && (createdById != (getTesjorUserId()))) {
            // Only non-creators refetch on ACCEPT_SUGGEST, since the creator's own accept in
            // setAcceptSuggestion already refetches when the request succeeds.
            getOrderDetail();
        }
        super.onReceiveEvent(event, data);
    }

    /**
     * After the base handling, keeps a single status popup on screen. The previous one is
     * dismissed, the QR dialog closed, and the new one shown. A null dialog changes nothing here.
     */
    @Override
    public void showTransactionStatusDialog(TesjorPopUpDialogTransactionStatus statusDialog) {
        super.showTransactionStatusDialog(statusDialog);
        if (statusDialog != null) {
            if (oldDialog != null)
                oldDialog.dismiss();
            oldDialog = statusDialog.getDialog();


            if (dialogQr != null) {
                dialogQr.dismiss();
            }
            oldDialog.show();
        }

    }

    /**
     * Back is ignored while isCompleted is false, which covers the window between a payment
     * success and the checkSpin reply.
     */
    @Override
    public void onBackPressed() {
        if (isCompleted) {
            super.onBackPressed();
        }
    }

    /**
     * Dispatches by view id, except for the bottom button, which is matched by reference to
     * mButtonNext.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_accept_sug) {  //showDialog Confirm
            setAcceptSuggestion();
        } else if (v.getId() == R.id.btn_updated_myself) {  //showDialog Confirm
            setUpdateMySelf();
        } else if (v == mButtonNext) {
            // The re-order branch is keyed on the tag set by setRePlaceOrderButton for the COM,
            // RED, REJ and CAN statuses.
            if (mButtonNext.getTag() != null && TextUtils.equals(mButtonNext.getTag().toString(),
                    getString(R.string.re_place_order))) {
                // optBoolean gives false when is_new is missing. In that case the user sees a
                // notice and then the restaurant menu opens fresh with -1 in the order position,
                // instead of copying this order.
                if(!tranData.optBoolean("is_new")){
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OrderDetailActivity.this);
                    alertDialogBuilder.setMessage("Sorry! All menu items in previous order were old and have been removed," +
                            " but you can select the same menu items from menu list.")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    RestaurantDetailActivity.launch(OrderDetailActivity.this, getBrandId(), getMerchantId(),
                                            -1, getTransactionTypeCd());
                                }
                            });

                    alertDialogBuilder.create().show();
                } else {
                    // Reorder path: launchReOrder gets this order id, so the new order starts from
                    // these items.
                    RestaurantDetailActivity.launchReOrder(this, getOrderId(), getBrandId(), getMerchantId(),
                            getTransactionTypeCd());
                }
            } else if (isGroupPay()) {

                // Group payment proceeds only when the members' shares add up exactly to
                // sub_total_amt. For example, a subtotal of 20.00 with shares 12.00 and 7.50 sums
                // to 19.50 and shows the toast. With no adapter yet, the check is skipped.
                if (groupPayAdapter != null && tranData.optDouble("sub_total_amt") != groupPayAdapter.getAllTotalSharingCoin()) {
                    Toast.makeText(v.getContext(), "Sorry. You and your friends haven't shared " +
                            "enough money yet.", Toast.LENGTH_SHORT).show();
                } else {
                    // Untitled password dialog with a dimmed, transparent wrap-content window. The
                    // password confirms payment from the coin balance.
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.set_coin_password_layout);

                    // getWindow can be null, so the window styling is guarded.
                    if(dialog.getWindow() != null) {
                        dialog.getWindow().setDimAmount(.5f);
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }

                    dialog.findViewById(R.id.btndone).setOnClickListener(new View.OnClickListener() {
                        @Override

                        public void onClick(View view) {
                            EditText password = (EditText) dialog.findViewById(R.id.new_psw);
                            final String passwordStr = password.getText().toString();

                            // An empty password does nothing and leaves the dialog open. Otherwise
                            // the dialog closes before the request, so a failure needs the bottom
                            // button pressed again.
                            if (!TextUtils.isEmpty(passwordStr)) {
                                dialog.dismiss();
                                final ProgressDialog progressDialog = ProgressDialog.show(view.getContext(), null,
                                        "Processing...", false);
                                // The payment request carries the order id, the order uid and the
                                // password after PasswordEncrypt.encode.
                                PayViaTesjor pt = new PayViaTesjor(view.getContext());
                                pt.setOrderId(getOrderId());
                                pt.setOrderUID(getuId());
                                pt.setPassword(PasswordEncrypt.encode(passwordStr));
                                pt.setOnErrorListener(new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        progressDialog.dismiss();

                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OrderDetailActivity.this);
                                        // The server's error message is shown, with "Fail to pay!"
                                        // as the fallback. The Retry button only closes the alert,
                                        // because AlertDialog buttons dismiss on click.
                                        alertDialogBuilder.setMessage(TesjorSuperRequest.getErrorMessageFrom(error, "Fail to pay!"))
                                                .setCancelable(false)
                                                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                    }
                                                });
                                        AlertDialog alertDialog = alertDialogBuilder.create();
                                        alertDialog.show();

                                    }
                                }).execute(new Response.Listener() {
                                    @Override
                                    public void onResponse(Object response) {
                                        // Success only closes the progress dialog. No refetch
                                        // starts here, so the screen changes through pushed events
                                        // or the next resume.
                                        progressDialog.dismiss();
                                    }
                                });
                            }
                        }
                    });

                    dialog.show();
                }
            } else {
                // Single-payer path. Request code 300 is matched in onActivityResult, and
                // getOrderId fills two argument positions. getUserDetail must be non-null here,
                // since toString is called on it directly.
                PaymentActivity.launch(this,
                        300,
                        getuId(),
                        getOrderId(),
                        mExpiredTime,
                        getOrderId(),
                        getTransactionTotalQty(),
                        getSubTotalAmt(),
                        selectedCouponUid,
                        getTransactionTotalPrice(),
                        getUserDetail().toString()
                );
            }

        } else if (v.getId() == R.id.btn_chat) {
            // An existing chat opens directly. Otherwise InitializeChatV4 creates one for this
            // order, and its chat_id is stored before opening, so later taps skip the request.
            if (getChatId() > 0) {
                goChatDetail();
            } else {
                showLoadingDialog();
                InitializeChatV4 ic = new InitializeChatV4(this);
                ic.setchatId(getOrderId());
                ic.setOnErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a chat error, only the loader closes and chatId stays -1, so the next
                        // tap tries again.
                        dismissLoadingDialog();
                    }
                });
                ic.execute(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            dismissLoadingDialog();
                            setChatId(response.getInt("chat_id"));
                            goChatDetail();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else if (v.getId() == R.id.btn_cancel_order) {
            // Cancellation needs a yes/no confirmation. Only the Yes button has a listener, which
            // runs cancelOrder.
            TesjorAlertDialog
                    .with(this, "Are you sure you want to cancel this order?")
                    .setButtonYesNo()
                    .showDialog()
                    .setOnClickAlertButtonListener(new TesjorAlertDialog.OnClickAlertButtonListener() {
                        @Override
                        public void onYesClick() {
                            cancelOrder();
                        }
                    });
        } else if (v.getId() == R.id.btn_call) {
            // Calls the number showData stored, with the leading "+".
            showCallDialog(merchantPhone);
        }
    }

    /**
     * 1234 is the request code used by showCallDialog. A grant retries the call with the stored
     * merchantPhone, and a denial only writes a log line.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1234:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showCallDialog(merchantPhone);
                } else {
                    Log.d("TAG","Call Permission Not Granted");
                }
                break;
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TOP_UP_COIN_REQUEST_CODE results refresh the coin balance and pass the new balance to
        // the group-pay adapter once it arrives.
        if (requestCode == TOP_UP_COIN_REQUEST_CODE && resultCode == RESULT_OK) {
            // Coin top-up path. The flag makes the next balance response also refresh the
            // group-pay adapter.
            Log.d("TOP_UP", "onActivityResult: request coins");
            topUpPending = true;
            getTesjorCoin();
        } else {
            // RESULT_OK from the payment screen marks the order COM locally. isCompleted is
            // set to false so back presses are ignored until checkSpin resets it on success or
            // error.
            if (resultCode == RESULT_OK && requestCode == 300) {
                isCompleted = false;
                setTransactionStatus("COM");
                checkSpin();
            }

            // RESULT_CANCELED on an order still in APR triggers a payment-provider request for
            // this order's uid.
            if (resultCode == RESULT_CANCELED && requestCode == 300) {
                if (TextUtils.equals(getTransactionStatus(), "APR")) {
                    GetPaymentProvider getPaymentProvider = new GetPaymentProvider(this);
                    getPaymentProvider.setOrderId(getuId());
                    getPaymentProvider.execute();
                }
            }
        }
    }

    /**
     * Called by CouponSelectView for a pick, or with null for a clear. The choice is posted
     * through MakeGroupPay for single payers as well. The amount is the user's share in group pay
     * or the whole total otherwise. Success refetches so the server's coupon amounts appear, and
     * failure clears the choice in both the field and the view.
     */
    @Override
    public void onSelected(CouponSelectView.UserCoupon couponItem) {
        // A null coupon hides the coupon price row and clears the uid. Any coupon shows the row,
        // whose amount comes from the next showData.
        if (couponItem == null) {
            selectedCouponUid = null;
            llCouponLayout.setVisibility(View.GONE);
        } else {
            selectedCouponUid = couponItem.getCouponUid();
            llCouponLayout.setVisibility(View.VISIBLE);
        }


        // The adapter's share for the current user, or the full rounded total when no group-pay
        // data has loaded.
        double paymentAmount = groupPayAdapter != null ? groupPayAdapter.getSharingCoinByUser(getTesjorUserId())
                : getTransactionTotalPrice();
        new MakeGroupPay(this).setOrderId(getOrderId()).setPaymentAmt(paymentAmount)
                .setCouponUId(selectedCouponUid).setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                selectedCouponUid = null;
                couponSelectView.setSelectedCoupon(null);
            }
        }).execute(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                getOrderDetail();
            }
        });
        // This runs as soon as the request is queued, not when it returns. It therefore stores the
        // total from the prices already in priceViewer, and the later refetch overwrites it.
        if(priceViewer != null) {
            setTransactionTotalPrice(priceViewer.getTotalPrice());
        }
    }

    public boolean isCreator() {
        return isCreator;
    }

    /**
     * Returns the new value so showData can pass it straight to couponSelectView.setEnabled.
     */
    public boolean setCreator(boolean creator) {
        isCreator = creator;
        return isCreator();
    }

    public JSONObject getUserDetail() {
        return userDetail;
    }

    /**
     * showData replaces this only when the response contains a detail object.
     */
    public void setUserDetail(JSONObject userDetail) {
        this.userDetail = userDetail;
    }

    /**
     * Starts the screen with only the order id. Every request reads it back through getOrderId,
     * which gives 0 if the extra is missing.
     */
    public static void launch(Context context, int orderId) {
        Intent i = new Intent(context, OrderDetailActivity.class);
        i.putExtra("orderId", orderId);
        context.startActivity(i);
    }

    /**
     * With isCheckSpin true, onCreate asks for the spin pool right away.
     */
    public static void launchForCheckSpin(Context context, int orderId, boolean isCheckSpin) {
        Intent i = newIntent(context);
        i.putExtra("orderId", orderId);
        i.putExtra("isCheckSpin", isCheckSpin);
        context.startActivity(i);
    }

    /**
     * Casts context to Activity so it can use startActivityForResult with 333. The caller must
     * therefore be an Activity, and it receives the result set in showData or checkSpin.
     */
    public static void launchFromMyOrderActivity(Context context, int orderId, boolean isFromMyOrder) {
        Intent i = newIntent(context);
        i.putExtra("orderId", orderId);
        i.putExtra("isFromMyOrder", isFromMyOrder);
        ((Activity) context).startActivityForResult(i, 333);
    }

    /**
     * Bare explicit intent for this activity. Callers add the extras.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, OrderDetailActivity.class);
    }

    /**
     * expired_time is in seconds. Zero or negative leaves any running timer as it is. Example: 90
     * becomes 90000 ms with 1-second ticks, so mExpiredTime steps down from about 90000 toward 0.
     * Any previous timer is cancelled first, so repeated refetches keep a single timer writing the
     * field.
     */
    private void setExpiredTime(long expiredTime) {
        if (expiredTime > 0) {
            long mills = expiredTime * 1000;
            try {
                if (expiredTimer != null) {
                    expiredTimer.cancel();
                }
                expiredTimer = new CountDownTimer(mills, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Only the remaining time is recorded, and onFinish has nothing to do.
                        mExpiredTime = millisUntilFinished;
                    }

                    public void onFinish() {
                    }
                }.start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always two decimals with a dot, whatever the device locale. For example, 3.5 gives "3.50"
     * and 2.005 gives "2.01" or "2.00" depending on the double's exact value.
     */
    private String format(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * Stores the type code and updates the date view, the location block, the title and the type
     * label. Any exception, such as from a null code, is caught and printed, so a bad code leaves
     * the remaining views as they were.
     */
    private void setTransactionTypeCd(String tranCd) {
        transactionTypeCd = tranCd;
        dateView.setTransactionType(tranCd);
        try {
            LinearLayout mLinearLayoutContainerLocation = (LinearLayout) findViewById(R.id.linear_layout_container_location_order);
            mLinearLayoutContainerLocation.setVisibility(View.GONE);
            // The delivery location block is shown only for DLF and hidden for every other type.
            if (tranCd.equals("DLF")) {
                mLinearLayoutContainerLocation.setVisibility(View.VISIBLE);
            }

            TextView order_title = (TextView) findViewById(R.id.order_title);
            // Label looked up in the code table under "transaction_type_cd". The last argument is
            // the fallback, so an unknown code shows as the raw code.
            String stringItemValue = CodeTableHelper.getStringItemValue(this,
                    "transaction_type_cd",
                    tranCd, tranCd);
            // The title uses the order uid, not the numeric id, so setuId has to run first, as it
            // does in showData.
            order_title.setText(String.format(Locale.US, "Order # %s", getuId()));
            // The title background is changed only when the flag is true.
            if (isPaidWithKhmerWallet) {
                order_title.setBackgroundColor(Color.parseColor("#32CD33"));
            }
            TextView transactionTypeView = (TextView) findViewById(R.id.transaction_type);
            transactionTypeView.setText(stringItemValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Main refresh. It fetches the order, adding the selected coupon so the server prices it in.
     * Group-pay orders in APR go through GetGroupPay before showData. Callers include
     * onPostResume, coupon changes, pushed events, cancellation and suggestion acceptance.
     */
    private void getOrderDetail() {
        // Loader choice: a modal dialog when the layout is visible but nothing has loaded, the
        // inline spinner when the layout is hidden, and none for a refetch over data already
        // shown.
        if (mainDataLayout.getVisibility() == View.VISIBLE) {
            if (tranData == null)
                progressDialog = ProgressDialog.show(this, "", "Loading...", false);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        final GetOrderDetail fn = new GetOrderDetail(this);
        fn.setOrderId(getOrderId());
        // An empty or null uid means no coupon parameter, so the server prices the order without a
        // coupon.
        if (!TextUtils.isEmpty(selectedCouponUid)) {
            fn.setCouponUid(selectedCouponUid);
        }
        fn.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null)
                    progressDialog.dismiss();

                AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(OrderDetailActivity.this);
                mAlertDialog.setCancelable(false);
                mAlertDialog.setMessage(TesjorSuperRequest.getErrorMessageFrom(error,
                        "Whoops looks like something went wrong!"));

                // Before any data exists, the choice is Retry, which calls this method again, or
                // Cancel, which finishes the screen. With data already shown, the old order stays
                // visible and OK clears the coupon that was probably part of the failed request.
                if (tranData == null) {
                    mAlertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            getOrderDetail();
                        }
                    });
                    mAlertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    });
                    mainDataLayout.setVisibility(View.GONE);
                } else {
                    mainDataLayout.setVisibility(View.VISIBLE);
                    mAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            selectedCouponUid = null;
                            couponSelectView.setSelectedCoupon(null);
                        }
                    });
                }
                mAlertDialog.create().show();

                // The spinner is hidden in both branches, so an error never leaves it running.
                progressBar.setVisibility(View.GONE);
            }
        });
        fn.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Stored before the group-pay request so that request's error handler can still
                // show this response.
                tranData = response;
                progressBar.setVisibility(View.GONE);
                if (progressDialog != null)
                    progressDialog.dismiss();

                // Captured for the group-pay adapter from the response id rather than the intent
                // extra.
                final int orderId = response.optInt("id");
                setGroupPay(TextUtils.equals(response.optString("payment_mode"), "group_pay"));
                // GetGroupPay runs only for group_pay orders in APR. If it fails, a toast shows
                // and the order is still displayed, without member data.
                if (isGroupPay() && TextUtils.equals(response.optString("transaction_status_cd"), "APR")) {
                    GetGroupPay getGroupPay = new GetGroupPay(OrderDetailActivity.this);
                    getGroupPay.setOrderId(getOrderId());
                    getGroupPay.setOnErrorListener(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(OrderDetailActivity.this, TesjorSuperRequest.getErrorMessageFrom(error), Toast.LENGTH_SHORT).show();
                            showData(tranData);
                        }
                    }).execute(new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Members block with the equal share amount filled into
                            // gp_money_collection.
                            findViewById(R.id.ll_members).setVisibility(View.VISIBLE);
                            ((CustomTextView) findViewById(R.id.tv_money_collection))
                                    .setText(getString(R.string.gp_money_collection, response.optDouble("equal_amt")));

                            // The list is created once and reused by later loads, which only swap
                            // its adapter.
                            if (rcvMember == null) {
                                rcvMember = (RecyclerView) findViewById(R.id.rcv_member);
                                rcvMember.setLayoutManager(new LinearLayoutManager(OrderDetailActivity.this));
                                rcvMember.addItemDecoration(new RecyclerView.ItemDecoration() {
                                    @Override
                                    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                                        int dividerLeft = parent.getPaddingLeft();
                                        int dividerRight = parent.getWidth() - parent.getPaddingRight();

                                        int childCount = parent.getChildCount();
                                        for (int i = 0; i < childCount - 1; i++) {
                                            View child = parent.getChildAt(i);

                                            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                                            int dividerTop = child.getBottom() + params.bottomMargin;
                                            int dividerBottom = dividerTop + 4;
                                            Paint p = new Paint();
                                            p.setColor(Color.WHITE);
                                            p.setStyle(Paint.Style.FILL);
                                            c.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, p);

                                            p.setColor(Color.LTGRAY);
                                            final int margin = 25;
                                            c.drawRect(dividerLeft + margin, dividerTop, dividerRight - margin, dividerBottom, p);
                                        }
                                    }

                                    @Override
                                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                        // A 1-px top offset on every row. The 4-px divider drawn
                                        // by onDraw is taller, so it overlaps the next row.
                                        outRect.top = 1;
                                    }
                                });
                            }

                            JSONArray users = response.optJSONArray("users");
                            Type listType = new TypeToken<List<GroupPayUserModel>>() {
                            }.getType();
                            // The members array becomes GroupPayUserModel objects through Gson. A
                            // missing users array would make users.toString throw.
                            List<GroupPayUserModel> mList = mGson.fromJson(users.toString(), listType);
                            // A new adapter on each load. Its getTotalPrice reads priceViewer at
                            // call time, so it always uses the totals from the latest showData.
                            groupPayAdapter = new GroupPayAdapter(OrderDetailActivity.this, mList) {
                                @Override
                                public double getTotalPrice() {
                                    return priceViewer.getTotalPrice();
                                }
                            };
                            groupPayAdapter.setUserId(getTesjorUserId());
                            groupPayAdapter.setOrderId(orderId);
                            // Passes the balance loaded so far, with false as the second argument.
                            // The top-up path in getTesjorCoin passes true.
                            groupPayAdapter.setMyBalance(balance, false);
                            rcvMember.setAdapter(groupPayAdapter);
                            // The group-pay record's coupon becomes the selection. If it is
                            // non-empty and this fetch was made without a coupon, the order is
                            // fetched again with it so prices include it. That second fetch does
                            // send a coupon, so it goes straight to showData and does not loop.
                            selectedCouponUid = response.optString("coupon_uid");
                            couponSelectView.setSelectedCoupon(selectedCouponUid);
                            if (!TextUtils.isEmpty(selectedCouponUid) && TextUtils.isEmpty(fn.getCouponUid())) {
                                getOrderDetail();
                            } else {
                                showData(tranData);
                            }
                        }
                    });
                } else {
                    showData(response);
                }
            }
        });
    }

    /**
     * Applies one order response to the whole screen in order: the caller's result, the timer, ids
     * and contact data, the item list, then status and type, then prices, suggestion buttons, the
     * merchant message and the cancel popup. Status is applied after the item list is rebuilt,
     * because the APR branch reads the adapter's item count.
     */
    private void showData(JSONObject response) {
        // Each load sets RESULT_OK with the id and current status, so a caller using
        // launchFromMyOrderActivity can update its row.
        setResult(RESULT_OK, new Intent()
                .putExtra("transaction_Id", getOrderId())
                .putExtra("transaction_status_cd", response.optString("transaction_status_cd")));
        setExpiredTime(response.optLong("expired_time", 0));
        // The coupon row is only shown here, never hidden. It is hidden by onSelected(null) or
        // stays as the layout defines it.
        if (response.optInt("is_user_coupon", 0) == 1) {
            llCouponLayout.setVisibility(View.VISIBLE);
            tvCouponPrice.setText(String.valueOf(Utils.roundToCents(response.optDouble("total_coupon_to_pay_amt", 0))));
        }

        // The badge is redrawn only when a CHAT event calls setChatBadge.
        unseenChat = response.optInt("chat_unseen") + response.optInt("group_chat_unseen");
        isAsap = response.optBoolean("is_asap", false);
        // Merchant and brand ids are set before setTransactionStatus, which needs merchantId for
        // the coupon request.
        setMerchantId(response.optInt("merchant_id"));
        setBrandId(response.optInt("brand_id"));
        // A non-empty merchant phone is stored with a leading "+", which is the form passed to the
        // tel: URI in showCallDialog.
        merchantPhone = response.optString("merchant_phone").isEmpty() ? ""
                : "+" + response.optString("merchant_phone");
        // Merchant name, used in the chat menu title and the cancel analytics event.
        merchantName = response.optString("merchant_name");
        // -1 defaults keep the "no chat yet" meaning when the keys are absent.
        setChatId(response.optInt("chat_id", -1));
        setGroupChatId(response.optInt("group_chat_id", -1));
        // Order uid, set before setTransactionTypeCd uses it in the title.
        setuId(response.optString("uid"));
        createdById = response.optInt("created_by");
        qrCodeUrl = response.optString("qr_file_name");
        // The coupon selector is enabled only when the current user created the order.
        couponSelectView.setEnabled(setCreator(createdById == getTesjorUserId()));
        // Contact fields, date, guest count and instruction are updated only when the response
        // carries a detail object.
        JSONObject detail = response.optJSONObject("detail");
        if (detail != null) {
            setUserDetail(detail);
            showCheckinDate(detail.optString("checkin_date"));
            mEditTextFirstName.setText(detail.optString("main_customer_firstname"));
            mEditTextLastName.setText(detail.optString("main_customer_lastname"));
            mEditTextPhoneNumber.setText(detail.optString("main_customer_phonenumber", ""));
            mEditTextEmail.setText(detail.optString("main_customer_email"));
            // The address is filled only when the field is still empty, so a refetch keeps what is
            // shown. The stored value is split on "|" and only the first part displayed, while the
            // full string goes into the tag. For example, "A|B" shows "A" and tags "A|B".
            if (!response.optJSONObject("detail").isNull("delivery_street_address") &&
                    mEdtLocation.getText().toString().isEmpty()) {
                String[] location = detail.optString("delivery_street_address", "").split("\\|");
                mEdtLocation.setText(location[0]);
                mEdtLocation.setTag(detail.optString("delivery_street_address", ""));
            }

            // setTotalCustomer ignores 0, so orders without a guest count keep the date view's
            // default.
            setTotalCustomer(detail.optInt("total_customer"));

            // A null or empty instruction hides the comment block. Otherwise it is shown
            // read-only.
            if (!detail.isNull("special_instruction")
                    && !detail.optString("special_instruction").equalsIgnoreCase("")) {
                findViewById(R.id.lin_comment).setVisibility(View.VISIBLE);
                tablePreference.setText(detail.optString("special_instruction"));
                tablePreference.setEnabled(false);
            } else {
                findViewById(R.id.lin_comment).setVisibility(View.GONE);
            }
        }
        // Each menu becomes an OrderItemObject. Null entries are skipped, and each qty is added to
        // totalQty for the item count label.
        JSONArray orderItem = response.optJSONArray("menus");
        int totalQty = 0;

        if (orderItem != null) {
            List<OrderItemObject> orderItemList = new ArrayList<>();
            for (int i = 0; i < orderItem.length(); i++) {
                JSONObject tmpItem = orderItem.optJSONObject(i);
                if (tmpItem != null) {
                    OrderItemObject item = new OrderItemObject();
                    item.setMenuId(tmpItem.optInt("id"));
                    item.setBanner(tmpItem.optString("banner"));
                    item.setName(tmpItem.optString("name", ""));
                    item.setUnitPrice(tmpItem.optDouble("unit_price"));
                    item.setDiscountPrice(tmpItem.optDouble("discount_price"));
                    item.setMenuQty(tmpItem.optInt("qty"));
                    totalQty += item.getMenuQty();

                    // Set-menu choices keep their name, qty and reference id. An item without a
                    // choices array keeps the empty default list.
                    JSONArray choices = tmpItem.optJSONArray("choices");
                    if (choices != null) {
                        List<OrderSuggestItemObject.Choice> tmpChoices = new ArrayList<>();
                        for (int j = 0; j < choices.length(); j++) {
                            JSONObject object = choices.optJSONObject(j);
                            OrderSuggestItemObject.Choice choice = new OrderSuggestItemObject.Choice();
                            choice.setChoiceName(object.optString("menu_name"));
                            choice.setChoiceQty(object.optInt("qty"));
                            choice.setReferenceId(object.optInt("reference_id"));
                            tmpChoices.add(choice);
                        }
                        item.setChoices(tmpChoices);
                    }

                    // Per-user special instructions for this menu, rendered later by
                    // SpecialInstructionAdapter.
                    JSONArray specialInstructions = tmpItem.optJSONArray("special_instructions");
                    if (specialInstructions != null) {
                        List<OrderSuggestItemObject.SpecialInstructions> tmpSpecialInstructions = new ArrayList<>();
                        for (int j = 0; j < specialInstructions.length(); j++) {
                            JSONObject object = specialInstructions.optJSONObject(j);
                            OrderSuggestItemObject.SpecialInstructions specialInstruction = new OrderSuggestItemObject.SpecialInstructions();
                            specialInstruction.setFirstName(object.optString("first_name"));
                            specialInstruction.setLastName(object.optString("last_name"));
                            specialInstruction.setUserId(object.optInt("user_id"));
                            specialInstruction.setSpecialInstruction(object.optString("special_instruction"));
                            tmpSpecialInstructions.add(specialInstruction);
                        }
                        item.setSpecialInstructions(tmpSpecialInstructions);
                    }

                    // Users who ordered this menu and their quantities. They feed the banner
                    // tooltip and the quantity shown for items with suggestions.
                    JSONArray users = tmpItem.optJSONArray("users");
                    if (users != null) {
                        List<OrderSuggestItemObject.User> tmpUsers = new ArrayList<>();
                        for (int k = 0; k < users.length(); k++) {
                            JSONObject object = users.optJSONObject(k);
                            OrderSuggestItemObject.User user = new OrderSuggestItemObject.User();
                            user.setUserId(object.optInt("user_id"));
                            user.setFirstName(object.optString("first_name"));
                            user.setLastName(object.optString("last_name"));
                            user.setQty(object.optInt("qty"));
                            tmpUsers.add(user);
                        }
                        item.setUsers(tmpUsers);
                    }

                    // suggest_menus is one flat list at the top level of the response. Each item
                    // keeps only the entries whose reference_id equals its own menu id, so an item
                    // with no match gets an empty list and renders without a suggestion block.
                    JSONArray suggestMenus = response.optJSONArray("suggest_menus");
                    if (suggestMenus != null) {
                        List<OrderSuggestItemObject> suggestItemObjects = new ArrayList<>();
                        for (int j = 0; j < suggestMenus.length(); j++) {
                            if (item.getMenuId() == suggestMenus.optJSONObject(j).optInt("reference_id")) {
                                JSONObject tmpSuggest = suggestMenus.optJSONObject(j);
                                OrderSuggestItemObject orderSuggest = new OrderSuggestItemObject();
                                orderSuggest.setMenuId(tmpSuggest.optInt("id"));
                                orderSuggest.setType(tmpSuggest.optString("type"));
                                orderSuggest.setMenuQty(tmpSuggest.optInt("qty"));
                                orderSuggest.setName(tmpSuggest.optString("name"));
                                orderSuggest.setBanner(tmpSuggest.optString("banner"));
                                orderSuggest.setUnitPrice(tmpSuggest.optDouble("unit_price"));
                                orderSuggest.setDiscountPrice(tmpSuggest.optDouble("discount_price"));

                                JSONArray suggestChoices = tmpSuggest.optJSONArray("choices");
                                if (suggestChoices != null) {
                                    List<OrderSuggestItemObject.Choice> tmpChoices = new ArrayList<>();
                                    for (int k = 0; k < suggestChoices.length(); k++) {
                                        JSONObject object = suggestChoices.optJSONObject(k);
                                        OrderSuggestItemObject.Choice choice = new OrderSuggestItemObject.Choice();
                                        choice.setChoiceName(object.optString("menu_name"));
                                        choice.setChoiceQty(object.optInt("qty"));
                                        choice.setReferenceId(object.optInt("reference_id"));
                                        tmpChoices.add(choice);
                                    }
                                    orderSuggest.setChoices(tmpChoices);
                                }

                                JSONArray suggestSpecialInstructions = tmpSuggest.optJSONArray("special_instructions");
                                if (suggestSpecialInstructions != null) {
                                    List<OrderSuggestItemObject.SpecialInstructions> tmpSpecialInstructions = new ArrayList<>();
                                    for (int k = 0; k < suggestSpecialInstructions.length(); k++) {
                                        JSONObject object = suggestSpecialInstructions.optJSONObject(k);
                                        OrderSuggestItemObject.SpecialInstructions specialInstruction = new OrderSuggestItemObject.SpecialInstructions();
                                        specialInstruction.setFirstName(object.optString("first_name"));
                                        specialInstruction.setLastName(object.optString("last_name"));
                                        specialInstruction.setUserId(object.optInt("user_id"));
                                        specialInstruction.setSpecialInstruction(object.optString("special_instruction"));
                                        tmpSpecialInstructions.add(specialInstruction);
                                    }
                                    orderSuggest.setSpecialInstructions(tmpSpecialInstructions);
                                }
                                suggestItemObjects.add(orderSuggest);
                            }
                        }
                        item.setSuggestMenus(suggestItemObjects);
                    } else {
                        // An empty list, rather than null, so OrderItemHolder can call size()
                        // safely.
                        item.setSuggestMenus(new ArrayList<OrderSuggestItemObject>());
                    }
                    orderItemList.add(item);
                }
            }
            // The list is replaced wholesale, which also refills orderItemObjects for the tooltip,
            // then the whole list is redrawn.
            orderItemAdapter.clear();
            orderItemAdapter.addAllItem(orderItemList);
            orderItemAdapter.notifyDataSetChanged();
        }
        // Set before setTransactionTypeCd, which reads it to colour the title.
        isPaidWithKhmerWallet = response.optBoolean("is_auth_payment_tesjor_coin", false);
        setTransactionStatus(response.optString("transaction_status_cd"));
        setTransactionTypeCd(response.optString("transaction_type_cd"));

        // The dine-in member input is shown only for a SAV status with POF type. Nothing here
        // hides it again on a later status.
        if (getTransactionStatus().equalsIgnoreCase("SAV") &&
                getTransactionTypeCd().equalsIgnoreCase("POF")) {

            findViewById(R.id.layout_input_dine_in_member).setVisibility(View.VISIBLE);
        }
        // Totals come from the loop above and the response's original amount. The four setters
        // each write their own summary labels.
        setTotalQty(totalQty);
        setSubTotalAmt(response.optDouble("total_original_amt", 0));
        setVatPercent(response.optDouble("vat_percentage"));
        setVatAmount(response.optDouble("total_vat_amt"));
        // setServiceChargeAmount checks the percent stored by the previous call. The row's final
        // visibility comes from setServiceChargePercent on the next line.
        setServiceChargeAmount(response.optDouble("total_service_fee_amt"));
        setServiceChargePercent(response.optDouble("service_charge_percentage"));
        // priceViewer receives the rounded subtotal, then the promotion amount as its discount.
        priceViewer.setSubTotal(getSubTotalAmt());
        priceViewer.setDiscountPrice(response.optDouble("total_promotion_amt"));
        // total_coupon_to_pay_amt is used when non-zero. Otherwise the coupon is
        // coupon_amt_available times coupon_multi, with multi defaulting to 1. Example: 0 to pay,
        // 2.50 available and multi 2 give 5.00.
        double coupon = response.optDouble("total_coupon_to_pay_amt", 0);
        if (coupon == 0) {
            coupon = response.optDouble("coupon_amt_available", 0) * response.optInt("coupon_multi", 1);
        }
        priceViewer.setCoupon(coupon);
        // Service charge counts toward the total only for POF orders. Every other type gets 0
        // percent and 0 amount.
        if ("POF".equals(getTransactionTypeCd())) {
            priceViewer.setServiceCharge(response.optDouble("service_charge_percentage"),
                    response.optDouble("total_service_fee_amt"));
        } else {
            priceViewer.setServiceCharge(0.0, 0.0);
        }
        // The VAT label is the "vat" string followed directly by "vat_method", with no separator.
        priceViewer.setVatPercent(response.optDouble("vat_percentage"), response.optString("vat")
                + response.optString("vat_method"));
        // The total has to be calculated before getTotalPrice below, or it would still reflect the
        // previous response.
        priceViewer.calculateTotalPrice();

        setTransactionTotalPrice(priceViewer.getTotalPrice());
        mainDataLayout.setVisibility(View.VISIBLE);
        // The difference amount is set after the total has been read, so it does not affect
        // transactionTotalPrice.
        priceViewer.setDiffPrice(response.optDouble("diff_amt"));

        // The accept/update suggestion buttons appear only for the creator, while the status is
        // WAT, and when is_suggest is true.
        findViewById(R.id.ll_accept_update_suggestion).setVisibility(
                TextUtils.equals(getTransactionStatus(), "WAT")
                        && (createdById == getTesjorUserId())
                        && response.optBoolean("is_suggest") ? View.VISIBLE : View.GONE);

        // A non-empty merchant message shows the response block with the merchant logo.
        // ic_default_logo replaces a logo that fails to load.
        if (!TextUtils.isEmpty(response.optString("message"))) {
            findViewById(R.id.rl_resturant_response).setVisibility(View.VISIBLE);
            TextView tvMsgRestaurantResponse = (TextView) findViewById(R.id.tv_msg_resturant_res);
            ImageView imgRestaurantBrand = (ImageView) findViewById(R.id.img_resturant_brand);
            tvMsgRestaurantResponse.setText(response.optString("message"));
            Glide.with(getApplicationContext()).load(response.optString("merchant_logo"))
                    .error(R.mipmap.ic_default_logo).into(imgRestaurantBrand);
        } else {
            findViewById(R.id.rl_resturant_response).setVisibility(View.GONE);
        }

        //if  order cancel by user
        if (TextUtils.equals(getTransactionStatus(), "CAN") && isCancelDialogShow) {
            // The popup is built from a local JSON object with id 0 and canceled true.
            // isCancelDialogShow is cleared only after the popup is shown, so if building the JSON
            // fails the flag stays set for the next load.
            TesjorPopUpDialogTransactionStatusAUTOCANCEL dialogCancel = new TesjorPopUpDialogTransactionStatusAUTOCANCEL(this);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", 0);
                jsonObject.put("transaction_type_cd", response.optString("transaction_type_cd"));
                jsonObject.put("canceled", true);
                jsonObject.put("image", response.optString("merchant_logo"));
                jsonObject.put("order_id", response.optString("uid"));
                jsonObject.put("message", response.optString("merchant_name"));
                jsonObject.put("html", "This order has been canceled.");

                dialogCancel.setData(jsonObject);
                dialogCancel.build().show();
                isCancelDialogShow = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rounded to cents and printed with two decimals. It is not part of priceViewer's own total.
     */
    public void setVatAmount(double vatAmount) {
        double roundedVatAmount = Utils.roundToCents(vatAmount);
        TextView vatAmountTv = (TextView) findViewById(R.id.summary_popup_txt_vat_value);
        vatAmountTv.setText(format(roundedVatAmount));
    }

    /**
     * Rounded and formatted like the VAT amount. Row visibility follows the stored percent, not
     * this amount.
     */
    public void setServiceChargeAmount(double serviceChargeAmount) {
        double roundedServiceChargeAmount = Utils.roundToCents(serviceChargeAmount);
        TextView tvServiceChargePrice = (TextView) findViewById(R.id.service_charge);
        tvServiceChargePrice.setText(format(roundedServiceChargeAmount));
        if (serviceChargePercent > 0) {
            findViewById(R.id.service_charge_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.service_charge_layout).setVisibility(View.GONE);
        }
    }

    /**
     * A positive percent shows the row with NumberFormat.format's text and a "%" suffix. Zero or
     * negative hides the row whatever the amount.
     */
    public void setServiceChargePercent(double percent) {
        serviceChargePercent = percent;
        if (serviceChargePercent > 0) {
            TextView tvServiceChargePercent = (TextView) findViewById(R.id.service_charge_percent);
            tvServiceChargePercent.setText(String.format(Locale.ENGLISH,"%s%%", NumberFormat.format(serviceChargePercent)));
            findViewById(R.id.service_charge_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.service_charge_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Rounding again is harmless because the setter already stored a rounded value.
     */
    public double getSubTotalAmt() {
        return Utils.roundToCents(subTotalAmt);
    }

    public void setSubTotalAmt(double subTotalAmt) {
        // Stored already rounded by Utils.roundToCents, so the label and getSubTotalAmt agree.
        this.subTotalAmt = Utils.roundToCents(subTotalAmt);
        TextView tvSubTotalPrice = (TextView) findViewById(R.id.summary_popup_txt_subtotal_value);
        tvSubTotalPrice.setText(format(this.subTotalAmt));
    }

    /**
     * Holds the code set by setTransactionStatus, either from the response or COM after payment.
     */
    public String getTransactionStatus() {
        return transactionStatus;
    }

    /**
     * Every call first resets all status-dependent views to a base state: header and footer
     * hidden, fields read-only, chat and call shown, cancel hidden, and the button reading
     * place_orders. The switch then opens what each code needs. Because of this reset, a refetch
     * that changes the status starts from clean views.
     */
    private void setTransactionStatus(String transaction_status_cd) {
        transactionStatus = transaction_status_cd;
        mLinearLayoutContainerHeader.setVisibility(View.GONE);
        mLinearLayoutContainerBottom.setVisibility(View.GONE);

        // All contact fields and the instruction are read-only for every status.
        tablePreference.setEnabled(false);
        mEditTextFirstName.setEnabled(false);
        mEditTextLastName.setEnabled(false);
        mEditTextPhoneNumber.setEnabled(false);
        mEditTextEmail.setEnabled(false);
        View order_item_mag = findViewById(R.id.order_item_mag);
        order_item_mag.setVisibility(View.GONE);
        View locationArrow = findViewById(R.id.location_arrow);
        locationArrow.setVisibility(View.GONE);
        mButtonNext.setText(R.string.place_orders);
        mButtonNext.setClickable(true);
        findViewById(R.id.btn_chat).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_call).setVisibility(View.VISIBLE);
        View view = findViewById(R.id.btn_cancel_order);
        view.setVisibility(View.GONE);
        // The cancel button's click listener is attached here, and the button is shown only in the
        // WAT branch.
        view.setOnClickListener(this);

        iconTransactionStatus.setVisibility(View.VISIBLE);
        // Icon chosen by TransactionHelper from the raw status code.
        iconTransactionStatus.setImageResource(TransactionHelper.getTranStatusIconByCd(transaction_status_cd));
        switch (transaction_status_cd) {
            // COM shows the header and footer and offers re-ordering. Tapping the QR area opens a
            // 300-dp dialog, which appears only once Glide has delivered the image.
            case "COM":
                couponSelectView.setVisibility(View.GONE);
                mLinearLayoutContainerHeader.setVisibility(View.VISIBLE);
                mLinearLayoutContainerBottom.setVisibility(View.VISIBLE);
                setRePlaceOrderButton();
                findViewById(R.id.qr_code_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The URL is checked at tap time, so a later load that sets it also
                        // enables the dialog.
                        if (qrCodeUrl != null && !qrCodeUrl.isEmpty()) {
                            dialogQr = new Dialog(view.getContext());
                            dialogQr.setContentView(R.layout.view_image_dialog_layout);
                            final ImageView imageView = (ImageView) dialogQr.findViewById(R.id.image);
                            // 300 dp converted to pixels for the display. At density 2.0 this
                            // gives 600 px for both sides.
                            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
                            ViewGroup.LayoutParams param = imageView.getLayoutParams();
                            param.width = (int) px;
                            param.height = (int) px;
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                            Glide.with(view.getContext())
                                    .load(qrCodeUrl)
                                    .into(new SimpleTarget<GlideDrawable>() {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                            imageView.setImageDrawable(resource);
                                            dialogQr.show();
                                        }
                                    });

                        }
                    }
                });

                // The inline QR is cached on disk. default_qr_code replaces it when loading fails.
                if (qrCodeUrl != null && !qrCodeUrl.isEmpty()) {
                    Glide.with(this)
                            .load(qrCodeUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.default_qr_code)
                            .into((ImageView) findViewById(R.id.img_qr_code));
                }

                break;
            // RED keeps the selected coupon and only hides the selector. REJ and CAN below also
            // clear it.
            case "RED":
                mLinearLayoutContainerBottom.setVisibility(View.VISIBLE);
                setRePlaceOrderButton();
                couponSelectView.setVisibility(View.GONE);
                break;
            // REJ and CAN behave the same way: re-order button, coupon cleared, selector hidden.
            case "REJ":
                mLinearLayoutContainerBottom.setVisibility(View.VISIBLE);
                setRePlaceOrderButton();
                couponSelectView.setSelectedCoupon(null);
                couponSelectView.setVisibility(View.GONE);
                break;
            case "CAN":
                mLinearLayoutContainerBottom.setVisibility(View.VISIBLE);
                setRePlaceOrderButton();
                couponSelectView.setSelectedCoupon(null);
                couponSelectView.setVisibility(View.GONE);
                break;
            // APR loads coupons for this order and merchant and turns the button into "next"
            // without the type icon. The bottom bar and its click listener appear only when the
            // order has items. Otherwise the empty-order message shows.
            case "APR":
                // Reads the same "orderId" extra as getOrderId.
                couponSelectView.getTransactionCoupon(getIntent().getIntExtra("orderId", 0), merchantId);
                couponSelectView.setGroupPay(isGroupPay());
                mButtonNext.setText(R.string.text_next);

                setIconTranTypeOnPlaceOrderButton(false);
                findViewById(R.id.button_next).setVisibility(View.VISIBLE);

                if (orderItemAdapter.getItemCount() > 0) {
                    mLinearLayoutContainerBottom.setVisibility(View.VISIBLE);
                    mButtonNext.setOnClickListener(this);
                } else {
                    order_item_mag.setVisibility(View.VISIBLE);
                }

                findViewById(R.id.next_bottom_layout).setVisibility(View.VISIBLE);
                // Only the creator sees button_next. Other members get INVISIBLE rather than GONE,
                // so the layout keeps its space.
                findViewById(R.id.button_next)
                        .setVisibility(createdById != getTesjorUserId() ? View.INVISIBLE : View.VISIBLE);
                break;
            // In WAT, the creator sees the cancel button and other members see the waiting_owner
            // message. The next button and coupon selector are hidden for both.
            case "WAT":
                if (createdById == getTesjorUserId()) {
                    findViewById(R.id.waiting_owner).setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.waiting_owner).setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);
                }
                mLinearLayoutContainerBottom.setVisibility(View.VISIBLE);
                findViewById(R.id.button_next).setVisibility(View.GONE);
                couponSelectView.setVisibility(View.GONE);
                break;
            // Any other code, such as SAV, keeps the base state with the coupon selector hidden.
            default:
                couponSelectView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Applies a GROUP_PAY push only when its id matches this order. Pushes for other orders are
     * ignored.
     */
    public void setGroupPayUserData(JSONObject data) {
        if (data.optInt("id") == getOrderId()) {
            Type groupPayNotifType = new TypeToken<GroupPayNotifModel>() {
            }.getType();
            // The whole payload is read into a GroupPayNotifModel through Gson.
            GroupPayNotifModel groupPayNotifModel = mGson.fromJson(data.toString(), groupPayNotifType);
            // Before the first GetGroupPay response there is no adapter, so only the coupon part
            // of the push applies.
            if (groupPayAdapter != null) {
                groupPayAdapter.setGroupPayUser(groupPayNotifModel);
            }
            // The selector follows the push's coupon, and an empty uid clears it.
            if (TextUtils.isEmpty(groupPayNotifModel.getCouponUid())) {
                couponSelectView.setSelectedCoupon(null);
            } else {
                couponSelectView.setSelectedCoupon(groupPayNotifModel.getCouponUid());
            }
            selectedCouponUid = groupPayNotifModel.getCouponUid();

            // A coupon change needs server repricing, so the whole order is fetched again with the
            // new uid.
            if (data.optBoolean("is_coupon_change")) {
                getOrderDetail();
            }

            // The push text is shown as a toast only for changes made by other members.
            if (groupPayNotifModel.getUserId() != getTesjorUserId()) {
                Toast.makeText(this, groupPayNotifModel.getText(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    public int getChatId() {
        return chatId;
    }

    /**
     * Set from the response or from InitializeChatV4. Values of 0 or below make the chat button
     * create a chat.
     */
    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public int getGroupChatId() {
        return groupChatId;
    }

    public void setGroupChatId(int groupChatId) {
        this.groupChatId = groupChatId;
    }

    public String getuId() {
        return uId;
    }

    /**
     * Order uid string used in the title, payment, cancel and the payment provider request.
     */
    public void setuId(String uId) {
        this.uId = uId;
    }

    /**
     * Zero or negative hides the VAT row. A positive value shows NumberFormat.format's text with
     * "%".
     */
    public void setVatPercent(double vatPercent) {
        if (vatPercent > 0) {
            findViewById(R.id.vat_layout).setVisibility(View.VISIBLE);
            final TextView txt = (TextView) findViewById(R.id.summary_popup_txt_vat_percent);
            txt.setText(String.format(Locale.ENGLISH,"%s%%", NumberFormat.format(vatPercent)));
        } else {
            findViewById(R.id.vat_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Already rounded by the setter, so rounding here changes nothing.
     */
    public double getTransactionTotalPrice() {
        return Utils.roundToCents(transactionTotalPrice);
    }

    /**
     * Rounds once and writes the same two-decimal text to the summary total and the bottom detail
     * total.
     */
    public void setTransactionTotalPrice(double transactionTotalPrice) {
        this.transactionTotalPrice = Utils.roundToCents(transactionTotalPrice);
        final TextView tvTotalPrice = (TextView) findViewById(R.id.summary_popup_txt_total_value);
        final String formattedTotal = format(this.transactionTotalPrice);
        tvTotalPrice.setText(formattedTotal);
        TextView tvTotalPriceDetail = (TextView) findViewById(R.id.text_total_price_detail);
        tvTotalPriceDetail.setText(formattedTotal);
    }

    /**
     * Zero or negative leaves the date view's guest value as it was.
     */
    public void setTotalCustomer(int totalCustomer) {
        if (totalCustomer > 0) {
            dateView.setGuest(totalCustomer);
        }
    }

    /**
     * Raw type code, for example compared with POF when pricing the service charge.
     */
    public String getTransactionTypeCd() {
        return transactionTypeCd;
    }

    /**
     * Attaches inline validators that only show or clear errors. They do not block any request.
     */
    private void setErrorMsg() {
        final TextInputLayout til_number = (TextInputLayout) findViewById(R.id.til_number);
        final TextInputLayout til_email = (TextInputLayout) findViewById(R.id.til_email);
        mEditTextPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Spaces are removed before checking. The number error is shown when
                // Utils.isNotPhoneNumber returns true, and it is cleared for empty text.
                final String text = editable.toString().replace(" ", "");
                // Example: "012 345 678" is checked as "012345678".
                if (!text.isEmpty() && Utils.isNotPhoneNumber(text)) {
                    til_number.setErrorEnabled(true);
                    til_number.setError("Invalid number");
                } else {
                    til_number.setErrorEnabled(false);
                }

            }
        });

        mEditTextEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace at both ends is trimmed before checking, and an empty field clears
                // the error.
                final String text = editable.toString().trim();
                if (!text.isEmpty()) {
                    if (Utils.isEmailValid(text)) {
                        til_email.setErrorEnabled(false);
                    } else {
                        til_email.setErrorEnabled(true);
                        til_email.setError("Invalid email");
                    }
                } else {
                    til_email.setErrorEnabled(false);
                }
            }
        });
    }

    /**
     * isAsap has to be set before this, as showData does. Parse errors in the date string are
     * caught and printed.
     */
    private void showCheckinDate(String data) {
        try {
            dateView.setDateTime(data, isAsap());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks RESULT_OK for the caller before asking for the spin pool. Success opens
     * CouponSpinActivity with the response and finishes this screen with the slide-down animation.
     * An error keeps the screen open and only re-enables back navigation.
     */
    private void checkSpin() {
        setResult(Activity.RESULT_OK);
        GetSpinPoolV2 getSpinPoolV2 = new GetSpinPoolV2(this);
        getSpinPoolV2.setTransactionId(getOrderId());
        getSpinPoolV2.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isCompleted = true;
            }
        });
        getSpinPoolV2.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                CouponSpinActivity.launch(OrderDetailActivity.this, response);
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(R.anim.activity_slide_down,
                        R.anim.activity_slide_down_main);
                // Re-enables back navigation, even though finish has already been requested.
                isCompleted = true;
            }
        });

    }

    /**
     * Sum of the qty values from the last loaded menus, passed to PaymentActivity.
     */
    public int getTransactionTotalQty() {
        return transactionTotalQty;
    }

    /**
     * After a Yes confirmation, posts to the v4 accept_suggest endpoint for this order with X_AUTH
     * authentication, and a success refetches. The error branch follows getOrderDetail's, except
     * that Retry reopens this confirmation.
     */
    private void setAcceptSuggestion() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OrderDetailActivity.this);
        alertDialogBuilder.setMessage("Are you sure to take restaurant's suggestion? Your order will be approved automatically after you click \"Yes\".")
                .setCancelable(false)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The spinner stays until getOrderDetail's response or this request's
                        // error hides it.
                        progressBar.setVisibility(View.VISIBLE);
                        new TesjorJSONObjectRequest(OrderDetailActivity.this) {
                            @Override
                            public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
                                authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
                            }

                            @Override
                            public String getFunctionName() {
                                // Example path for order 42: "orders/42/accept_suggest" under the
                                // "v4/" controller.
                                return "orders/" + OrderDetailActivity.this.getOrderId() + "/accept_suggest";
                            }

                            @Override
                            public String getBaseController() {
                                return "v4/";
                            }

                            @Override
                            public int getMethod() {
                                return Request.Method.POST;
                            }
                        }.setOnErrorListener(new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                // progressDialog is the field used by getOrderDetail, dismissed
                                // here if it is still open.
                                if (progressDialog != null)
                                    progressDialog.dismiss();

                                AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(OrderDetailActivity.this);
                                mAlertDialog.setCancelable(false);
                                mAlertDialog.setMessage(TesjorSuperRequest.getErrorMessageFrom(error,
                                        "Whoops looks like something went wrong!"));


                                if (tranData == null) {
                                    mAlertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            setAcceptSuggestion();
                                        }
                                    });
                                    mAlertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            finish();
                                        }
                                    });
                                    mainDataLayout.setVisibility(View.GONE);
                                } else {
                                    mainDataLayout.setVisibility(View.VISIBLE);
                                    mAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            selectedCouponUid = null;
                                            couponSelectView.setSelectedCoupon(null);
                                        }
                                    });
                                }
                                mAlertDialog.create().show();

                                progressBar.setVisibility(View.GONE);
                            }
                        }).execute(new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                Log.d("Accept success", "Success");
                                // Refetching brings in the new status and suggestion state. The
                                // spinner is hidden by that response.
                                getOrderDetail();
                            }
                        });
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * After a Yes confirmation, posts to suggest_myself. The user is warned that it cannot be
     * rolled back. Success opens the restaurant menu in draft mode for this order so the items can
     * be picked again.
     */
    private void setUpdateMySelf() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OrderDetailActivity.this);
        alertDialogBuilder.setMessage("Are you sure you don't want to take restaurant's suggestion? You will be brought to select menu items after you click \"Yes\", You can't roll it back.")
                .setCancelable(false)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        progressBar.setVisibility(View.VISIBLE);
                        new TesjorJSONObjectRequest(OrderDetailActivity.this) {
                            @Override
                            public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
                                authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
                            }

                            @Override
                            public String getFunctionName() {
                                // Same controller and method as accept_suggest. Only the last path
                                // segment differs.
                                return "orders/" + OrderDetailActivity.this.getOrderId() + "/suggest_myself";
                            }

                            @Override
                            public String getBaseController() {
                                return "v4/";
                            }

                            @Override
                            public int getMethod() {
                                return Request.Method.POST;
                            }
                        }.setOnErrorListener(new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (progressDialog != null)
                                    progressDialog.dismiss();

                                AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(OrderDetailActivity.this);
                                mAlertDialog.setCancelable(false);
                                mAlertDialog.setMessage(TesjorSuperRequest.getErrorMessageFrom(error,
                                        "Whoops looks like something went wrong!"));

                                if (tranData == null) {
                                    mAlertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            setUpdateMySelf();
                                        }
                                    });
                                    mAlertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            finish();
                                        }
                                    });
                                    mainDataLayout.setVisibility(View.GONE);
                                } else {
                                    mainDataLayout.setVisibility(View.VISIBLE);
                                    mAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            selectedCouponUid = null;
                                            couponSelectView.setSelectedCoupon(null);
                                        }
                                    });
                                }
                                mAlertDialog.create().show();

                                progressBar.setVisibility(View.GONE);
                            }
                        }).execute(new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                progressBar.setVisibility(View.GONE);
                                // The draft launch carries brand, merchant, order id and type, so
                                // the menu opens against this order.
                                RestaurantDetailActivity.launchFromDraft(
                                        OrderDetailActivity.this, getBrandId(), getMerchantId(), getOrderId(),
                                        getTransactionTypeCd());
                            }
                        });

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The badge shows the count when it is positive and is hidden otherwise.
     */
    private void setChatBadge() {
        TextView chatBadge = (TextView) findViewById(R.id.chat_badge);
        if (unseenChat > 0) {
            chatBadge.setVisibility(View.VISIBLE);
            chatBadge.setText(String.valueOf(unseenChat));
        } else {
            chatBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the loader left from InitializeChatV4 before choosing a chat. When a group chat
     * exists, a popup lets the user choose between the friends chat and the merchant chat.
     * Otherwise the merchant chat opens directly.
     */
    private void goChatDetail() {
        dismissLoadingDialog();
        if (getGroupChatId() > 0) {
            PopupMenu popupMenu = new PopupMenu(this, findViewById(R.id.btn_chat));
            popupMenu.inflate(R.menu.chat_option);
            // The menu's first item is renamed to name the merchant.
            popupMenu.getMenu().getItem(0).setTitle("Chat with " + merchantName);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.chat_with_fri:
                            ChatDetailV4Activity.launch(OrderDetailActivity.this, getGroupChatId());
                            return true;
                        case R.id.chat_with_res:
                            ChatDetailV4Activity.launch(OrderDetailActivity.this, getChatId());
                            return true;
                        default:
                            return false;
                    }
                }
            });
            popupMenu.show();
        } else {
            ChatDetailV4Activity.launch(this, getChatId());
        }
    }

    /**
     * Set from merchant_id in showData and passed to coupon and restaurant screens.
     */
    public int getMerchantId() {
        return merchantId;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    /**
     * Read from the launch intent on every call, giving 0 when the extra is absent.
     */
    public int getOrderId() {
        return getIntent().getIntExtra("orderId", 0);
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Writes the count label and picks singular or plural. More than 1 uses plural, so 0 reads as
     * singular.
     */
    public void setTotalQty(int transactionTotalQty) {
        this.transactionTotalQty = transactionTotalQty;
        TextView mTextViewTotalItem = (TextView) findViewById(R.id.text_total_item_detail);
        mTextViewTotalItem.setText(String.valueOf(this.transactionTotalQty));
        TextView itemLabel = (TextView) findViewById(R.id.text_item);
        if (this.transactionTotalQty > 1) {
            itemLabel.setText(R.string.text_items);
        } else {
            itemLabel.setText(R.string.text_item);
        }
    }

    /**
     * Fetches the user's coin balance. Errors are ignored, so balance keeps its last value, which
     * is 0 before any success.
     */
    private void getTesjorCoin() {
        GetUserPointsNumber request = new GetUserPointsNumber(this);
        request.setUserId(getTesjorUserId());
        request.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        request.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                balance = response.optDouble("balance_amt", 0);
                TextView tvTotalCoin = (TextView) findViewById(R.id.current_coin_pay_with_tesjor_coin);
                tvTotalCoin.setText(NumberFormat.format(balance));
                ((TextView) findViewById(R.id.coin)).setText(balance > 1 ? "Coins" : "Coin");
                // After a top-up, the group-pay adapter is given the new balance with true as the
                // second argument. The flag is cleared first, so only one response triggers this.
                if (topUpPending) {
                    topUpPending = false;
                    groupPayAdapter.setMyBalance(balance, true);
                }
            }
        });
    }

    /**
     * Shows the type-specific icon on the bottom button when visible is true. APR passes false to
     * hide it.
     */
    private void setIconTranTypeOnPlaceOrderButton(boolean visible) {
        ImageView imageView = (ImageView) findViewById(R.id.image_on_btn_place_order);
        if (visible) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(TransactionHelper.with(this).getTransactionDrawableBlueByCode(getTransactionTypeCd()));
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by COM, RED, REJ and CAN. It shows the button, sets the re_place_order text and the
     * matching tag that onClick checks, shows the type icon and attaches the click listener.
     */
    private void setRePlaceOrderButton() {
        findViewById(R.id.button_next).setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) findViewById(R.id.image_on_btn_place_order);
        mButtonNext.setTag(getString(R.string.re_place_order));
        mButtonNext.setText(R.string.re_place_order);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(TransactionHelper.with(this)
                .getTransactionDrawableBlueByCode(getTransactionTypeCd()));
        mButtonNext.setOnClickListener(this);
    }

    public boolean isAsap() {
        return isAsap;
    }

    public String getSelectedCouponUid() {
        return selectedCouponUid;
    }

    public boolean isGroupPay() {
        return groupPay;
    }

    /**
     * Set from payment_mode on each load before any group-pay request.
     */
    public void setGroupPay(boolean groupPay) {
        this.groupPay = groupPay;
    }

    /**
     * Sends the cancel request with both the numeric id and the uid. A failure shows the server
     * message, with a fallback. Success logs an analytics event, arms the cancel popup and
     * refetches, so the CAN status is shown with the popup.
     */
    private void cancelOrder() {
        final ProgressDialog progress = ProgressDialog.show(this, "", "Sending...", true);
        CancelOrderRequester mCancelOrder = new CancelOrderRequester(this);
        mCancelOrder.setTransactionId(getOrderId());
        mCancelOrder.setUId(getuId());
        mCancelOrder.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                CustomAlertDialogWithMessage.show(
                        OrderDetailActivity.this,
                        TesjorSuperRequest.getErrorMessageFrom(error, "Fail to cancel this order."));
            }
        });
        mCancelOrder.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progress.dismiss();
                // The event records the reason "user_cancel", the merchant name and the order id
                // as a string.
                TesjorFirebaseUtil.logOrderCancelEvent(OrderDetailActivity.this, "user_cancel", merchantName,
                        String.valueOf(getOrderId()));
                isCancelDialogShow = true;
                getOrderDetail();
            }
        });
    }

    /**
     * Places a direct call. It needs the CALL_PHONE runtime permission, and without it the
     * permission is requested under code 1234 so onRequestPermissionsResult can retry. An empty or
     * null number shows a toast instead.
     */
    public void showCallDialog(final String phoneNumber) {

        if (phoneNumber == null || phoneNumber.isEmpty()) {
            Toast.makeText(this, "No contact number", Toast.LENGTH_SHORT).show();
            return;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // The number already carries the "+" added in showData, giving a URI such as
            // "tel:+1234".
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(callIntent);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1234);
        }

    }

    /**
     * A menu line plus the restaurant's suggestions for it. showData always sets the suggestion
     * list, either with the matches or empty.
     */
    private static class OrderItemObject extends OrderSuggestItemObject {
        private List<OrderSuggestItemObject> suggestMenus = new ArrayList<>();

        List<OrderSuggestItemObject> getSuggestMenus() {
            return suggestMenus;
        }

        void setSuggestMenus(List<OrderSuggestItemObject> suggestMenus) {
            this.suggestMenus = suggestMenus;
        }
    }

    /**
     * Plain holder for a menu line or a suggestion, filled by showData from JSON. Its list fields
     * start empty, so the getters return non-null unless a setter was given null. type is read
     * only for suggestions, to pick the stock label.
     */
    private static class OrderSuggestItemObject {
        private int referenceId;
        private String type;
        private String banner;
        private String name;
        private int menuId;
        private double unitPrice;
        private double discountPrice;
        private int menuQty;

        private List<Choice> choices = new ArrayList<>();
        private List<SpecialInstructions> specialInstructions = new ArrayList<>();
        private List<User> users = new ArrayList<>();


        /**
         * A set-menu choice. Only its name is displayed, as a MenuView row.
         */
        public static class Choice {
            private String choiceName;
            private int choiceQty;
            private int referenceId;

            public int getReferenceId() {
                return referenceId;
            }

            public void setReferenceId(int referenceId) {
                this.referenceId = referenceId;
            }

            String getChoiceName() {
                return choiceName;
            }

            void setChoiceName(String choiceName) {
                this.choiceName = choiceName;
            }

            void setChoiceQty(int choiceQty) {
                this.choiceQty = choiceQty;
            }
        }

        /**
         * One user's note on a menu, shown as the user's name, or "you" for the current user,
         * followed by the bold note.
         */
        public static class SpecialInstructions {
            private String firstName;
            private String lastName;
            private String specialInstruction;
            private int userId;

            /**
             * First and last name joined with one space.
             */
            public String getFullName() {
                return firstName + " " + lastName;
            }

            public void setFirstName(String firstName) {
                this.firstName = firstName;
            }

            public void setLastName(String lastName) {
                this.lastName = lastName;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public int getUserId() {
                return userId;
            }

            public String getSpecialInstruction() {
                return specialInstruction;
            }

            void setSpecialInstruction(String specialInstruction) {
                this.specialInstruction = specialInstruction;
            }
        }

        /**
         * A user's share of a menu line. qty feeds the tooltip and the quantity shown for items
         * with suggestions.
         */
        public static class User {
            private String firstName;
            private String lastName;
            private int qty;
            private int userId;

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public String getFirstName() {
                return firstName;
            }

            public void setFirstName(String firstName) {
                this.firstName = firstName;
            }

            public String getLastName() {
                return lastName;
            }

            public void setLastName(String lastName) {
                this.lastName = lastName;
            }

            public int getQty() {
                return qty;
            }

            public void setQty(int qty) {
                this.qty = qty;
            }
        }

        public List<User> getUsers() {
            return users;
        }

        public void setUsers(List<User> users) {
            this.users = users;
        }

        public int getReferenceId() {
            return referenceId;
        }

        public void setReferenceId(int referenceId) {
            this.referenceId = referenceId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        List<Choice> getChoices() {
            return choices;
        }

        void setChoices(List<Choice> choices) {
            this.choices = choices;
        }

        List<SpecialInstructions> getSpecialInstructions() {
            return specialInstructions;
        }

        void setSpecialInstructions(List<SpecialInstructions> specialInstructionList) {
            this.specialInstructions = specialInstructionList;
        }

        public int getMenuId() {
            return menuId;
        }

        public void setMenuId(int menuId) {
            this.menuId = menuId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        double getUnitPrice() {
            return unitPrice;
        }

        void setUnitPrice(double unitPrice) {
            this.unitPrice = unitPrice;
        }

        void setDiscountPrice(double discountPrice) {
            this.discountPrice = discountPrice;
        }

        int getMenuQty() {
            return menuQty;
        }

        void setMenuQty(int menuQty) {
            this.menuQty = menuQty;
        }
    }

    /**
     * Adapter over OrderItemObject. Its clear and addAllItem also update the activity's
     * orderItemObjects, so the tooltip lookup by position matches the rows.
     */
    private class ViewOrderItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<OrderItemObject> orderItem = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_summary_item_ordered, parent, false);
            return new OrderItemHolder(view);
        }

        /**
         * Empties both lists. The caller must notify the adapter, as showData does after
         * refilling.
         */
        public void clear() {
            orderItem.clear();
            orderItemObjects.clear();
        }

        public OrderItemObject getItem(int position) {
            return orderItem.get(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof OrderItemHolder) {
                OrderItemHolder h = (OrderItemHolder) holder;
                h.setItem(getItem(position));
            }
        }

        @Override
        public int getItemCount() {
            return orderItem.size();
        }

        /**
         * Appends to both lists in the same order.
         */
        void addAllItem(List<OrderItemObject> orderItemList) {
            orderItem.addAll(orderItemList);
            orderItemObjects.addAll(orderItemList);
        }
    }

    /**
     * Row for one ordered menu, showing its suggestions, choices and instructions inside. Tapping
     * the banner shows who ordered it.
     */
    private class OrderItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout llOrderItem;
        private LinearLayout llSuggestItem;
        private RecyclerView rvSuggestItem;
        private TextView itemName;
        private TextView price;
        private TextView orderQuantity;
        private TextView dollarSign;
        private ImageView qtyBox;
        private RecyclerView rvSpecialInstruction;
        private ImageView banner;
        private final View spIcon;
        private LinearLayout layoutSubSetMenu;

        /**
         * The plus, minus and customize controls in the shared layout are hidden, because this
         * screen only displays the order.
         */
        OrderItemHolder(View itemView) {
            super(itemView);
            llOrderItem = (LinearLayout) itemView.findViewById(R.id.ll_order_item);
            llSuggestItem = (LinearLayout) itemView.findViewById(R.id.ll_suggest_item);

            rvSuggestItem = (RecyclerView) itemView.findViewById(R.id.rv_suggestion);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
            price = (TextView) itemView.findViewById(R.id.item_total_price);
            orderQuantity = (TextView) itemView.findViewById(R.id.order_quantity);
            dollarSign = (TextView) itemView.findViewById(R.id.dollar_sign);
            qtyBox = (ImageView) itemView.findViewById(R.id.qty_box);
            rvSpecialInstruction = (RecyclerView) itemView.findViewById(R.id.iv_spinstruction);
            // Each row's instruction list gets its own vertical layout manager once. Its adapter
            // is replaced on every bind.
            rvSpecialInstruction.setLayoutManager(new LinearLayoutManager(itemView.getContext()));

            banner = (ImageView) itemView.findViewById(R.id.image_view_item_ordered);
            spIcon = itemView.findViewById(R.id.sp_icon);


            banner.setOnClickListener(this);
            layoutSubSetMenu = (LinearLayout) itemView.findViewById(R.id.setmenu_item_layout);

            itemView.findViewById(R.id.image_view_minus_main_menu_cate).setVisibility(View.GONE);
            itemView.findViewById(R.id.image_view_plus_main_menu_cate).setVisibility(View.GONE);
            itemView.findViewById(R.id.cutomize_btn).setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION happens while the row is being removed or rebound, and the tap is
            // ignored then.
            if (view.getId() == R.id.image_view_item_ordered && getAdapterPosition() != RecyclerView.NO_POSITION) {
                String text = "";

                // The item is looked up in orderItemObjects at this holder's adapter position.
                // That list mirrors the adapter's items and is refilled along with them.
                for (OrderSuggestItemObject.User user : orderItemObjects.get(getAdapterPosition()).getUsers()) {
                    // The current user appears as "You" without a quantity. Every other user gets
                    // a name and a quantity. Each entry ends with a trailing <br>.
                    text += "- " + (user.getUserId() == getTesjorUserId() ? "You" : user.getFirstName() + " (" + user.getQty() + " qty)") + "<br>";
                }

                if (!text.isEmpty()) {
                    // Drops the final "<br>" (4 characters) so the tooltip ends without a blank
                    // line. Example: "- You<br>- A (2 qty)<br>" becomes "- You<br>- A (2 qty)".
                    // With no users the text stays empty and no tooltip is shown.
                    text = text.substring(0, text.length() - 4);
                    new TesjorToolTip.Builder(view)
                            .setCancelable(true)
                            .setBackgroundColor(Color.parseColor("#90000000"))
                            .setPadding(20f)
                            .setCornerRadius(10f)
                            .setTextColor(ContextCompat.getColor(OrderDetailActivity.this, R.color.white))
                            .setText(text)
                            .build().show();
                }

            }
        }

        /**
         * Binds one item. Everything is reset on each bind because holders are reused, and any
         * exception is printed and leaves the remaining views as they were.
         */
        public void setItem(OrderItemObject item) {
            try {
                rvSpecialInstruction.setAdapter(new SpecialInstructionAdapter(getTesjorUserId(), item.getSpecialInstructions()));
                // The list and its icon are hidden when the item has no instructions.
                rvSpecialInstruction.setVisibility(rvSpecialInstruction.getAdapter().getItemCount() > 0 ? View.VISIBLE : View.GONE);
                spIcon.setVisibility(rvSpecialInstruction.getAdapter().getItemCount() > 0 ? View.VISIBLE : View.GONE);
                itemName.setText(item.getName());
                // The unit price is shown, not unit price times quantity.
                price.setText(String.format(Locale.ENGLISH,"%.2f", item.getUnitPrice()));
                orderQuantity.setText(String.valueOf(item.getMenuQty()));

                // The banner loads through Glide, with ic_default_logo when it fails.
                Glide.with(itemView.getContext())
                        .load(item.getBanner())
                        .error(R.mipmap.ic_default_logo)
                        .into(banner);
                List<OrderSuggestItemObject.Choice> choices = item.getChoices();
                // Choice rows are rebuilt from scratch, and the block is hidden when there are
                // none. removeAllViews runs in both branches so a reused holder never shows
                // another item's choices.
                if (choices != null && !choices.isEmpty()) {
                    layoutSubSetMenu.removeAllViews();
                    for (int i = 0; i < choices.size(); i++) {
                            MenuView checkBox = new MenuView(OrderDetailActivity.this);
                            checkBox.setMenuName(choices.get(i).getChoiceName());
                            layoutSubSetMenu.addView(checkBox);
                    }
                    layoutSubSetMenu.setVisibility(View.VISIBLE);
                } else {
                    layoutSubSetMenu.removeAllViews();
                    layoutSubSetMenu.setVisibility(View.GONE);
                }

                // Items with suggestions get the bg_order_item background and show the suggestion
                // block. Others get white.
                llOrderItem.setBackgroundColor(item.getSuggestMenus().size() != 0 ?
                        getResources().getColor(R.color.bg_order_item) :
                        getResources().getColor(R.color.white));
                llSuggestItem.setVisibility(item.getSuggestMenus().size() != 0 ?
                        View.VISIBLE : View.GONE);

                if (item.getSuggestMenus().size() != 0) {
                    rvSuggestItem.setVisibility(View.VISIBLE);
                    // A new layout manager and adapter per bind. mQtyInStock is the item's own
                    // qty.
                    rvSuggestItem.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                    SuggestItemAdapter suggestItemAdapter = new SuggestItemAdapter(item.getSuggestMenus(), item.getMenuQty());
                    rvSuggestItem.setAdapter(suggestItemAdapter);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // A 30-px bottom margin separates the greyed original from its suggestions.
                    // The else branch does not reset these layout params.
                    layoutParams.setMargins(0, 0, 0, 30);
                    llOrderItem.setLayoutParams(layoutParams);

                    price.setTextColor(getResources().getColor(R.color.black50));
                    orderQuantity.setTextColor(getResources().getColor(R.color.black50));
                    dollarSign.setTextColor(getResources().getColor(R.color.black50));
                    qtyBox.setImageResource(R.drawable.ic_qty_grey);
                    // With suggestions, the quantity shown is the sum of the users' qty rather
                    // than the menu qty. For example, users with 1 and 2 show 3.
                    int qty = 0;
                    for (OrderSuggestItemObject.User user : item.getUsers()) {
                        qty += user.getQty();
                    }
                    orderQuantity.setText(String.valueOf(qty));
                } else {
                    // Items without suggestions use colorPrimary text and the regular quantity
                    // box.
                    rvSuggestItem.setVisibility(View.GONE);
                    price.setTextColor(getResources().getColor(R.color.colorPrimary));
                    orderQuantity.setTextColor(getResources().getColor(R.color.colorPrimary));
                    dollarSign.setTextColor(getResources().getColor(R.color.colorPrimary));
                    qtyBox.setImageResource(R.mipmap.ic_qty);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lists the restaurant's suggestions for one ordered item. Suggestions of type out_of_stock
     * show no_stock. The others show the original item's quantity followed by in_stock.
     */
    private class SuggestItemAdapter extends RecyclerView.Adapter<SuggestItemAdapter.SuggestItemViewHolder> {
        List<OrderSuggestItemObject> suggestItems = new ArrayList<>();
        /**
         * The original item's qty, used as the number in the "in stock" label.
         */
        private int mQtyInStock;

        SuggestItemAdapter(List<OrderSuggestItemObject> suggestItems, int qtyInStock) {
            this.suggestItems = suggestItems;
            this.mQtyInStock = qtyInStock;
        }

        @Override
        public SuggestItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_suggest_item, parent, false);
            return new SuggestItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(SuggestItemViewHolder viewHolder, int position) {
            try {
                OrderSuggestItemObject mSuggestItemObject = suggestItems.get(position);

                // Suggestions never show the special-instruction icon.
                viewHolder.spIcon.setVisibility(View.GONE);

                // Compared ignoring case. A null type would throw, and the catch below would leave
                // the row partly bound.
                if (mSuggestItemObject.getType().equalsIgnoreCase("out_of_stock")) {
                    viewHolder.stockType.setText(getString(R.string.no_stock));
                } else {
                    viewHolder.stockType.setText(mQtyInStock + " " + getString(R.string.in_stock));
                    // Only the in-stock label gets the bg_blue background, using
                    // Activity.getDrawable.
                    viewHolder.stockType.setBackground(getDrawable(R.drawable.bg_blue));
                }
                viewHolder.itemName.setText(mSuggestItemObject.getName());
                viewHolder.price.setText(String.format(Locale.ENGLISH,"%.2f", mSuggestItemObject.getUnitPrice()));
                viewHolder.orderQuantity.setText(String.valueOf(mSuggestItemObject.getMenuQty()));

                // Uses the application context, so the image request is not tied to this
                // activity's lifecycle.
                Glide.with(getApplicationContext())
                        .load(mSuggestItemObject.getBanner())
                        .error(R.mipmap.ic_default_logo)
                        .into(viewHolder.banner);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return suggestItems.size();
        }

        class SuggestItemViewHolder extends RecyclerView.ViewHolder {
            private TextView stockType;
            private TextView itemName;
            private TextView price;
            private TextView orderQuantity;
            private ImageView banner;
            private View spIcon;

            SuggestItemViewHolder(View itemView) {
                super(itemView);
                stockType = (TextView) itemView.findViewById(R.id.stock_type);
                itemName = (TextView) itemView.findViewById(R.id.item_name);
                price = (TextView) itemView.findViewById(R.id.item_total_price);
                orderQuantity = (TextView) itemView.findViewById(R.id.order_quantity);
                banner = (ImageView) itemView.findViewById(R.id.image_view_item_ordered);
                spIcon = itemView.findViewById(R.id.sp_icon);
                // The shared row layout's editing controls are hidden, as in OrderItemHolder.
                itemView.findViewById(R.id.image_view_minus_main_menu_cate).setVisibility(View.GONE);
                itemView.findViewById(R.id.image_view_plus_main_menu_cate).setVisibility(View.GONE);
                itemView.findViewById(R.id.cutomize_btn).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows each user's note on one item, naming the current user with the "you" string.
     */
    private class SpecialInstructionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<OrderSuggestItemObject.SpecialInstructions> dataset;
        /**
         * Compared with each instruction's user id to substitute the "you" label.
         */
        int currentUserId;

        SpecialInstructionAdapter(int userId, List<OrderSuggestItemObject.SpecialInstructions> dataset) {
            this.dataset = dataset;
            this.currentUserId = userId;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.arther_comment_item_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OrderSuggestItemObject.SpecialInstructions tmp = dataset.get(position);
            ViewHolder h = (ViewHolder) holder;
            String userName;

            // Notes from the current user show the you string. Others show first and last name.
            if (currentUserId == tmp.getUserId()) {
                userName = getString(R.string.you);
            } else {
                userName = tmp.getFullName();
            }

            // Built as HTML so the instruction text appears in bold after the name and a colon.
            h.textComment.setText(Html.fromHtml(userName + ": <b>" + tmp.getSpecialInstruction() + "</b>"));
        }

        @Override
        public int getItemCount() {
            return dataset.size();
        }

        /**
         * Holds the single comment TextView of arther_comment_item_layout.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            private TextView textComment;

            public ViewHolder(View itemView) {
                super(itemView);
                textComment = (TextView) itemView.findViewById(R.id.text_comment);
            }
        }
    }
}
