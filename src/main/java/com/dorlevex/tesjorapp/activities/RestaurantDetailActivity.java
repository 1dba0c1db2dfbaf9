/*
 * Shows one merchant and keeps the current order in step with the server, Realm, the cart bar and
 * the fragments. onCreate sets up OrderingManager and clears the Realm cart table. For an existing
 * order it loads the order's detail first, then loadMerchant chains merchant details, menu
 * categories and branches, ending in buildPages. Each item or detail change goes out through
 * sendModifyOrder, and only an accepted item change is written to Realm. Registered fragments then
 * hear of it through notifyDataSetChanged or reLoadData. In Summary mode the order button opens a
 * confirm dialog, and bookOrder sends ModifyOrder and then BookOrder before finishing into the
 * order detail screen.
 */
package com.dorlevex.tesjorapp.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.model.setmenu.SetMenuModel;
import com.dorlevex.tesjorapp.fragment.restaurant.MenuCategoryFragment;
import com.dorlevex.tesjorapp.fragment.restaurant.PromotionListFragment;
import com.dorlevex.tesjorapp.fragment.restaurant.RestaurantAboutFragment;
import com.dorlevex.tesjorapp.fragment.restaurant.SummaryFragment;
import com.dorlevex.tesjorapp.fragment.restaurant.ViewBrandFragment;
import com.dorlevex.tesjorapp.interfaces.OnTransactionRefreshListener;
import com.dorlevex.tesjorapp.interfaces.OrderEventHolder;
import com.dorlevex.tesjorapp.interfaces.OrderingManager;
import com.dorlevex.tesjorapp.model.ZoneItemModel;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.model.requesters.BookOrder;
import com.dorlevex.tesjorapp.model.requesters.GetMenuCategory;
import com.dorlevex.tesjorapp.model.requesters.GetMerchantBranch;
import com.dorlevex.tesjorapp.model.requesters.ModifyOrder;
import com.dorlevex.tesjorapp.orderutils.OrderItem;
import com.dorlevex.tesjorapp.orderutils.OrderItemRealmObject;
import com.dorlevex.tesjorapp.utils.CodeTableHelper;
import com.dorlevex.tesjorapp.utils.JSONUtils;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.utils.TesjorFirebaseUtil;
import com.dorlevex.tesjorapp.utils.TransactionHelper;
import com.dorlevex.tesjorapp.views.CouponSelectView;
import com.dorlevex.tesjorapp.views.DialogTransactionStatus.TesjorPopUpDialogTransactionStatusCONFIRM;
import com.dorlevex.tesjorapp.views.MerchantOptionView;
import com.dorlevex.tesjorapp.views.MerchantTimer;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One restaurant (merchant) of a brand: about, menu tabs, promotions and other branches in a pager,
 * a pickup-time picker, and the current order held by OrderingManager. The order summary replaces
 * the pager in Summary mode, where the order is placed. The restaurant fragments reach the order
 * through this activity as their OrderEventHolder.
 */
public class RestaurantDetailActivity extends BaseActivity implements OrderEventHolder, View.OnClickListener {

    /**
     * Menu shows the pager and the time picker; Summary swaps in SummaryFragment and turns the
     * order button into Place order.
     */
    public enum ViewMode {Menu, Summary}

    /**
     * Request code for GroupOrderInviteActivity; whatever that screen returns, onActivityResult
     * refreshes the invite count.
     */
    private static final int REQUEST_INVITE = 204;
    /**
     * Format of the check-in date strings kept in OrderingManager and sent to the server;
     * setUpTimer, setCheckIn and placeOrder parse or write them with it.
     */
    private static final SimpleDateFormat SERVER_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Holds the order's state: merchant, items, check-in time, owner and pay mode. It is created
     * in onCreate, so no method that uses it may run before onCreate.
     */
    private OrderingManager orderingManager;
    /**
     * Fragments registered through the OrderEventHolder methods; reLoadData and
     * notifyDataSetChanged walk a copy, so a listener may unregister itself during its callback.
     */
    private final List<OnTransactionRefreshListener> refreshListeners = new ArrayList<>();
    /**
     * Set-menu details shared by the fragments, keyed by menu id so each set menu is kept once.
     */
    private final HashMap<Integer, SetMenuModel> setMenuModels = new HashMap<>();
    private List<ZoneItemModel> zoneItems;
    /**
     * Stays empty when the branch request fails, and buildPages then adds no Branches tab.
     */
    private JSONArray merchantList = new JSONArray();
    /**
     * Stays empty when the category request fails, so only the fixed menu tabs are built.
     */
    private JSONArray menuCategories = new JSONArray();
    /**
     * Changed only in setViewMode; updateCartBar, onClick and onBackPressed choose their path by
     * it.
     */
    private ViewMode viewMode = ViewMode.Menu;
    /**
     * Non-null from the moment setViewMode enters Summary until it returns to Menu; the methods
     * that forward events, prices or dates to it check it first.
     */
    private SummaryFragment summaryFragment;
    /**
     * Set by buildPages and null until the pages exist; onActivityResult and
     * onRequestPermissionsResult check it before passing on review or call results.
     */
    private RestaurantAboutFragment aboutFragment;
    private MerchantOptionView merchantOptionView;
    private TextView cartQty, cartTotal, mealTimeText, msgText;

    /**
     * The extra keys set here are the ones onCreate reads back; an empty transaction type is
     * replaced there.
     */
    public static Intent getNewIntent(Context context, int brandId, int merchantId, int orderId, String transactionTypeCd) {
        return new Intent(context, RestaurantDetailActivity.class)
                .putExtra("BRAND_ID", brandId)
                .putExtra("MERCHANT_ID", merchantId)
                .putExtra("ORDER_ID", orderId)
                .putExtra("transaction_type_cd", transactionTypeCd);
    }

    /**
     * An orderId above 0 opens that order (draft) with its items; -1 or 0 starts an empty cart.
     */
    public static void launch(Context context, int brandId, int merchantId, int orderId, String transactionTypeCd) {
        // A request code of -1 makes start use plain startActivity, so no result comes back.
        start(context, getNewIntent(context, brandId, merchantId, orderId, transactionTypeCd), -1, null, null);
    }

    public static void launch(Context context, int brandId, int merchantId, int orderId, String transactionTypeCd,
                              ActivityAnimation enter, ActivityAnimation exit) {
        start(context, getNewIntent(context, brandId, merchantId, orderId, transactionTypeCd), -1, enter, exit);
    }

    /**
     * A draft goes through launch unchanged; its orderId above 0 makes onCreate load the order's
     * items.
     */
    public static void launchFromDraft(Context context, int brandId, int merchantId, int orderId, String transactionTypeCd) {
        launch(context, brandId, merchantId, orderId, transactionTypeCd);
    }

    /**
     * Starts a new order holding the items of an earlier order.
     */
    public static void launchReOrder(Context context, int referenceOrderId, int brandId, int merchantId, String transactionTypeCd) {
        // ORDER_ID -1 keeps the cart empty at first; loadMerchant calls checkReOrder with
        // RE_ORDER_ID only after the merchant details have arrived.
        start(context, getNewIntent(context, brandId, merchantId, -1, transactionTypeCd)
                .putExtra("RE_ORDER_ID", referenceOrderId), -1, null, null);
    }

    /**
     * The result is RESULT_OK once an order has been placed here.
     */
    public static void launchForResult(Activity activity, int brandId, int merchantId, String name, String logo, String banner,
                                       String transactionTypeCd, int requestCode, ActivityAnimation enter, ActivityAnimation exit) {
        // Name, Logo and Banner fill the header straight away in onCreate, before the merchant
        // details arrive and replace them.
        start(activity, getNewIntent(activity, brandId, merchantId, -1, transactionTypeCd)
                .putExtra("Name", name).putExtra("Logo", logo).putExtra("Banner", banner), requestCode, enter, exit);
    }

    /**
     * Each animation is passed as a two-int array of enter and exit resources, which
     * startActivityAnimation and finish read back.
     */
    private static void start(Context context, Intent intent, int requestCode, ActivityAnimation enter, ActivityAnimation exit) {
        if (enter != null) intent.putExtra("ENTER_ANIM", new int[]{enter.enterAnim, enter.exitAnim});
        if (exit != null) intent.putExtra("EXIT_ANIM", new int[]{exit.enterAnim, exit.exitAnim});
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK and cannot receive a
        // result, so requestCode is ignored in that case.
        if (!(context instanceof Activity)) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (requestCode >= 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void startActivityAnimation() {
        // Uses the caller's enter animation when one was passed; otherwise the base activity's
        // default runs.
        int[] anim = getIntent().getIntArrayExtra("ENTER_ANIM");
        if (anim != null) overridePendingTransition(anim[0], anim[1]);
        else super.startActivityAnimation();
    }

    @Override
    public void finish() {
        super.finish();
        // Read after super.finish so that overridePendingTransition applies to this closing
        // transition.
        int[] anim = getIntent().getIntArrayExtra("EXIT_ANIM");
        if (anim != null) overridePendingTransition(anim[0], anim[1]);
        else startActivityAnimationMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant_detail);
        MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        menuView.setState(MaterialMenuDrawable.IconState.ARROW);
        menuView.setOnClickListener(this);
        findViewById(R.id.btn_order).setOnClickListener(this);
        cartQty = (TextView) findViewById(R.id.cart_qty);
        cartTotal = (TextView) findViewById(R.id.cart_total);
        mealTimeText = (TextView) findViewById(R.id.meal_time_text);
        msgText = (TextView) findViewById(R.id.msg_text);
        merchantOptionView = (MerchantOptionView) findViewById(R.id.merchant_option_view);

        Intent intent = getIntent();
        // Callers without a type (saved orders, notifications) get dine in, as PopUpTransactionDialog does.
        String tranTypeCd = TextUtils.isEmpty(intent.getStringExtra("transaction_type_cd")) ? "POF" : intent.getStringExtra("transaction_type_cd");
        // MERCHANT_ID falls back to an Id extra, and then to 0.
        orderingManager = OrderingManager.newInstance(this, intent.getIntExtra("BRAND_ID", 0), intent.getIntExtra("MERCHANT_ID", intent.getIntExtra("Id", 0)));
        orderingManager.setSelectedTranTypeCd(tranTypeCd);
        // The manager reports joined users, check-in changes and item changes here; each handler
        // also refreshes the views that depend on them.
        orderingManager.setOnDataChanged(new OrderingManager.OnDataChanged() {
            @Override
            public void onOrderingUserUpdate(int userJoined) {
                merchantOptionView.setInviteNum(userJoined);
            }

            @Override
            public void onCheckInDateChange(String checkINDate) {
                if (summaryFragment != null) summaryFragment.setCheckInDate(checkINDate);
                // The summary gets the new date first, then every registered fragment reloads.
                reLoadData();
            }

            @Override
            public void onModified(OrderItem item) {
                // Only a re-order reports its copied items here, and they still have to reach the server.
                if (item != null && orderingManager.isOrdering()) sendModifyOrder(item.toJSONObject(), null);
                // Refreshes the fragments and the cart bar after every change, whether or not it
                // had to be sent.
                notifyDataSetChanged();
            }
        });
        ((TextView) findViewById(R.id.transaction_type_text)).setText(TransactionHelper.with(this).getTransactionNameByCode(tranTypeCd));
        setHeader(intent.getStringExtra("Name"), intent.getStringExtra("Logo"), intent.getStringExtra("Banner"));

        // The cart table mirrors one order: a new screen starts empty, and an order id reloads its items.
        Realm realm = RealmHelper.getRealm(this);
        realm.beginTransaction();
        // Every stored order item is removed, not only this merchant's, so items from an earlier
        // screen cannot show up in this cart.
        realm.where(OrderItemRealmObject.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
        // Shows the empty cart before any network call returns.
        updateCartBar();

        // Closed by buildPages, or by the error branches of the order and merchant loads.
        showLoadingDialog();
        int orderId = intent.getIntExtra("ORDER_ID", -1);
        // An existing order is loaded before the merchant, so the manager already holds the
        // order's items and check-in time when setUpTimer and the pages run.
        if (orderId > 0) {
            orderingManager.getOrderingDetail(orderId, new OrderingManager.CallBack() {
                @Override
                public void onResponse(OrderingManager manager, JSONObject response, Exception error) {
                    // On failure the merchant is never loaded, the pager is not built, and msgText
                    // shows the server's message when the error is a VolleyError.
                    if (error != null) {
                        dismissLoadingDialog();
                        msgText.setVisibility(View.VISIBLE);
                        msgText.setText(error instanceof VolleyError ? TesjorSuperRequest.getErrorMessageFrom((VolleyError) error,
                                "Cannot load this order.") : "Cannot load this order.");
                        return;
                    }
                    loadMerchant();
                }
            });
        } else {
            loadMerchant();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching the callbacks stops the manager from reaching this activity's views after it
        // is destroyed.
        orderingManager.setOnDataChanged(null);
        super.onDestroy();
    }

    private void setHeader(String name, String logo, String banner) {
        // Each empty value leaves its view unchanged, so missing server values never clear what
        // the launch extras set.
        if (!TextUtils.isEmpty(name))
            ((TextView) findViewById(R.id.restaurant_name)).setText(name);
        if (!TextUtils.isEmpty(logo))
            Glide.with(this).load(logo).error(R.mipmap.ic_default_logo).into((ImageView) findViewById(R.id.restaurant_logo));
        if (!TextUtils.isEmpty(banner))
            Glide.with(this).load(banner).error(R.mipmap.bg_default_banner_m).into((ImageView) findViewById(R.id.restaurant_banner));
    }

    /**
     * Merchant details, then menu categories, then the brand's branches; the pager is built last.
     */
    private void loadMerchant() {
        orderingManager.getMerchantDetails(new OrderingManager.CallBack() {
            @Override
            public void onResponse(OrderingManager manager, JSONObject response, Exception error) {
                // A null response counts as failure even when error is null; the chain stops here
                // with the loading dialog closed.
                if (response == null) {
                    dismissLoadingDialog();
                    msgText.setVisibility(View.VISIBLE);
                    msgText.setText(error instanceof VolleyError ? TesjorSuperRequest.getErrorMessageFrom((VolleyError) error,
                            "Cannot load this restaurant.") : "Cannot load this restaurant.");
                    return;
                }
                // Server values replace the header taken from the launch extras.
                setHeader(manager.getMerchantName(), manager.getMerchantLogoUrl(), manager.getMerchantBannerUrl());
                // bindOptionView and setUpTimer read the merchant data just loaded, so they can
                // only run inside this callback.
                bindOptionView();
                setUpTimer();
                loadCategories();
                int reOrderId = getIntent().getIntExtra("RE_ORDER_ID", -1);
                // The copied items come back one by one through onModified in onCreate.
                if (reOrderId > 0) manager.checkReOrder(reOrderId, null);
            }
        });
    }

    private void loadCategories() {
        // On error the chain still moves on, so the pager is built with only the fixed tabs.
        new GetMenuCategory(this, getBrandId(), orderingManager.getMerchantId()).setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadBranches();
            }
        }).execute(new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                menuCategories = response;
                loadBranches();
            }
        });
    }

    private void loadBranches() {
        // Branches are requested for the order's transaction type; a failure still builds the
        // pages, only without a Branches tab.
        GetMerchantBranch.with(this).setBrandId(getBrandId()).setTransactionTypeCd(orderingManager.getSelectedTranTypeCd())
                .setOnErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        buildPages();
                    }
                }).execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                merchantList = JSONUtils.optJSONArray(response, "data");
                buildPages();
            }
        });
    }

    /**
     * Argument object for MenuCategoryFragment: a list type, a tab title and a category id, which
     * is 0 for the fixed lists.
     */
    private static JSONObject menuPage(String type, String name, int menuCategoryId) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", type).put("name", name).put("menu_category_id", menuCategoryId);
        } catch (JSONException e) {
            // The object is returned with whatever fields were set before the failure.
            e.printStackTrace();
        }
        return data;
    }

    private void buildPages() {
        // buildPages is the last step of every load path, success or error, so the loading dialog
        // closes here.
        dismissLoadingDialog();
        final List<Fragment> pages = new ArrayList<>();
        final List<String> titles = new ArrayList<>();
        // Kept in aboutFragment so that review results and call-permission results can reach it.
        pages.add(aboutFragment = new RestaurantAboutFragment());
        titles.add("About");
        // The fixed lists come before the server's categories; each uses category id 0.
        String[][] menus = {{"all", "All"}, {"popular", "Popular"}, {"recommend", "Recommended"}, {"favorite", "Favorites"}};
        for (String[] menu : menus) {
            pages.add(MenuCategoryFragment.newInstance(menuPage(menu[0], menu[1], 0)));
            titles.add(menu[1]);
        }
        for (int k = 0; k < menuCategories.length(); k++) {
            JSONObject category = menuCategories.optJSONObject(k);
            // The name falls back to menu_category_name and then to an empty string; the id falls
            // back from menu_category_id to id and then to 0.
            String name = category.optString("name", category.optString("menu_category_name"));
            pages.add(MenuCategoryFragment.newInstance(menuPage("menu_category", name, category.optInt("menu_category_id", category.optInt("id")))));
            titles.add(name);
        }
        pages.add(new PromotionListFragment());
        titles.add("Promotions");
        // A Branches tab is added only when at least two branches came back, so there is one to
        // switch to.
        if (merchantList.length() > 1) {
            pages.add(new ViewBrandFragment());
            titles.add("Branches");
        }
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        // Every fragment is created up front, and getItem hands out these instances by position.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(pager);
        // Opens on the All tab, index 1 right after About, rather than on About.
        pager.setCurrentItem(1);
    }

    private void bindOptionView() {
        // Copies the freshly loaded merchant details into the option bar; it must run after
        // getMerchantDetails succeeds, as it does in loadMerchant.
        merchantOptionView.setBrandId(getBrandId());
        merchantOptionView.setMerchantId(orderingManager.getMerchantId());
        merchantOptionView.setMerchantName(orderingManager.getMerchantName());
        merchantOptionView.setLogoUrl(orderingManager.getMerchantLogoThumbnail());
        merchantOptionView.setVideo360(orderingManager.getVideo360());
        merchantOptionView.setLocation(orderingManager.getLocation().latitude, orderingManager.getLocation().longitude);
        merchantOptionView.setUrlShareMenu(orderingManager.getUrlShareMenu());
        merchantOptionView.setDistance("");
        merchantOptionView.showOptionButton();
        merchantOptionView.setInviteNum(orderingManager.getOrderingUserNumber());
        merchantOptionView.setOnInviteButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A group order needs the order itself, so it is created first when missing.
                orderingManager.getOrderingId(new OrderingManager.CallBack() {
                    @Override
                    public void onResponse(OrderingManager manager, JSONObject response, Exception error) {
                        // On error nothing is shown; the invite screen opens only once the order
                        // has an id.
                        if (error == null)
                            GroupOrderInviteActivity.launch(RestaurantDetailActivity.this, REQUEST_INVITE);
                    }
                });
            }
        });
    }

    /**
     * Today's pickup times, from the opening hours whose "days" name today, with the merchant's
     * preparation time as lead time. A draft keeps its own check-in time until the user picks one.
     */
    private void setUpTimer() {
        MerchantTimer timer = (MerchantTimer) findViewById(R.id.merchant_timer);
        // Only the order's owner may change the time.
        timer.setEnable(orderingManager.isOwner());
        timer.setOnSelectedTime(new MerchantTimer.OnSelectedTime() {
            @Override
            public void onSelected(String date, int min, boolean isAsap, boolean isByUser) {
                // Automatic selections (isByUser false) never overwrite a check-in time already
                // set, such as a draft's; choices the user makes always apply.
                if (!isByUser && !TextUtils.isEmpty(orderingManager.getCheckInDateTime())) return;
                setCheckIn(date, isAsap);
                if (isByUser) {
                    // The user's choice is sent to the server and the fragments reload; automatic
                    // choices only update local state.
                    modifyOrder(null);
                    reLoadData();
                }
            }

            @Override
            public void onCurrentTimeNotAvailable() {
                Toast.makeText(RestaurantDetailActivity.this, "No pickup time is available today.", Toast.LENGTH_SHORT).show();
            }
        });
        Date now = new Date();
        // Lower-case English day abbreviation, for example "mon", matched as a substring of each
        // entry's days text.
        String eee = new SimpleDateFormat("EEE", Locale.US).format(now).toLowerCase(Locale.US);
        String hours = "";
        JSONArray workingHours = orderingManager.getWorkingHours();
        // The first entry that names today wins; no match leaves hours empty for the timer.
        for (int k = 0; workingHours != null && k < workingHours.length(); k++) {
            JSONObject tmp = workingHours.optJSONObject(k);
            if (tmp != null && tmp.optString("days").toLowerCase(Locale.US).contains(eee)) {
                hours = tmp.optString("hours");
                break;
            }
        }
        // getDuration is the lead time in minutes, given to the timer as well.
        timer.setDateTime(now, hours, orderingManager.getDuration());
        if (TextUtils.isEmpty(orderingManager.getCheckInDateTime())) {
            // Default when nothing is set: now plus the lead time, marked ASAP. For example,
            // 12:00:00 with a duration of 15 gives 12:15:00, as 15 * 60000 ms is added.
            setCheckIn(SERVER_FORMAT.format(new Date(now.getTime() + orderingManager.getDuration() * 60000L)), true);
        }
    }

    private void setCheckIn(String date, boolean isAsap) {
        // Stores the time only locally; callers decide whether to send it with modifyOrder.
        orderingManager.setCheckInDateTime(date);
        orderingManager.setAsap(isAsap);
        try {
            // Day of the chosen date, in the same form as today's day in setUpTimer; a date that
            // fails to parse keeps the previous day and only prints the error.
            orderingManager.setSelectedDayEEE(new SimpleDateFormat("EEE", Locale.US).format(SERVER_FORMAT.parse(date)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (summaryFragment != null) summaryFragment.setCheckInDate(date);
    }

    private void updateCartBar() {
        int qty = orderingManager.getTotalQty();
        // 0 shows "0 item" and 1 shows "1 item"; only quantities above one get the plural.
        cartQty.setText(qty + (qty > 1 ? " items" : " item"));
        // In Summary mode the summary writes the full total (VAT, service charge, coupon) here.
        if (viewMode == ViewMode.Menu || summaryFragment == null)
            cartTotal.setText(String.format(Locale.US, "%.2f", orderingManager.getTotalDiscountPrice()));
        else
            summaryFragment.updatePrice();
    }

    public void setViewMode(ViewMode mode) {
        viewMode = mode;
        boolean isSummary = mode == ViewMode.Summary;
        // The summary is created once for each Summary visit and given cartTotal, so it can write
        // the full total there.
        if (isSummary && summaryFragment == null) {
            summaryFragment = new SummaryFragment();
            summaryFragment.setTextViewTotalPrice(cartTotal);
            // commitNow attaches the fragment at once, before the coupon view is looked up and
            // before updateCartBar calls updatePrice on it.
            getSupportFragmentManager().beginTransaction().replace(R.id.summary_container, summaryFragment).commitNow();
            CouponSelectView couponView = (CouponSelectView) findViewById(R.id.csvCouponView);
            // Coupons are fetched only when an order already exists on the server.
            if (couponView != null && orderingManager.isOrdering())
                couponView.getTransactionCoupon(orderingManager.getOrderingId(), orderingManager.getMerchantId());
        } else if (!isSummary && summaryFragment != null) {
            // Also reached from the summary's own Realm listener, so the removal is not run at once.
            getSupportFragmentManager().beginTransaction().remove(summaryFragment).commitAllowingStateLoss();
            // Cleared at once even though the removal is deferred, so later calls take the Menu
            // path.
            summaryFragment = null;
        }
        findViewById(R.id.summary_container).setVisibility(isSummary ? View.VISIBLE : View.GONE);
        findViewById(R.id.menu_layout).setVisibility(isSummary ? View.GONE : View.VISIBLE);
        findViewById(R.id.time_layout).setVisibility(isSummary ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.btn_order)).setText(isSummary ? "Place order" : "View order");
        // Redraws the cart total the way the new mode shows it.
        updateCartBar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.material_menu_view:
                onBackPressed();
                break;
            case R.id.btn_order:
                // Both modes need at least one item: an empty cart neither opens the summary nor
                // places an order.
                if (orderingManager.getTotalQty() < 1) {
                    Toast.makeText(this, "Please select menu item.", Toast.LENGTH_SHORT).show();
                } else if (viewMode == ViewMode.Menu) {
                    setViewMode(ViewMode.Summary);
                } else {
                    placeOrder();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves Summary; only from Menu does it leave the activity.
        if (viewMode == ViewMode.Summary) setViewMode(ViewMode.Menu);
        else super.onBackPressed();
    }

    /**
     * Only the owner places a group order. The confirm dialog shows the order and lets the owner
     * choose single or group pay before the order is booked.
     */
    private void placeOrder() {
        final OrderingManager m = orderingManager;
        // A member who is not the owner gets the permission notice, and no dialog opens.
        if (!m.isOwner()) {
            OrderingManager.showPermission(this);
            return;
        }
        double minimum = m.getMinimumOrder();
        // A NaN minimum skips the check. For example, a minimum of 10.00 with a total of 8.50
        // stops here with "The minimum order is $10.00."
        if (!Double.isNaN(minimum) && m.getTotalDiscountPrice() < minimum) {
            alertDialog(String.format(Locale.US, "The minimum order is $%.2f.", minimum));
            return;
        }
        // Display data for the confirm dialog; if filling it fails, for instance on an unparsable
        // check-in time, the later keys stay unset and the dialog still opens.
        JSONObject data = new JSONObject();
        try {
            JSONObject merchant = m.getMerchantData();
            Date checkIn = SERVER_FORMAT.parse(m.getCheckInDateTime());
            // Day, date, month, time and AM/PM are all formatted from the one check-in time, and
            // the total is copied from the cart bar, which in Summary mode holds the summary's
            // full total.
            data.put("item", m.getTotalQty()).put("res_name", m.getMerchantName()).put("image", m.getMerchantLogoUrl())
                    .put("transaction_type_cd", m.getSelectedTranTypeCd())
                    .put("location", merchant.optString("city_name") + " " + merchant.optString("street_address"))
                    .put("delivery_street_address", m.getDeliverLocation() != null ? m.getDeliverLocation().getLocationFull() : "")
                    .put("day", new SimpleDateFormat("EEE", Locale.US).format(checkIn))
                    .put("date", new SimpleDateFormat("dd", Locale.US).format(checkIn))
                    .put("month", new SimpleDateFormat("MMM", Locale.US).format(checkIn))
                    .put("time", new SimpleDateFormat("h:mm", Locale.US).format(checkIn))
                    .put("time_type", new SimpleDateFormat("a", Locale.US).format(checkIn))
                    .put("total", cartTotal.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        TesjorPopUpDialogTransactionStatusCONFIRM confirm = new TesjorPopUpDialogTransactionStatusCONFIRM(this) {
            @Override
            public void onPaymentTypeChange(ModifyOrder.PayMode payMode) {
                // The dialog's pay choice goes straight into the manager, so the ModifyOrder sent
                // in bookOrder carries it.
                m.setPayMode(payMode);
            }
        };
        confirm.setData(data);
        confirm.setDate(m.getCheckInDateTime(), m.isAsap());
        // The pay radio buttons start from the manager's current mode: group pay checks pay_share,
        // any other mode checks pay_all.
        final Dialog dialog = confirm.build();
        ((RadioButton) dialog.findViewById(m.getPayMode() == ModifyOrder.PayMode.GROUP_PAY ? R.id.pay_share : R.id.pay_all)).setChecked(true);
        confirm.onButtonOkClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Booking starts only from the dialog's OK button.
                bookOrder();
            }
        });
        dialog.show();
    }

    private void bookOrder() {
        showLoadingDialog();
        // The latest details and the chosen pay mode go first, then the order is booked.
        sendModifyOrder(null, new CallBack() {
            @Override
            public void onResponse(boolean status, VolleyError error) {
                if (!status) {
                    dismissLoadingDialog();
                    // On failure nothing is booked and the user stays on the summary.
                    alertDialog(TesjorSuperRequest.getErrorMessageFrom(error, "Could not place your order."));
                    return;
                }
                BookOrder fn = new BookOrder(RestaurantDetailActivity.this);
                fn.setOrderId(orderingManager.getOrderingId());
                fn.setOnErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        alertDialog(TesjorSuperRequest.getErrorMessageFrom(error, "Could not place your order."));
                    }
                }).execute(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismissLoadingDialog();
                        int orderId = orderingManager.getOrderingId();
                        TesjorFirebaseUtil.logPlaceOrderClickEvent(RestaurantDetailActivity.this, orderingManager.getSelectedTranTypeCd(),
                                orderingManager.getMerchantName(), String.valueOf(orderId));
                        orderingManager.setDoneOrder(true);
                        // RESULT_OK reaches a caller that used launchForResult.
                        setResult(RESULT_OK);
                        finish();
                        // Starting an activity after finish still works, because finish only
                        // schedules the close.
                        OrderDetailActivity.launch(RestaurantDetailActivity.this, orderId);
                    }
                });
            }
        });
    }

    /**
     * Sends the whole order detail (with the delivery address) and, when given, one item change.
     */
    private void sendModifyOrder(JSONObject menu, final CallBack callBack) {
        OrderingManager m = orderingManager;
        ModifyOrder fn = new ModifyOrder(this);
        // Every call sends the full detail of the order (time, guests, owner, comment, pay mode,
        // ASAP), so the server always holds the latest values.
        fn.setOrderId(m.getOrderingId());
        OrderingManager.OwnerProfile owner = m.getOwnerProfile();
        // A missing owner profile sends empty strings rather than failing.
        if (owner == null) owner = new OrderingManager.OwnerProfile("", "", "", "");
        fn.setDetail(m.getCheckInDateTime(), m.getGuestNumber(), owner.getFirstName(), owner.getLastName(), owner.getEmail(),
                owner.getPhone(), m.getComment(), m.getPayMode(), m.isAsap());
        if (m.getDeliverLocation() != null)
            fn.setDeliveryAddress(m.getDeliverLocation().getLocationFull(), m.getDeliverLocation().getLat(), m.getDeliverLocation().getLng());
        // A null menu sends the detail only, which is how modifyOrder and bookOrder use it.
        fn.setMenu(menu);
        fn.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both paths skip a null callBack, so callers that need no answer pass null.
                if (callBack != null) callBack.onResponse(false, error);
            }
        }).execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callBack != null) callBack.onResponse(true, null);
            }
        });
    }

    @Override
    public void registerRefreshListener(OnTransactionRefreshListener listener) {
        // A listener registered twice is still called only once per event.
        if (!refreshListeners.contains(listener)) refreshListeners.add(listener);
    }

    @Override
    public void unRegisterRefreshListener(OnTransactionRefreshListener listener) {
        refreshListeners.remove(listener);
    }

    @Override
    public void reLoadData(String... args) {
        // The args are passed to each listener unchanged.
        for (OnTransactionRefreshListener listener : new ArrayList<>(refreshListeners)) listener.onReLoad(args);
    }

    @Override
    public void notifyDataSetChanged(String... args) {
        for (OnTransactionRefreshListener listener : new ArrayList<>(refreshListeners))
            listener.onNotifyDataSetChanged(args);
        // The cart bar is updated after the listeners have run.
        updateCartBar();
    }

    @Override
    public void onMealTimeChange(String mealTimeDisplay) {
        // An empty value clears the text; otherwise the code is looked up in the meal_time_cd
        // table, with the code itself as the fallback.
        mealTimeText.setText(TextUtils.isEmpty(mealTimeDisplay) ? ""
                : CodeTableHelper.getStringItemValue(this, "meal_time_cd", mealTimeDisplay, mealTimeDisplay));
    }

    @Override
    public void modifyOrderItem(OrderItem orderItem) {
        // Without a callback the outcome shows only through the toast and the refresh in
        // onOrderItemDone.
        modifyOrderItem(orderItem, null);
    }

    /**
     * The item's quantity is a change (+1, -1, 0 for an instruction only). The order is created
     * first when there is none; a signed-out user is sent to login instead.
     */
    @Override
    public void modifyOrderItem(final OrderItem orderItem, final CallBack callBack) {
        orderingManager.getOrderingId(new OrderingManager.CallBack() {
            @Override
            public void onResponse(OrderingManager manager, JSONObject response, Exception error) {
                if (error != null) {
                    // Any other kind of exception is passed on as a null VolleyError.
                    onOrderItemDone(false, error instanceof VolleyError ? (VolleyError) error : null, callBack);
                    return;
                }
                sendModifyOrder(orderItem.toJSONObject(), new CallBack() {
                    @Override
                    public void onResponse(boolean status, VolleyError error) {
                        // Realm changes only after the server accepts the item, so a failure
                        // leaves the stored quantities untouched for the refresh that follows.
                        if (status) orderingManager.modifyRealmOrderItem(orderItem, false);
                        onOrderItemDone(status, error, callBack);
                    }
                });
            }
        });
    }

    private void onOrderItemDone(boolean status, VolleyError error, CallBack callBack) {
        if (!status) {
            Toast.makeText(this, TesjorSuperRequest.getErrorMessageFrom(error, "Could not update your order."), Toast.LENGTH_SHORT).show();
            // The rows go back to the stored quantities.
            notifyDataSetChanged();
        }
        // The caller hears of both outcomes, after any toast.
        if (callBack != null) callBack.onResponse(status, error);
    }

    /**
     * May be called from a timer thread (the summary's delayed edits).
     */
    @Override
    public void modifyOrder(final CallBack callBack) {
        // runOnUiThread runs the body at once when already on the main thread; otherwise it posts
        // it there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no order on the server yet there is nothing to update, so the callback is
                // told of success without a request.
                if (orderingManager.isOrdering()) {
                    sendModifyOrder(null, callBack);
                } else if (callBack != null) {
                    callBack.onResponse(true, null);
                }
            }
        });
    }

    @Override
    public void onReceiveEvent(String eventName, JSONObject data) {
        // Socket events update the manager first, then the summary, then the cart bar, so the bar
        // shows the new state.
        super.onReceiveEvent(eventName, data);
        orderingManager.onReceiveEvent(eventName, data);
        if (summaryFragment != null) summaryFragment.onReceiveEvent(eventName, data);
        updateCartBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked address is stored in the summary and then sent with the order detail.
        if (requestCode == SummaryFragment.REQUEST_MAP_ADDRESS && resultCode == RESULT_OK && summaryFragment != null) {
            summaryFragment.setAddress(data);
            modifyOrder(null);
        } else if (requestCode == 901 && resultCode == RESULT_OK && data != null && aboutFragment != null) {
            // Write or edit review, from the about tab or the full review list.
            aboutFragment.updateMyReview(data.getStringExtra("title"), data.getStringExtra("description"), data.getIntExtra("rate_number", 0));
        } else if (requestCode == REQUEST_INVITE) {
            // Refreshed whatever the invite screen returned.
            merchantOptionView.setInviteNum(orderingManager.getOrderingUserNumber());
        }
        // After a login or another screen, the rows show the stored quantities again.
        notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1234 is the about tab's call-permission request.
        if (requestCode == 1234 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && aboutFragment != null) {
            // Carries on with the call the about tab asked for, now that the permission is
            // granted.
            showCallDialog(aboutFragment.tel);
        }
    }

    /**
     * Asks before calling; CALL_PHONE must already be granted.
     */
    public void showCallDialog(final String tel) {
        // An empty number shows a toast and opens no dialog.
        if (TextUtils.isEmpty(tel)) {
            Toast.makeText(this, "No contact number", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage("Do you want to call " + tel + "?")
                .setPositiveButton(LanguageHelper.translateWords(this, "Yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL starts the call itself rather than opening the dialer, and
                        // needs the CALL_PHONE grant.
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
                    }
                })
                .setNegativeButton(LanguageHelper.translateWords(this, "No"), null)
                .show();
    }

    public OrderingManager getOrderingManager() {
        return orderingManager;
    }

    public int getBrandId() {
        // Read from the manager, so it is valid only after onCreate.
        return orderingManager.getBrandId();
    }

    /**
     * The brand's branches, as listed by GetMerchantBranch.
     */
    public JSONArray getMerchantList() {
        // Empty until loadBranches succeeds.
        return merchantList;
    }

    /**
     * Delivery zones, fetched once by the summary; null until then.
     */
    public List<ZoneItemModel> getZoneItems() {
        return zoneItems;
    }

    public void setZoneItems(List<ZoneItemModel> zoneItems) {
        // Set by the summary, so later summaries can reuse the zones without fetching them again.
        this.zoneItems = zoneItems;
    }

    /**
     * Set-menu details cached by menu id; null when not fetched yet.
     */
    public SetMenuModel getSetMenuModelHashMap(int menuId) {
        return setMenuModels.get(menuId);
    }

    public void putSetMenuModelsHashMap(int menuId, SetMenuModel setMenuModel) {
        // Replaces any earlier entry for the same menu id.
        setMenuModels.put(menuId, setMenuModel);
    }
}
