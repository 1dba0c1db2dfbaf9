/*
 * Shows and edits the summary of a shared order whose state lives in the OrderingManager
 * singleton. The summary covers the ordered items read from Realm, the price breakdown, guest
 * count, check-in date, owner contact fields, the order comment and the delivery address. Only
 * when isOwner() is true are the inputs editable and watched; for other users each input gets
 * noPermissionClick instead. Owner edits write into the manager and then call doModifyOrder, which
 * debounces one call to orderEventHolder.modifyOrder. When the host passes a MODIFY_ORDER event to
 * onReceiveEvent, the item list reloads and notifyData copies manager state back into the views.
 * Its watchers are detached meanwhile so that those writes do not start another modification.
 */
package com.dorlevex.tesjorapp.fragment.restaurant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.BaseActivity;
import com.dorlevex.tesjorapp.activities.MapLocationActivity;
import com.dorlevex.tesjorapp.activities.RestaurantDetailActivity;
import com.dorlevex.tesjorapp.activities.SpecialInstructionActivity;
import com.dorlevex.tesjorapp.dialog.PopUpImageDialog;
import com.dorlevex.tesjorapp.fragment.BaseFragment;
import com.dorlevex.tesjorapp.fragment.model.User.LoginModel;
import com.dorlevex.tesjorapp.fragment.model.User.ProfileModel;
import com.dorlevex.tesjorapp.interfaces.OrderEventHolder;
import com.dorlevex.tesjorapp.interfaces.OrderingManager;
import com.dorlevex.tesjorapp.model.ZoneItemModel;
import com.dorlevex.tesjorapp.model.realms.DeliveryLocation;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.model.requesters.GetBrandDeliveryZone;
import com.dorlevex.tesjorapp.model.requesters.ModifyOrder;
import com.dorlevex.tesjorapp.model.user.TesjorUser;
import com.dorlevex.tesjorapp.orderutils.OrderItem;
import com.dorlevex.tesjorapp.orderutils.OrderItemRealmObject;
import com.dorlevex.tesjorapp.orderutils.SetMenuChoiceRealm;
import com.dorlevex.tesjorapp.orderutils.SetOrderItem;
import com.dorlevex.tesjorapp.recyclerviews.adapter.listview.CountryListViewAdapter;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.utils.CodeTableHelper;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;
import com.dorlevex.tesjorapp.utils.Utils;
import com.dorlevex.tesjorapp.views.CircleTransformation;
import com.dorlevex.tesjorapp.views.CouponSelectView;
import com.dorlevex.tesjorapp.views.DateView;
import com.dorlevex.tesjorapp.views.InputGuestsView;
import com.dorlevex.tesjorapp.views.MenuView;
import com.dorlevex.tesjorapp.views.TesjorPrice;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * orderEventHolder is set only in onAttach and only when the host context implements
 * OrderEventHolder. doModifyOrder and the quantity buttons call it, so they rely on the fragment
 * being attached to such a host. The class listens for clicks on the address field and location
 * container, and for coupon choices from a CouponSelectView that lives in the activity layout.
 */
public class SummaryFragment extends BaseFragment implements View.OnClickListener, CouponSelectView.OnCouponSelectedListener {
    /**
     * Request code for SpecialInstructionActivity. Row clicks start that activity with this code,
     * and onActivityResult acts only when it comes back with RESULT_OK.
     */
    public static final int SPECIAL_IN = 12;

    private ListOrderItemRecyclerAdapter orderItemAdapter;
    private OrderingManager orderingHelper;
    private CouponSelectView couponSelectView;
    private TesjorPrice tesjorPriceViewer;
    private DateView dateView;
    /**
     * Generic view that onTransactionTypeChanged shows for every transaction type except "POF".
     * For "POF" it is hidden and inputMember is shown, so the two are always opposite.
     */
    private View v;
    private InputGuestsView inputMember;
    private LinearLayout mLinearLayoutContainerLocation;
    /**
     * Coordinates of the currently shown delivery address. They are 0.0 until set from the first
     * saved location, the manager's stored location, a bottom-sheet pick or setAddress. onClick
     * passes them to MapLocationActivity so the picker starts from the current choice.
     */
    private double lat;
    private double lng;
    /**
     * Request code handed to MapLocationActivity.launchForResult. onActivityResult here handles
     * only SPECIAL_IN; the picked address comes back into this fragment through the public
     * setAddress(Intent).
     */
    public static final int REQUEST_MAP_ADDRESS = 202;
    private OrderEventHolder orderEventHolder;
    /**
     * Holds the single pending debounce Timer. Each doModifyOrder cancels it and replaces it, so
     * at most one scheduled modification is pending at a time.
     */
    private Timer timer;
    /**
     * Total label supplied from outside through setTextViewTotalPrice. It may still be null when
     * prices change, so updatePrice and onSelected check it before writing.
     */
    private TextView textViewTotalPrice;
    private ImageView ivPreLocation;
    private EditText tvAddress;
    private EditText edtext_firstname;
    private EditText edtext_lastname;
    private EditText edtext_email;
    private EditText edtext_number;
    private EditText tablePreference;
    /**
     * Progress dialog created lazily on the first showDialog call and reused by later calls. Its
     * zone callbacks show and dismiss it around the network request.
     */
    private ProgressDialog dialogValidateLocation;
    /**
     * Filled by getRecentDeliveryLocation; it stays null until that response arrives or setAddress
     * adds a location.
     */
    private List<DeliveryLocation> mPreLocation;

    /**
     * One listener shared by every input a non-owner might tap. It shows the permission prompt
     * instead of allowing an edit.
     */
    private View.OnClickListener noPermissionClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            OrderingManager.showPermission(getContext());
        }
    };

    /**
     * Recomputes the price view from the manager. The subtotal, discount, VAT and service charge
     * must all be set before calculateTotalPrice reads them. The discount is passed as total minus
     * getTotalDiscountPrice: with 20.00 and 17.00 it becomes 3.00. Without a view (before
     * onViewCreated or after destroy) nothing happens, which matters because Realm change
     * callbacks call this too.
     */
    public void updatePrice() {
        if (getView() != null) {
            tesjorPriceViewer.setSubTotal(orderingHelper.getTotalPrice());
            tesjorPriceViewer.setDiscountPrice(orderingHelper.getTotalPrice() - orderingHelper.getTotalDiscountPrice());
            tesjorPriceViewer.setVatPercent(orderingHelper.getVatPercent(), orderingHelper.getVatCam());
            tesjorPriceViewer.setServiceChargePercent(orderingHelper.getServiceChargePercent());
            tesjorPriceViewer.calculateTotalPrice();
            // The total is rounded to cents and then formatted to two decimals, e.g. 12.5 is shown
            // as "12.50".
            if (textViewTotalPrice != null)
                textViewTotalPrice.setText(format(Utils.roundToCents(tesjorPriceViewer.getTotalPrice())));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OrderEventHolder leaves the field null.
        if (context instanceof OrderEventHolder) {
            this.orderEventHolder = (OrderEventHolder) context;
        }
    }

    @Override
    public void onDetach() {
        // Resets the guest count held by the shared manager on detach. The next notifyData then
        // falls back to the ordering user count instead of a stale number.
        if (orderingHelper != null)
            orderingHelper.setGuestNumber(0);
        super.onDetach();
    }

    /**
     * Locale.US keeps '.' as the decimal separator on every device locale, e.g. 3.456 becomes
     * "3.46" even where ',' is normal.
     */
    private String format(double price) {
        return String.format(Locale.US, "%.2f", price);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_summary, container, false);
    }

    /**
     * Comment watcher. It is assigned in onViewCreated only when the user is owner and stays null
     * otherwise. notifyData removes and re-adds it around programmatic updates.
     */
    private TextWatcher commentTextWatcher;
    /**
     * One watcher shared by the four contact fields. Any change in any field rebuilds the whole
     * OwnerProfile from the current text of all four, so every field must already be found before
     * the watcher is attached.
     */
    private TextWatcher ownerInfo = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            orderingHelper.setOwnerProfile(new OrderingManager.OwnerProfile(
                    edtext_firstname.getText().toString(),
                    edtext_lastname.getText().toString(),
                    edtext_email.getText().toString(),
                    edtext_number.getText().toString()
            ));
            // For the owner, the same values are also written into the profile and login models
            // held by BaseActivity. If the user is not logged in, NeedLoginException is printed
            // and the order is still modified below.
            if (orderingHelper.isOwner()) {
                try {
                    ProfileModel profileModel = ((BaseActivity) getContext()).getProfile();
                    LoginModel loginModel = ((BaseActivity) getContext()).getUserInfo();
                    profileModel.setFirstName(edtext_firstname.getText().toString());
                    profileModel.setLastName(edtext_lastname.getText().toString());
                    loginModel.setPhoneNumber(edtext_number.getText().toString());
                    loginModel.setEmail(edtext_email.getText().toString());
                } catch (AppSharedPreferences.NeedLoginException e) {
                    e.printStackTrace();
                }
            }
            doModifyOrder();
        }
    };

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every later step reads ownership and order state from this singleton, so it must be
        // fetched first.
        orderingHelper = OrderingManager.getInstance();
        dateView = (DateView) view.findViewById(R.id.date_);
        tablePreference = (EditText) getView().findViewById(R.id.table_preference);
        // Drops any comment watcher left from an earlier view creation before setText. Restoring
        // the saved comment therefore does not call setComment or doModifyOrder; the new watcher
        // is attached only after the text is in place.
        tablePreference.removeTextChangedListener(commentTextWatcher);
        tablePreference.setText(orderingHelper.getComment());
        // Only the owner gets a watcher. Each change stores the comment in the manager and
        // schedules a debounced modification.
        if (orderingHelper.isOwner())
            tablePreference.addTextChangedListener(commentTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    orderingHelper.setComment(editable.toString());
                    doModifyOrder();
                }
            });
        // Non-owners cannot focus the field, so a tap reaches noPermissionClick instead of opening
        // the keyboard.
        tablePreference.setFocusable(orderingHelper.isOwner());
        if (!orderingHelper.isOwner()) {
            tablePreference.setOnClickListener(noPermissionClick);
        }

        tesjorPriceViewer = (TesjorPrice) view.findViewById(R.id.tesjor_price_view);
        edtext_firstname = (EditText) getView().findViewById(R.id.user_firstName);
        edtext_lastname = (EditText) getView().findViewById(R.id.user_lastName);
        edtext_email = (EditText) getView().findViewById(R.id.email);
        edtext_number = (EditText) getView().findViewById(R.id.mobile_number);
        // The owner's contact fields are watched from here on. notifyData detaches these watchers
        // before it writes profile values and re-attaches them afterwards.
        if (orderingHelper.isOwner()) {
            edtext_number.addTextChangedListener(ownerInfo);
            edtext_email.addTextChangedListener(ownerInfo);
            edtext_lastname.addTextChangedListener(ownerInfo);
            edtext_firstname.addTextChangedListener(ownerInfo);
        }

        v = view.findViewById(R.id.view);
        inputMember = (InputGuestsView) view.findViewById(R.id.llMember);
        // The guest input is enabled only for the owner.
        inputMember.setEnabled(orderingHelper.isOwner());
        inputMember.setOnNumberChangedListener(new InputGuestsView.OnNumberChangedListener() {
            @Override
            public void onChanged(InputGuestsView guestNumberView, int number, boolean isByUser) {
                Log.d("InputGuestsView", number + " : " + isByUser);
                // Only changes flagged isByUser mark the count as owner-edited, store it and
                // schedule a modification. Other changes are only logged.
                if (isByUser) {
                    orderingHelper.setOwnerEditedGuest(true);
                    orderingHelper.setGuestNumber(number);
                    doModifyOrder();
                }

            }
        });

        // The whole view is hidden while it is wired up and shown again further down with a
        // slide_up animation.
        view.setVisibility(View.GONE);
        tvAddress = (EditText) view.findViewById(R.id.tvAddress);
        mLinearLayoutContainerLocation = (LinearLayout) view.findViewById(R.id.linear_layout_container_location_summary);
        if (orderingHelper.isOwner()) {
            mLinearLayoutContainerLocation.setOnClickListener(this);
        } else {
            mLinearLayoutContainerLocation.setOnClickListener(noPermissionClick);
        }

        ivPreLocation = (ImageView) view.findViewById(R.id.iv_previous_location);
        // The coupon selector is found in the activity layout, not in this fragment's view, so it
        // must exist in the host's layout.
        couponSelectView = (CouponSelectView) getActivity().findViewById(R.id.csvCouponView);
        // No input type and no focus keep the keyboard away; clicks open the map picker instead.
        // The tag holds the full location string and starts as "" so getTag().toString() in
        // onClick has a value.
        tvAddress.setInputType(InputType.TYPE_NULL);
        tvAddress.setTag("");
        tvAddress.setFocusable(false);
        // Owners open the map picker through onClick; others get the permission prompt.
        if (orderingHelper.isOwner()) {
            tvAddress.setOnClickListener(this);
        } else {
            tvAddress.setOnClickListener(noPermissionClick);
        }
        couponSelectView.setOnCouponSelectedListener(this);
        CheckBox checkBox = (CheckBox) getActivity().findViewById(R.id.checkBox_pay_with_tesjor_coin);

        // Opens the previous-location bottom sheet for the owner. Its list comes from
        // mPreLocation.
        ivPreLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderingHelper.isOwner()) {
                    showDialog();
                } else {
                    OrderingManager.showPermission(getContext());
                }
            }
        });

        // The last name field only accepts key input while it has focus
        final KeyListener listener = edtext_lastname.getKeyListener();
        // The original key listener is captured before it is cleared, so the focus handler can
        // give it back.
        edtext_lastname.setKeyListener(null);
        edtext_lastname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                edtext_lastname.setKeyListener(hasFocus ? listener : null);
            }
        });
        // Focus is allowed only for the owner. For non-owners the click listeners below show the
        // permission prompt instead.
        edtext_firstname.setFocusable(orderingHelper.isOwner());
        edtext_lastname.setFocusable(orderingHelper.isOwner());
        edtext_email.setFocusable(orderingHelper.isOwner());
        edtext_number.setFocusable(orderingHelper.isOwner());


        if (!orderingHelper.isOwner()) {
            edtext_firstname.setOnClickListener(noPermissionClick);
            edtext_lastname.setOnClickListener(noPermissionClick);
            edtext_email.setOnClickListener(noPermissionClick);
            edtext_number.setOnClickListener(noPermissionClick);
        }
        RecyclerView customRecyclerView = (RecyclerView) getView().findViewById(R.id.summary_popup_CustomRecyclerView);
        customRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts its own asynchronous Realm query, so rows may appear only after its
        // first onChange.
        orderItemAdapter = new ListOrderItemRecyclerAdapter(getContext());
        customRecyclerView.setAdapter(orderItemAdapter);
        // Initial fill: prices, then the check-in date, then the view is shown and the
        // transaction-specific layout is applied. Saved locations are fetched only for an owner on
        // "DLF", and notifyData finally syncs guest, address, profile and comment values.
        updatePrice();
        setCheckInDate(orderingHelper.getCheckInDateTime());
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(anim);
        onTransactionTypeChanged();
        // Saved delivery locations are requested only for transaction type "DLF", the type for
        // which onTransactionTypeChanged shows the location input, and only for the owner.
        if (("DLF").equals(orderingHelper.getSelectedTranTypeCd()) && orderingHelper.isOwner()) {
            getRecentDeliveryLocation();
        }
        notifyData();
    }

    /**
     * Anonymous TesjorJSONObjectRequest configured by overriding the auth type (X_AUTH), the base
     * controller "v4/" and the function name "users/delivery-location". Errors are ignored, so
     * mPreLocation keeps its earlier value and the previous-location icon is left as it was.
     */
    private void getRecentDeliveryLocation() {
        new TesjorJSONObjectRequest(getContext()) {

            @Override
            public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
                authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
            }

            @Override
            public String getBaseController() {
                return "v4/";
            }

            @Override
            public String getFunctionName() {
                return "users/delivery-location";
            }
        }
                .setOnErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                })
                .execute(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mPreLocation = new ArrayList<>();
                        // Parses the "delivery" array of the response into DeliveryLocation
                        // objects with Gson. The result replaces the empty list created just
                        // before.
                        mPreLocation = new Gson()
                                .fromJson(
                                        response.optJSONArray("delivery").toString(),
                                        new TypeToken<List<DeliveryLocation>>() {
                                        }.getType());
                        // The previous-location icon is shown only when at least one saved
                        // location came back.
                        ivPreLocation.setVisibility(mPreLocation != null && mPreLocation.size() > 0 ? View.VISIBLE : View.GONE);
                        // The most recent saved location (index 0) is applied only when the
                        // manager has no delivery location yet, so a choice already made is not
                        // overwritten. The name goes to the text, the full location string to the
                        // tag, and the order is re-sent through the debounce.
                        if (mPreLocation != null && mPreLocation.size() > 0 && orderingHelper.getDeliverLocation() == null) {
                            DeliveryLocation tmp = mPreLocation.get(0);
                            tvAddress.setText(tmp.getName());
                            tvAddress.setTag(tmp.getLocationFull());
                            lat = tmp.getLatitude();
                            lng = tmp.getLongitude();
                            orderingHelper.setDeliveryLocation(tvAddress.getText().toString(), lat, lng, tvAddress.getTag().toString());
                            doModifyOrder();
                        }
                    }

                });
    }

    // Sends the order modification 500 ms after the last change
    private void doModifyOrder() {
        // Cancelling before rescheduling is what makes this a debounce. Edits at 0, 200 and 400 ms
        // cancel the first two timers, so modifyOrder runs once, at about 900 ms. The task runs on
        // the Timer's own thread, not the main thread.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                orderEventHolder.modifyOrder(null);
            }
        }, 500);
    }

    /**
     * Any exception from DateView is printed and swallowed, so a check-in value that cannot be
     * shown does not stop onViewCreated or notifyData.
     */
    public void setCheckInDate(String checkInDate) {
        try {
            dateView.setDateTime(checkInDate, orderingHelper.isAsap());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches the layout to the selected transaction type. "POF" shows the guest input; every
     * other type shows v and hides the question view. "DLF" shows the location input and restores
     * address, full tag and coordinates from the manager. The code is then looked up in the
     * "transaction_type_cd" code table and written to both type labels. The empty catch means any
     * failure, such as a missing view, silently skips the rest of these updates.
     */
    private void onTransactionTypeChanged() {
        try {
            TextView txt = (TextView) getView().findViewById(R.id.tvOrderType);
            String tranId = orderingHelper.getSelectedTranTypeCd();
            dateView.setTransactionTypeSummary(tranId);
            if ("POF".equals(tranId)) {
                inputMember.setVisibility(View.VISIBLE);
                v.setVisibility(View.GONE);
            } else {
                v.setVisibility(View.VISIBLE);
                inputMember.setVisibility(View.GONE);
                getView().findViewById(R.id.question).setVisibility(View.GONE);
            }
            View locationInputLayout = getView().findViewById(R.id.input_location_layout);
            if ("DLF".equals(tranId)) {
                locationInputLayout.setVisibility(View.VISIBLE);
                mLinearLayoutContainerLocation.setVisibility(View.VISIBLE);
                OrderingManager.DeliverLocation deliverLocation = orderingHelper.getDeliverLocation();
                if (deliverLocation != null) {
                    tvAddress.setText(deliverLocation.getAddress());
                    tvAddress.setTag(deliverLocation.getLocationFull());
                    lat = deliverLocation.getLat();
                    lng = deliverLocation.getLng();
                }
            } else {
                locationInputLayout.setVisibility(View.GONE);
            }
            tranId = CodeTableHelper.getStringItemValue(getContext(), "transaction_type_cd", tranId, tranId);
            txt.setText(tranId);
            TextView tvOrdertype = (TextView) (getView().findViewById(R.id.transaction_type));
            tvOrdertype.setText(tranId);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        // Handles both the address text and its container. The picker gets the current name, the
        // full location tag and the coordinates, plus brand and merchant ids, so it opens on the
        // current choice for this merchant.
        if (v == tvAddress || v == mLinearLayoutContainerLocation) {

            if (orderingHelper.isOwner())
                MapLocationActivity.launchForResult(getActivity(), tvAddress.getText().toString(),
                        tvAddress.getTag().toString(),
                        lat,
                        lng,
                        REQUEST_MAP_ADDRESS,
                        orderingHelper.getBrandId(),
                        orderingHelper.getMerchantId());
            else OrderingManager.showPermission(getContext());
        }
    }


    /**
     * A null coupon means none is selected, so the coupon amount becomes 0.0. Only the external
     * total label is refreshed here; the other price inputs are left as updatePrice set them.
     */
    @Override
    public void onSelected(CouponSelectView.UserCoupon couponItem) {
        if (couponItem == null) {
            tesjorPriceViewer.setCoupon(0.0);
        } else {
            tesjorPriceViewer.setCoupon(couponItem.getCouponAmt());
        }

        if (textViewTotalPrice != null)
            textViewTotalPrice.setText(format(Utils.roundToCents(tesjorPriceViewer.getTotalPrice())));
    }

    public void setTextViewTotalPrice(TextView textViewTotalPrice) {
        this.textViewTotalPrice = textViewTotalPrice;
    }

    /**
     * Reacts only to "MODIFY_ORDER". It re-runs the adapter's Realm query and then copies the
     * manager's updated state into the views.
     */
    public void onReceiveEvent(String eventName, JSONObject data) {
        if (TextUtils.equals("MODIFY_ORDER", eventName)) {
            orderItemAdapter.reloadData();
            notifyData();
        }
    }

    /**
     * Copies manager state into the views. With more than one ordering user, a guest count of 0
     * falls back to the user count: 3 users and 0 guests shows and stores 3, while 5 guests stays
     * 5. With a single user the guest input is left unchanged.
     */
    private void notifyData() {
        if (orderingHelper.getOrderingUserNumber() > 1) {
            inputMember.setGuestNumber(orderingHelper.getGuestNumber() > 0 ? orderingHelper.getGuestNumber() : orderingHelper.getOrderingUserNumber());
            orderingHelper.setGuestNumber(orderingHelper.getGuestNumber() > 0 ? orderingHelper.getGuestNumber() : orderingHelper.getOrderingUserNumber());
        }
        setCheckInDate(orderingHelper.getCheckInDateTime());
        // Only the address text is refreshed here; the tag and lat/lng keep whatever was set last.
        if (orderingHelper.getDeliverLocation() != null) {
            tvAddress.setText(orderingHelper.getDeliverLocation().getAddress());
        }
        // Detach the watchers so that programmatic updates don't trigger order modifications
        if (orderingHelper.isOwner()) {
            edtext_number.removeTextChangedListener(ownerInfo);
            edtext_email.removeTextChangedListener(ownerInfo);
            edtext_lastname.removeTextChangedListener(ownerInfo);
            edtext_firstname.removeTextChangedListener(ownerInfo);
            tablePreference.removeTextChangedListener(commentTextWatcher);
        }
        OrderingManager.OwnerProfile profile = orderingHelper.getOwnerProfile();
        if (profile != null) {
            // Each field is written only when its text differs from the profile, so unchanged
            // fields keep their text and cursor.
            if (!TextUtils.equals(profile.getFirstName(), edtext_firstname.getText()))
                edtext_firstname.setText(profile.getFirstName());
            if (!TextUtils.equals(profile.getLastName(), edtext_lastname.getText()))
                edtext_lastname.setText(profile.getLastName());
            if (!TextUtils.equals(profile.getEmail(), edtext_email.getText()))
                edtext_email.setText(profile.getEmail());
            if (!TextUtils.equals(profile.getPhone(), edtext_number.getText()))
                edtext_number.setText(profile.getPhone());
        }
        // The manager's comment is copied in only for non-owners. An owner's own typed comment is
        // never overwritten from here.
        if (!TextUtils.equals(orderingHelper.getComment(), tablePreference.getText())) {
            if (!orderingHelper.isOwner()) {
                tablePreference.setText(orderingHelper.getComment());
            }
        }
        // Watchers go back on only after all programmatic writes, so those writes did not schedule
        // a modification.
        if (orderingHelper.isOwner()) {
            edtext_number.addTextChangedListener(ownerInfo);
            edtext_email.addTextChangedListener(ownerInfo);
            edtext_lastname.addTextChangedListener(ownerInfo);
            edtext_firstname.addTextChangedListener(ownerInfo);
            tablePreference.addTextChangedListener(commentTextWatcher);
        }
    }


    /**
     * Lists one row per distinct orderingId among all OrderItemRealmObject records, so one item
     * ordered by several users shows as a single row. The asynchronous query notifies onChange,
     * which refreshes prices and rows. When the list becomes empty, a RestaurantDetailActivity
     * host is switched back to its Menu view.
     */
    private class ListOrderItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RealmChangeListener<RealmResults<OrderItemRealmObject>> {
        private RealmResults<OrderItemRealmObject> inOrderItems;

        public ListOrderItemRecyclerAdapter(Context context) {
            inOrderItems = RealmHelper.getRealm(context).where(OrderItemRealmObject.class)
                    .distinctAsync("orderingId");
            inOrderItems.addChangeListener(this);
        }

        /**
         * The listener is removed from the old results before they are replaced, so the old query
         * stops calling onChange. Because the new query is asynchronous, the item count may lag
         * until its first onChange.
         */
        public void reloadData() {
            inOrderItems.removeChangeListener(this);
            inOrderItems = RealmHelper.getRealm(getContext()).where(OrderItemRealmObject.class)
                    .distinctAsync("orderingId");
            inOrderItems.addChangeListener(this);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_summary_item_ordered, parent, false);
            return new OrderItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof OrderItemViewHolder) {
                OrderItemViewHolder h = (OrderItemViewHolder) holder;
                OrderItemRealmObject inOrderItem = inOrderItems.get(position);
                // Kept on the holder so the plus, minus and instruction clicks act on this row's
                // item.
                h.mItem = inOrderItem;

                // Looks for the current user's own record of this orderingId with a quantity above
                // 0. Only if it exists can the user customize the item or add an instruction.
                OrderItemRealmObject mItem = RealmHelper.getRealm(getContext()).where(OrderItemRealmObject.class)
                        .equalTo("orderByUserId", ((BaseActivity) getContext()).getTesjorUserId())
                        .equalTo("orderingId", h.mItem.getOrderingId())
                        .greaterThan("totalQty", 0)
                        .findFirst();

                h.isCanAddComment = mItem != null;
                if (h.isCanAddComment) {
                    h.customizeBtn.setVisibility(View.VISIBLE);
                } else {
                    h.customizeBtn.setVisibility(View.GONE);
                }
                OtherCommentAdapter ad = new OtherCommentAdapter(h.mItem.getOrderingId(), h.isCanAddComment);
                h.mIvSpInstruction.setAdapter(ad);
                PopUpImageDialog.setTouchEvent(h.mItem.getBannerUrl(), h.mImageViewItemOrdered);
                // Once any instruction exists, the instruction list and icon are shown and the
                // customize button is hidden again, even if it was made visible above. The list
                // and icon then open the editor instead.
                if (ad.getItemCount() > 0) {
                    h.mIvSpInstruction.setVisibility(View.VISIBLE);
                    h.spIcon.setVisibility(View.VISIBLE);
                    h.customizeBtn.setVisibility(View.GONE);
                } else {
                    h.mIvSpInstruction.setVisibility(View.GONE);
                    h.spIcon.setVisibility(View.GONE);
                }

                // Holders are recycled, so the OrderUser adapter left from an earlier bind must
                // stop listening before a new one replaces it.
                if (h.recyclerView.getAdapter() instanceof OrderUser) {
                    OrderUser old = (OrderUser) h.recyclerView.getAdapter();
                    old.user.removeChangeListener(old);
                }
                // Per-user avatars appear only when more than one user is ordering. An adapter
                // that reports no rows at bind time has its listener removed at once and the list
                // stays hidden.
                if (orderingHelper.getOrderingUserNumber() > 1) {
                    OrderUser adapter = new OrderUser(h.mItem.getReferenceId());
                    if (adapter.getItemCount() > 0) {
                        h.recyclerView.setVisibility(View.VISIBLE);
                        h.recyclerView.setAdapter(adapter);
                    } else {
                        adapter.user.removeChangeListener(adapter);
                        h.recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    h.recyclerView.setVisibility(View.GONE);
                }
                Glide.with(getContext()).load(h.mItem.getBannerUrl())
                        .error(R.mipmap.ic_default_logo).into(h.mImageViewItemOrdered);
                h.itemName.setText(inOrderItem.getName());
                // The shown quantity is the manager's total for this orderingId across all users,
                // while the price is the item's original price as stored, formatted to two
                // decimals and not multiplied by that quantity.
                int qty = orderingHelper.getItemTotalQty(inOrderItem.getOrderingId());
                h.quantity.setText(String.valueOf(qty));
                h.totalPrice.setText(String.format(Locale.ENGLISH, "%.2f", inOrderItem.getOriginalPrice()));
                // Menu-choice views from a previous bind of this recycled holder are cleared
                // before new ones are added.
                h.setmenuItemLayout.removeAllViews();
                RealmList<SetMenuChoiceRealm> choices = h.mItem.getChoices();
                if (choices == null || choices.isEmpty()) {
                    h.setmenuItemLayout.setVisibility(View.GONE);
                } else {
                    h.setmenuItemLayout.setVisibility(View.VISIBLE);
                    try {
                        // Each choice becomes "Category: Choice", with " x N qty" added only when
                        // N is above 1, e.g. category Drinks, choice Tea, quantity 2 shows
                        // "Drinks: Tea x 2 qty".
                        for (int i = 0; i < choices.size(); i++) {
                            MenuView view = new MenuView(getContext());
                            SetMenuChoiceRealm item = choices.get(i);
                            String content = item.getCategoryName() + ": " + item.getChoiceName();
                            int qtyTmp = item.getQty();
                            if (qtyTmp > 1) content += " x " + qtyTmp + " qty";
                            view.setMenuName(content);
                            h.setmenuItemLayout.addView(view);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return inOrderItems != null ? inOrderItems.size() : 0;
        }

        /**
         * Takes the refreshed results, updates the price view (which does nothing without a view)
         * and redraws all rows. An empty list sends a RestaurantDetailActivity host back to Menu
         * mode.
         */
        @Override
        public void onChange(RealmResults<OrderItemRealmObject> element) {
            inOrderItems = element;
            updatePrice();
            notifyDataSetChanged();
            if (getItemCount() < 1 && getContext() instanceof RestaurantDetailActivity) {
                RestaurantDetailActivity ac = (RestaurantDetailActivity) getContext();
                ac.setViewMode(RestaurantDetailActivity.ViewMode.Menu);
            }
        }
    }

    /**
     * Rebuilds an OrderItem for the logged-in user from a Realm row. A row with menu choices
     * becomes a SetOrderItem with each choice replayed through modifyChoice; otherwise it becomes
     * a plain OrderItem. The quantity is left for the caller to set (-1, 1 or 0 in this class).
     * The special instruction comes from the current user's own record of the same orderingId, not
     * from the row passed in. Returns null when NeedLoginException is thrown.
     */
    private OrderItem realmToOrderItem(OrderItemRealmObject inOrderItem) {
        try {
            LoginModel user = ((BaseActivity) getContext()).getUserInfo();
            OrderItem orderItem = null;
            RealmList<SetMenuChoiceRealm> choices = inOrderItem.getChoices();
            if (!choices.isEmpty()) {
                orderItem = new SetOrderItem(user.getProfile().getFirstName(), user.getUserProfilePhoto(),
                        user.getUserId(), inOrderItem.getReferenceId(), inOrderItem.getMealTimeCd());
                for (int i = 0; i < choices.size(); i++) {
                    SetMenuChoiceRealm choice = choices.get(i);
                    ((SetOrderItem) orderItem)
                            .modifyChoice(
                                    choice.getCategoryName(),
                                    choice.getChoiceName(),
                                    choice.getMenuGroupId(),
                                    choice.getMenuCategoryId(),
                                    choice.getReferenceType(),
                                    choice.getReferenceId(),
                                    choice.getQty());
                }
            } else {
                orderItem =
                        new OrderItem(user.getProfile().getFirstName(), user.getUserProfilePhoto(),
                                user.getUserId(), inOrderItem.getReferenceId(), 0, inOrderItem.getMealTimeCd());
            }

            // Banner, prices and name are copied from the passed row so the request describes the
            // same item.
            orderItem.setBannerUrl(inOrderItem.getBannerUrl());
            orderItem.setDiscountedPrice(inOrderItem.getDiscountedPrice());
            orderItem.setName(inOrderItem.getName());
            orderItem.setOriginalPrice(inOrderItem.getOriginalPrice());
            OrderItemRealmObject mItem = RealmHelper.getRealm(getContext()).where(OrderItemRealmObject.class)
                    .equalTo("orderByUserId", ((BaseActivity) getContext()).getTesjorUserId())
                    .equalTo("orderingId", inOrderItem.getOrderingId())
                    .greaterThan("totalQty", 0)
                    .findFirst();
            // Without a record of the current user, no instruction is set.
            if (mItem != null)
                orderItem.setSpecialInstruction(mItem.getSpecialInstruction());
            return orderItem;
        } catch (AppSharedPreferences.NeedLoginException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holder for one summary row. Its click handler maps the minus, plus and instruction views to
     * order changes for the bound mItem.
     */
    private class OrderItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OrderItemRealmObject mItem;
        private boolean isCanAddComment = false;
        private ImageView mImageViewItemOrdered;
        private TextView itemName;
        private TextView quantity;
        private TextView totalPrice;
        private TextView customizeBtn;
        private LinearLayout setmenuItemLayout;
        private RecyclerView mIvSpInstruction;
        private RecyclerView recyclerView;
        private View minus;
        private View spIcon;
        private View plus;

        public OrderItemViewHolder(View itemView) {
            super(itemView);
            mImageViewItemOrdered = (ImageView) itemView.findViewById(R.id.image_view_item_ordered);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
            quantity = (TextView) itemView.findViewById(R.id.order_quantity);
            totalPrice = (TextView) itemView.findViewById(R.id.item_total_price);
            customizeBtn = (TextView) itemView.findViewById(R.id.cutomize_btn);
            setmenuItemLayout = (LinearLayout) itemView.findViewById(R.id.setmenu_item_layout);
            mIvSpInstruction = (RecyclerView) itemView.findViewById(R.id.iv_spinstruction);
            mIvSpInstruction.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView = (RecyclerView) itemView.findViewById(R.id.order_user_RecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            minus = itemView.findViewById(R.id.image_view_minus_main_menu_cate);
            spIcon = itemView.findViewById(R.id.sp_icon);
            minus.setOnClickListener(this);
            plus = itemView.findViewById(R.id.image_view_plus_main_menu_cate);
            plus.setOnClickListener(this);
            customizeBtn.setOnClickListener(this);
            mIvSpInstruction.setOnClickListener(this);
            spIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.image_view_minus_main_menu_cate:
                    // Uses the current user's own quantity, not the row total. With 3 it sends -1
                    // at once; with 1 it asks first; with 0 (only other users ordered it) nothing
                    // happens.
                    int itemQty = orderingHelper.getUserOrderItemTotalQty(getUserId(), mItem.getOrderingId());
                    if (itemQty > 0) {
                        if (itemQty > 1) {
                            OrderItem orderItm = realmToOrderItem(mItem);
                            orderItm.setQty(-1);
                            orderEventHolder.modifyOrderItem(orderItm);
                        } else {
                            // Removing the last one asks for confirmation first
                            if (mItem.isValid() && itemQty > 0) {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                                alertDialogBuilder.setMessage("Do you want to remove this menu?").setCancelable(false).setPositiveButton(LanguageHelper.translateWords(getContext(), "Yes"), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The item is converted when Yes is pressed, not when the
                                        // dialog opens, so it reflects the current Realm state.
                                        OrderItem orderItm = realmToOrderItem(mItem);
                                        orderItm.setQty(-1);
                                        orderEventHolder.modifyOrderItem(orderItm);
                                    }
                                }).setNegativeButton(LanguageHelper.translateWords(getContext(), "No"), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }
                        }
                    }

                    break;
                case R.id.image_view_plus_main_menu_cate:
                    // Plus always sends +1 for the current user, even when they had not ordered
                    // this item yet.
                    OrderItem orderItm = realmToOrderItem(mItem);
                    orderItm.setQty(1);
                    orderEventHolder.modifyOrderItem(orderItm);
                    break;

                // All three views open the instruction editor for this orderingId under the
                // "PRIMARY" extra. They do so only when the current user has an own record of it,
                // as checked during binding.
                case R.id.iv_spinstruction:
                case R.id.cutomize_btn:
                case R.id.sp_icon:
                    if (isCanAddComment) {
                        Intent intent = new Intent(v.getContext(), SpecialInstructionActivity.class);
                        intent.putExtra("PRIMARY", mItem.getOrderingId());
                        startActivityForResult(intent, SPECIAL_IN);
                    }
                    break;
            }

        }
    }

    /**
     * Holder for one avatar in the per-user row: a profile image and the quantity that user
     * ordered.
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

    /**
     * Lists every user's record whose referenceId matches and whose quantity is above 0, each with
     * its quantity and a circular profile image (default image on missing or failed load). It
     * updates itself through its own Realm listener, which the row binding removes before
     * replacing the adapter.
     */
    private class OrderUser extends RecyclerView.Adapter<UserHolder> implements RealmChangeListener<RealmResults<OrderItemRealmObject>> {
        private RealmResults<OrderItemRealmObject> user;

        public OrderUser(int menuId) {
            user = RealmHelper.getRealm(getContext()).where(OrderItemRealmObject.class)
                    .equalTo("referenceId", menuId).greaterThan("totalQty", 0).findAllAsync();
            user.addChangeListener(this);
        }

        @Override
        public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_view_profile_total_item_ordered, parent, false);
            return new UserHolder(view);
        }

        @Override
        public void onBindViewHolder(UserHolder holder, int position) {
            holder.qty.setText(String.valueOf(user.get(position).getTotalQty()));
            Glide.with(holder.itemView.getContext()).load(user.get(position).getOrderUserProfile()).placeholder(R.drawable.ic_default_profile).error(R.drawable.ic_default_profile).transform(new CircleTransformation(holder.itemView.getContext())).into(holder.profile);
        }

        @Override
        public int getItemCount() {
            return user != null ? user.size() : 0;
        }

        @Override
        public void onChange(RealmResults<OrderItemRealmObject> element) {
            user = element;
            notifyDataSetChanged();
        }
    }

    /**
     * Lists the special instructions for one orderingId, one per record with a non-null, non-empty
     * instruction. It uses a synchronous findAll and no change listener, so it shows the state at
     * bind time until the row is bound again.
     */
    private class OtherCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private RealmResults<OrderItemRealmObject> inOrderItems;
        private boolean isCanComment = false;
        private String orderingId;

        public OtherCommentAdapter(String orderingId, boolean isCanComment) {
            this.isCanComment = isCanComment;
            this.orderingId = orderingId;
            inOrderItems = RealmHelper.getRealm(getContext()).where(OrderItemRealmObject.class)
                    .equalTo("orderingId", orderingId)
                    .isNotNull("specialInstruction")
                    .notEqualTo("specialInstruction", "")
                    .findAll();

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.arther_comment_item_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OrderItemRealmObject tmp = inOrderItems.get(position);
            ViewHolder h = (ViewHolder) holder;
            // The author is shown as the localized "you" string for the current user, as the first
            // name for other users the manager knows, and as empty text otherwise.
            TesjorUser user = orderingHelper.getUserById(tmp.getOrderByUserId());
            String userName = "";
            if (user != null) {
                if (getUserId() == tmp.getOrderByUserId()) {
                    userName = getString(R.string.you);
                } else userName = user.getFirstName();
            }
            // Both parts are HTML-encoded before only the instruction is wrapped in <b>, so text
            // containing '<' or '&' appears literally instead of being parsed as markup.
            h.textComment.setText(Html.fromHtml(TextUtils.htmlEncode(userName) + ": <b>"
                    + TextUtils.htmlEncode(String.valueOf(tmp.getSpecialInstruction())) + "</b>"));
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any comment row opens the editor, but only if the current user may comment
                    // on this item.
                    if (isCanComment) {
                        Intent intent = new Intent(v.getContext(), SpecialInstructionActivity.class);
                        intent.putExtra("PRIMARY", orderingId);
                        startActivityForResult(intent, SPECIAL_IN);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return inOrderItems != null ? inOrderItems.size() : 0;
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textComment;

        public ViewHolder(View itemView) {
            super(itemView);
            textComment = (TextView) itemView.findViewById(R.id.text_comment);
        }
    }

    /**
     * Lists saved locations in a bottom sheet. A pick is checked against the brand's delivery
     * zones, taken from the RestaurantDetailActivity cache or fetched once with
     * GetBrandDeliveryZone and cached there. A location inside any zone, or any location when
     * there are no zones, is applied, the sheet closes and a debounced modification follows.
     * Outside every zone an alert appears and the sheet stays open.
     */
    private void showDialog() {
        if (dialogValidateLocation == null) {
            dialogValidateLocation = new ProgressDialog(getContext());
            dialogValidateLocation.setMessage("Validating your location...");
        }
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.country_dialog_layout, null);
        ((TextView) sheetView.findViewById(R.id.title)).setText("Previous Location");

        RecyclerView recyclerview_country = (RecyclerView) sheetView.findViewById(R.id.lvCountryZ);
        recyclerview_country.setHasFixedSize(true);
        recyclerview_country.setLayoutManager(new LinearLayoutManager(getActivity()));
        CountryListViewAdapter mCountryListViewAdapter = new CountryListViewAdapter(getActivity(), mPreLocation);
        recyclerview_country.setAdapter(mCountryListViewAdapter);
        mCountryListViewAdapter.setOnItemClickListener(new CountryListViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                // A null zone list means none has been fetched yet, so the request goes out while
                // the progress dialog is shown.
                if (((RestaurantDetailActivity) getContext()).getZoneItems() == null) {
                    dialogValidateLocation.show();
                    GetBrandDeliveryZone fn = new GetBrandDeliveryZone(getContext());
                    fn.setBrandId(orderingHelper.getBrandId());
                    fn.setMerchantId(orderingHelper.getMerchantId());
                    fn.setOnErrorListener(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dialogValidateLocation.dismiss();
                            TesjorAlertDialog.with(getContext(), "Validate location failed.").setButtonOk().showDialog();
                        }
                    }).execute(new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            dialogValidateLocation.dismiss();
                            // Each zone object becomes a ZoneItemModel with id, legal name, logo
                            // file, latitude, longitude and radius. The list is cached on the
                            // activity before checking, so later picks skip the request.
                            if (response.length() > 0) {
                                ArrayList<ZoneItemModel> items = new ArrayList<>();
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject object = response.optJSONObject(i);
                                    ZoneItemModel item = new ZoneItemModel(object.optInt("id"), object.optString("legal_name"), object.optString("logo_file_name"),
                                            object.optDouble("latitude"), object.optDouble("longitude"), object.optDouble("radius"));
                                    items.add(item);
                                }
                                ((RestaurantDetailActivity) getContext()).setZoneItems(items);
                                for (ZoneItemModel item : items) {
                                    Location locationCurrent = new Location("current");
                                    locationCurrent.setLatitude(mPreLocation.get(position).getLatitude());
                                    locationCurrent.setLongitude(mPreLocation.get(position).getLongitude());
                                    Location locationMerchant = new Location("merchant");
                                    locationMerchant.setLatitude(item.getLat());
                                    locationMerchant.setLongitude(item.getLng());
                                    // Radius is in km; 20 m of tolerance is added to the distance
                                    double distance = locationCurrent.distanceTo(locationMerchant) + 20;
                                    // The picked point counts as inside when distance plus 20 m is
                                    // below radius × 1000. For radius 5 and a raw distance of
                                    // 4,970 m: 4,990 < 5,000, inside. For 4,985 m: 5,005 is not
                                    // below 5,000, outside. The first zone that matches wins.
                                    if (distance < item.getRadius() * 1000) {
                                        dialogValidateLocation.dismiss();
                                        lat = mPreLocation.get(position).getLatitude();
                                        lng = mPreLocation.get(position).getLongitude();
                                        tvAddress.setText(mPreLocation.get(position).getName());
                                        tvAddress.setTag(mPreLocation.get(position).getLocationFull());
                                        orderingHelper.setDeliveryLocation(tvAddress.getText().toString().trim(), mPreLocation.get(position).getLatitude(),
                                                mPreLocation.get(position).getLongitude(), tvAddress.getTag().toString());
                                        mBottomSheetDialog.dismiss();
                                        doModifyOrder();
                                        return;
                                    }
                                }
                                // No zone contained the point. The return leaves the sheet open so
                                // another location can be picked.
                                TesjorAlertDialog.with(getContext(), "Sorry! Your selected location seems to be outside delivery zone. Please select another one.").setButtonOk().showDialog();
                                return;
                            }
                            // An empty zone response is not cached and the pick is accepted
                            // without a distance check; the next pick will fetch the zones again.
                            lat = mPreLocation.get(position).getLatitude();
                            lng = mPreLocation.get(position).getLongitude();
                            tvAddress.setText(mPreLocation.get(position).getName());
                            tvAddress.setTag(mPreLocation.get(position).getLocationFull());
                            orderingHelper.setDeliveryLocation(tvAddress.getText().toString().trim(), mPreLocation.get(position).getLatitude(),
                                    mPreLocation.get(position).getLongitude(), tvAddress.getTag().toString());
                            mBottomSheetDialog.dismiss();
                            doModifyOrder();
                        }
                    });
                } else {
                    // Cached zones follow the same rule as freshly fetched ones: distance plus 20
                    // m below the radius in metres of any zone.
                    List<ZoneItemModel> items = ((RestaurantDetailActivity) getContext()).getZoneItems();
                    if (items.size() > 0) {
                        for (int i = 0; i < items.size(); i++) {
                            Location locationCurrent = new Location("current");
                            locationCurrent.setLatitude(mPreLocation.get(position).getLatitude());
                            locationCurrent.setLongitude(mPreLocation.get(position).getLongitude());
                            Location locationMerchant = new Location("merchant");
                            locationMerchant.setLatitude(items.get(i).getLat());
                            locationMerchant.setLongitude(items.get(i).getLng());
                            double distance = locationCurrent.distanceTo(locationMerchant) + 20;
                            if (distance < items.get(i).getRadius() * 1000) {
                                dialogValidateLocation.dismiss();
                                lat = mPreLocation.get(position).getLatitude();
                                lng = mPreLocation.get(position).getLongitude();
                                tvAddress.setText(mPreLocation.get(position).getName());
                                tvAddress.setTag(mPreLocation.get(position).getLocationFull());
                                orderingHelper.setDeliveryLocation(tvAddress.getText().toString().trim(), mPreLocation.get(position).getLatitude(),
                                        mPreLocation.get(position).getLongitude(), tvAddress.getTag().toString());
                                mBottomSheetDialog.dismiss();
                                doModifyOrder();
                                return;
                            }
                        }
                        TesjorAlertDialog.with(getContext(), "Sorry! Your selected location seems to be outside delivery zone. Please select another one.").setButtonOk().showDialog();
                        return;
                    }
                    // A cached but empty zone list accepts the pick without a check.
                    lat = mPreLocation.get(position).getLatitude();
                    lng = mPreLocation.get(position).getLongitude();
                    tvAddress.setText(mPreLocation.get(position).getName());
                    tvAddress.setTag(mPreLocation.get(position).getLocationFull());
                    orderingHelper.setDeliveryLocation(tvAddress.getText().toString().trim(), mPreLocation.get(position).getLatitude(),
                            mPreLocation.get(position).getLongitude(), tvAddress.getTag().toString());
                    mBottomSheetDialog.dismiss();
                    doModifyOrder();
                }
            }
        });
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }

    /**
     * Applies an address picked in the map activity. "lat" and "long" default to 0 when absent.
     * The full "address" string goes to the tag, and it must have at least three '|'-separated
     * parts: for "x|Main St|Downtown" the address is "Main St" and the area "Downtown". The
     * location is added to mPreLocation so it appears in the previous-location sheet.
     */
    public void setAddress(Intent data) {
        if (data != null) {
            lat = data.getDoubleExtra("lat", 0);
            lng = data.getDoubleExtra("long", 0);
            tvAddress.setText(data.getStringExtra("name"));
            tvAddress.setTag(data.getStringExtra("address"));
            DeliveryLocation deliveryLocation = new DeliveryLocation();
            deliveryLocation.setName(data.getStringExtra("name"));
            deliveryLocation.setAddress(data.getStringExtra("address").split("\\|")[1]);
            deliveryLocation.setArea(data.getStringExtra("address").split("\\|")[2]);
            deliveryLocation.setLatitude(lat);
            deliveryLocation.setLongitude(lng);

            // Saved locations may not have arrived yet, so the list is created here if needed.
            if (mPreLocation == null) {
                mPreLocation = new ArrayList<>();
            }
            for (int i = 0; i < mPreLocation.size(); i++) {
                // An earlier entry with the same name is removed, and the new one is appended at
                // the end.
                if (TextUtils.equals(mPreLocation.get(i).getName(), deliveryLocation.getName())) {
                    mPreLocation.remove(i);
                }
            }

            mPreLocation.add(deliveryLocation);

            if (mPreLocation != null && mPreLocation.size() > 0) {
                ivPreLocation.setVisibility(View.VISIBLE);
            }
            // The name is trimmed before it is stored in the manager; the tag keeps the unsplit
            // address string.
            orderingHelper.setDeliveryLocation(tvAddress.getText().toString().trim(), lat, lng, tvAddress.getTag()
                    .toString());
        }
    }

    /**
     * Saving from the instruction editor finds the current user's record through the returned
     * "referenceId" extra, matched against orderingId. It builds the item with quantity 0 and the
     * new comment and sends a ModifyOrder directly, bypassing the debounce. The request includes
     * the delivery address when one is set and the details from the manager and owner profile. Its
     * response and errors are only logged or ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SPECIAL_IN && resultCode == Activity.RESULT_OK) {
            OrderItemRealmObject mItem = RealmHelper.getRealm(getContext()).where(OrderItemRealmObject.class)
                    .equalTo("orderingId", data.getStringExtra("referenceId"))
                    .equalTo("orderByUserId", getUserId()).findFirst();
            OrderItem orderItm = realmToOrderItem(mItem);
            orderItm.setQty(0);
            Log.d("SPI", data.getStringExtra("comment"));
            orderItm.setSpecialInstruction(data.getStringExtra("comment"));
            ModifyOrder fn = new ModifyOrder(getContext());
            OrderingManager manager = OrderingManager.getInstance();
            fn.setOrderId(manager.getOrderingId());
            if (manager.getDeliverLocation() != null)
                fn.setDeliveryAddress(manager.getDeliverLocation().getLocationFull(),
                        manager.getDeliverLocation().getLat(), manager.getDeliverLocation().getLng());
            Log.d("OrderItem", "" + orderItm.toJSONObject());
            fn.setMenu(orderItm.toJSONObject());
            OrderingManager.OwnerProfile profile = manager.getOwnerProfile();
            fn.setDetail(manager.getCheckInDateTime(), manager.getGuestNumber(),
                    profile.getFirstName(),
                    profile.getLastName(),
                    profile.getEmail(),
                    profile.getPhone(),
                    manager.getComment(), manager.getPayMode(), manager.isAsap());
            fn.setOnErrorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }

            }).execute(new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    Log.d("============", "=============");
                }
            });

            // Rows rebind right away, so each row rebuilds its instruction list from Realm.
            orderItemAdapter.notifyDataSetChanged();
        }
    }
}
