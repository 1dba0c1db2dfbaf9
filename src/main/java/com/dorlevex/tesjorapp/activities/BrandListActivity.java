/*
 * Runs the brand listing screen, a ViewPager with three tabs (brand list, nearby map, promotions)
 * plus a transaction-type radio row, toolbar badges, a sort and filter side menu and a strip of
 * supported payment icons. Intent extras from getNewIntent choose the starting tab and transaction
 * code. The chosen code, sort key and category are written into BrandListFragment's static filter,
 * and each change ends with refreshBrandList. Badge counts come from a GetMainScreen request on
 * resume and on pushed messages. A GetBillingMethod request fills the payment strip, whose open
 * state and last seen version persist in AppSharedPreferences, and the layout button, sort icon
 * and strip show only on the first tab.
 */
package com.dorlevex.tesjorapp.activities;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.adapter.restaurant.MainRestaurantFragmentAdapter;
import com.dorlevex.tesjorapp.fragment.brand.BrandListFragment;
import com.dorlevex.tesjorapp.fragment.model.FragmentHolder;
import com.dorlevex.tesjorapp.fragment.restaurant.MapListFragment;
import com.dorlevex.tesjorapp.fragment.restaurant.PromotionListFragment;
import com.dorlevex.tesjorapp.interfaces.OnMultiClickListener;
import com.dorlevex.tesjorapp.model.requesters.GetBillingMethod;
import com.dorlevex.tesjorapp.model.requesters.GetMainScreen;
import com.dorlevex.tesjorapp.recyclerviews.adapter.brand.BrandListAdapter;
import com.dorlevex.tesjorapp.recyclerviews.adapter.payment.SupportPaymentAdapter;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.utils.CodeTableHelper;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.utils.TesjorAnimationUtil;
import com.dorlevex.tesjorapp.utils.TesjorFirebaseUtil;
import com.dorlevex.tesjorapp.utils.TransactionHelper;
import com.dorlevex.tesjorapp.utils.residemenu.BrandCatAdapter;
import com.dorlevex.tesjorapp.utils.residemenu.CheckBoxResideMenuItem;
import com.dorlevex.tesjorapp.utils.residemenu.CustomResideMenu;
import com.dorlevex.tesjorapp.utils.residemenu.DropdownResideMenuItem;
import com.dorlevex.tesjorapp.utils.residemenu.ResideMenuActivity;
import com.dorlevex.tesjorapp.utils.residemenu.TitleResideMenuItem;
import com.dorlevex.tesjorapp.views.CustomToolbarView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONObject;

public class BrandListActivity extends ResideMenuActivity implements View.OnClickListener {
    /**
     * Index of the tab to open first, read from the "viewType" extra; 0 is the brand list, 1
     * nearby, 2 promotions, matching the order pages are added in onCreate.
     */
    private int viewType = 0;
    /**
     * Transaction code from the intent; read it through getTransactionTypeCd, which replaces null
     * or empty with "POF".
     */
    private String transactionTypeCd;
    private ViewPager mainViewPager;
    private AppBarLayout appBar;
    /**
     * Besides being the card around the radio row, its tag holds the currently selected
     * transaction code, which the radio listener passes to MapListFragment.
     */
    private View radioGroupCard;
    private CustomToolbarView customToolbarView;

    @Override
    public void onReceiveMessage(JSONObject data) {
        // Lets the superclass handle the message first, then reloads the badge counts so they
        // reflect it.
        super.onReceiveMessage(data);
        getBadge();
    }

    @Override
    public void onReceiveEvent(String eventName, JSONObject data) {
        super.onReceiveEvent(eventName, data);
        getBadge();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, so badges are refreshed when the user returns from another screen.
        getBadge();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animation resources suppress the default window transition; launchForResult may
        // supply shared-element transitions instead.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_brand_list);
        customToolbarView = findViewById(R.id.custom_toolbar);
        // Toolbar content depends on login state, checked again below for the chat, order and
        // notification icons.
        customToolbarView.showOnBrandList(isLoggedIn());
        customToolbarView.getMenuView().animateState(MaterialMenuDrawable.IconState.BURGER);
        // A TimerTask is a Runnable, so postDelayed accepts it; the icon starts as a burger and
        // morphs to a back arrow after 500 ms, and onBackPressed reverses it.
        customToolbarView.getMenuView().postDelayed(new TimerTask() {

            @Override
            public void run() {
                customToolbarView.getMenuView().animateState(MaterialMenuDrawable.IconState.ARROW);
            }
        }, 500);
        customToolbarView.getMenuView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Chat, order and notification shortcuts only make sense for a logged-in user; getBadge
        // likewise skips its request when logged out.
        if (isLoggedIn()) {
            findViewById(R.id.layout_chat).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_order).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_noti).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_chat).setVisibility(View.GONE);
            findViewById(R.id.layout_order).setVisibility(View.GONE);
            findViewById(R.id.layout_noti).setVisibility(View.GONE);
        }

        setTransactionTypeCd(getIntent().getStringExtra("transactionTypeCd"));
        setViewType(getIntent().getIntExtra("viewType", 0));

        TabLayout tablayout = (TabLayout) findViewById(R.id.home_tablayout);
        tablayout.setVisibility(View.VISIBLE);


        TesjorAnimationUtil.AnimateSlideDownInFix(tablayout);
        appBar = findViewById(R.id.app_bar);
        mainViewPager = (ViewPager) findViewById(R.id.main_restaurant_list_viewpager);
        tablayout.setupWithViewPager(mainViewPager);
        int colorFrom = ContextCompat.getColor(this, R.color.transparent);
        int colorTo = ContextCompat.getColor(this, R.color.black50);
        // Fades the app bar and the status bar view together from transparent to black50 over 500
        // ms; DecelerateInterpolator(4) makes most of the change happen early.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);

        colorAnimation.setDuration(500);
        colorAnimation.setInterpolator(new DecelerateInterpolator(4));
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                appBar.setBackgroundColor((int) animator.getAnimatedValue());
                findViewById(R.id.status_bar).setBackgroundColor((int) animator.getAnimatedValue());

            }
        });
        colorAnimation.start();


        // Page order defines the viewType indexes: 0 brand list, 1 nearby map, 2 promotions. Code
        // below tests index 0 for the layout and sort controls and index 2 for the side menu, so
        // reordering these pages means updating those checks.
        List<FragmentHolder> mListModelFragment = new ArrayList<>();
        FragmentHolder mModelFragment = new FragmentHolder();
        mModelFragment.setFragment(BrandListFragment.getNewInstance());
        mModelFragment.setTitle(getString(R.string.rs_restaurant_title));
        mListModelFragment.add(mModelFragment);
        tablayout.addTab(tablayout.newTab().setText(mModelFragment.getTitle()));

        FragmentHolder mModelFragment1 = new FragmentHolder();
        mModelFragment1.setFragment(MapListFragment.getNewInstance());
        mModelFragment1.setTitle(getString(R.string.near_by));
        mListModelFragment.add(mModelFragment1);
        tablayout.addTab(tablayout.newTab().setText(mModelFragment1.getTitle()));

        FragmentHolder mModelFragment2 = new FragmentHolder();
        mModelFragment2.setFragment(new PromotionListFragment());
        mModelFragment2.setTitle(getString(R.string.promotions));
        mListModelFragment.add(mModelFragment2);
        tablayout.addTab(tablayout.newTab().setText(mModelFragment2.getTitle()));

        mainViewPager.setAdapter(new MainRestaurantFragmentAdapter(this, getSupportFragmentManager(),
                mListModelFragment));
        // An out-of-range viewType is clamped by ViewPager to the nearest valid page.
        mainViewPager.setCurrentItem(getViewType());

        Button btnLayoutChange = findViewById(R.id.btn_layout_change);
        ImageView imgSort = findViewById(R.id.home_action_view_more);

        // Sets the initial visibility of the layout switch and sort icon, because onPageSelected
        // only fires on later page changes.
        if (mainViewPager.getCurrentItem() == 0) {
            btnLayoutChange.setVisibility(View.VISIBLE);
            imgSort.setVisibility(View.VISIBLE);
        } else {
            btnLayoutChange.setVisibility(View.GONE);
            imgSort.setVisibility(View.GONE);
        }

        mainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The payment strip shows only on the first tab and only while the stored open
                // flag is true, so a strip the user closed stays hidden when swiping back.
                findViewById(R.id.fl_supportpayment).setVisibility(
                        AppSharedPreferences.getConstant(BrandListActivity.this).isSupportPaymentOpen() && position == 0 ? View.VISIBLE : View.GONE);
                if (position == 0) {
                    btnLayoutChange.setVisibility(View.VISIBLE);
                    imgSort.setVisibility(View.VISIBLE);
                } else {
                    btnLayoutChange.setVisibility(View.GONE);
                    imgSort.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        radioGroupCard = findViewById(R.id.transaction_type_radio_group_card);

        RadioGroup transactionTypeCdRadioGroup = (RadioGroup) findViewById(R.id.transaction_type_radio_group);
        // Clears any buttons declared in the layout so the group holds only the three generated
        // below.
        transactionTypeCdRadioGroup.removeAllViews();


        // getTransactionTypeCd substitutes "POF" for a null or empty extra before this test is
        // made.
        if (getTransactionTypeCd() != null && !getTransactionTypeCd().isEmpty()) {
            transactionTypeCdRadioGroup.setVisibility(View.VISIBLE);

            // "code:default label" pairs, one radio button each
            String[] strs = "POF:Dine in|PUF:Take out|DLF:Delivery".split("\\|");
            CodeTableHelper codeTable = CodeTableHelper.getInstance(this);
            for (String str : strs) {


                RadioButton tmpB = new RadioButton(this);

                // codeAndLabel[0] is the code, used as tag, colour and selector key. codeAndLabel[1] is the
                // label passed to the code table with the code.
                String[] codeAndLabel = str.split(":");
                tmpB.setTag(codeAndLabel[0]);
                // The code table supplies the label for the code, with the default label passed as
                // fallback, and the result then goes through LanguageHelper for translation.
                tmpB.setText(LanguageHelper.translateWords(this, codeTable.getStringItemValue("transaction_type_cd", codeAndLabel[0], codeAndLabel[1])));
                tmpB.setTextColor(Color.parseColor(TransactionHelper.getTranTypeColorCode(codeAndLabel[0])));
                tmpB.setButtonDrawable(TransactionHelper.getTranTypeRadioSelector(codeAndLabel[0]));
                tmpB.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.size_5dp), 0);
                // All buttons share one listener, which keeps a single button checked and applies
                // the chosen code to the filter.
                tmpB.setOnClickListener(onClick);

                transactionTypeCdRadioGroup.addView(tmpB);
            }
            // Finds the generated button whose tag equals the current code; a code not among the
            // three gives null and leaves every button unchecked.
            RadioButton tmpB = transactionTypeCdRadioGroup.findViewWithTag(getTransactionTypeCd());
            if (tmpB != null) {
                // Sound effects are switched off only around this programmatic click, so the
                // preselection runs the full click listener (filter update, list and map reload)
                // without an audible click.
                tmpB.setSoundEffectsEnabled(false);
                tmpB.performClick();
                tmpB.setSoundEffectsEnabled(true);
            }
        } else {
            transactionTypeCdRadioGroup.setVisibility(View.GONE);
        }
        // Restores the last saved list or grid choice to the switch button icon.
        setIconSwitchLayout(AppSharedPreferences.getConstant(this).getSwitchLayout());

        checkSupportedPayment();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 is the one launchForResult uses; when an activity started with it
        // returns RESULT_OK, this screen closes too, going through onBackPressed so the menu icon
        // animates back.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_layout_change:
                // switchLayout's boolean result picks the icon, true giving the list-mode icon and
                // false the grid-mode icon.
                setIconSwitchLayout(BrandListFragment.getInstance().switchLayout());
                break;
            case R.id.close_supported_payment:
                // The static padding view may be null when the brand list fragment has not created
                // its views, hence the check before removing the strip's bottom padding.
                if (BrandListFragment.parentForPaddingBottom != null) {
                    BrandListFragment.parentForPaddingBottom.setPadding(0, 0, 0, 0);
                }
                findViewById(R.id.fl_supportpayment).setVisibility(View.GONE);
                // Persisting false keeps the strip hidden on later page changes and launches until
                // checkSupportedPayment sees a different server version.
                AppSharedPreferences.getConstant(BrandListActivity.this).setSupportPaymentIsOpen(false);
                break;
            case R.id.home_action_view_more:
                // The promotions page (index 2) gets a new, empty CustomResideMenu each time,
                // while other pages reuse the cached filter and sort menu.
                if (mainViewPager.getCurrentItem() == 2) {
                    openMenu(new CustomResideMenu(this));
                } else {
                    openMenu(initCustomResideMenu());
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Turns the arrow back into a burger before the activity finishes, mirroring the morph
        // started in onCreate.
        customToolbarView.getMenuView().animateState(MaterialMenuDrawable.IconState.BURGER);
        super.onBackPressed();
    }


    /**
     * Both extras are read back in onCreate; a null transactionTypeCd later falls back to "POF".
     */
    public static Intent getNewIntent(Context context, int viewType, String transactionTypeCd) {
        Intent intent = new Intent(context, BrandListActivity.class);
        intent.putExtra("transactionTypeCd", transactionTypeCd);
        intent.putExtra("viewType", viewType);
        return intent;
    }

    /**
     * The context must be an Activity, since it is cast for both the transition and
     * startActivityForResult.
     */
    public static void launchForResult(Context context, int viewType, String transactionTypeCd) {

        Intent intent = getNewIntent(context, viewType, transactionTypeCd);
        // Scene transitions exist from Lollipop on; each Pair maps a view in the calling activity
        // to a transition name that the new layout must carry for the shared-element animation to
        // match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptions mActivityOptions =
                    ActivityOptions.makeSceneTransitionAnimation(((Activity) context),
                            Pair.create(((Activity) context).findViewById(R.id.material_menu_view), "material_menu_view"),
                            Pair.create(((Activity) context).findViewById(R.id.layout_search), "searchView"),
                            Pair.create(((Activity) context).findViewById(R.id.noc_parent), "homerOption"));

            ((Activity) context).startActivityForResult(intent, 200, mActivityOptions.toBundle());
        } else {
            ((Activity) context).startActivityForResult(intent, 200);
        }

    }

    /**
     * Does nothing when logged out, so stale badges are not replaced in that case.
     */
    public void getBadge() {
        if (isLoggedIn()) {
            new GetMainScreen(this).execute(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // org.json's optInt returns 0 for missing keys, so absent counts clear a
                    // badge. The order badge sums two fields, e.g. total_com_order 2 and
                    // total_apr_order 3 give 5.
                    customToolbarView.setBadge(response.optInt("total_com_order") + response.optInt("total_apr_order"), "order");
                    customToolbarView.setBadge(response.optInt("total_unseen_notification"), "noti");
                    customToolbarView.setBadge(response.optInt("total_unseen_chat"), "chat");
                    // The jump animation runs only when total_apr_order is above zero, and the
                    // pending animation only when total_wat_upd_order is above zero.
                    customToolbarView.showJumpAnimation(response.optInt("total_apr_order") > 0);
                    customToolbarView.showPendingAnimation(response.optInt("total_wat_upd_order") > 0, true);
                }
            });
        }
    }

    public void checkSupportedPayment() {
        // Hidden first so nothing shows until the response decides; a failed request leaves it
        // hidden because the error listener does nothing.
        findViewById(R.id.fl_supportpayment).setVisibility(View.GONE);
        GetBillingMethod getBillingMethod = new GetBillingMethod(this);
        getBillingMethod.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }).execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                List<Integer> images = new ArrayList<>();
                // Each entry's billing_method_cd adds zero or more icons below; a code not listed
                // adds none.
                int count = response.optJSONArray("data").length();
                // A server version different from the stored one, compared ignoring case, reopens
                // the strip even if the user closed it. With stored "3" and server "4" the flag
                // becomes true; with both "4" the user's last choice stands.
                if (!AppSharedPreferences.getConstant(BrandListActivity.this).getSupportPaymentVersion().equalsIgnoreCase(response.optString("version", ""))) {
                    AppSharedPreferences.getConstant(BrandListActivity.this).setSupportPaymentIsOpen(true);
                }
                // Stored after the comparison, so the next response with the same version leaves
                // the open flag alone.
                AppSharedPreferences.getConstant(BrandListActivity.this).setSupportPaymentVersion(response.optString("version", ""));
                if (AppSharedPreferences.getConstant(BrandListActivity.this).isSupportPaymentOpen()) {
                    for (int i = 0; i < count; i++) {
                        switch (response.optJSONArray("data").optJSONObject(i).optString("billing_method_cd")) {
                            case "VPC":
                                // One billing code can add several card icons, so the icon count
                                // can exceed the number of codes returned.
                                images.add(R.drawable.ic_creditcard_visa);
                                images.add(R.drawable.ic_creditcard_master_card);
                                images.add(R.drawable.ic_creditcard_jcb);
                                images.add(R.drawable.ic_creditcard_dinein_club);
                                break;
                            case "ABA":
                                images.add(R.drawable.ic_creditcard_visa);
                                images.add(R.drawable.ic_creditcard_master_card);
                                break;
                            case "ACD":
                                images.add(R.drawable.ic_acleda_logo);
                                break;
                            case "WIG":
                                images.add(R.drawable.ic_wing_cambodia);
                                break;
                            case "PIPAY":
                                images.add(R.drawable.ic_pipay_logo);
                                break;
                            case "TSJ":
                                images.add(R.drawable.ic_tesjor_point);
                                break;
                            case "PPL":
                                images.add(R.drawable.ic_paypal_logo);
                                break;
                            case "PNG":
                                images.add(R.drawable.payment_paygo);
                                break;

                        }
                    }
                    // Bottom padding of 50dp is added to the brand list's parent view while the
                    // strip is open; the close button and setSupportPaymentGone set it back to 0.
                    if (BrandListFragment.parentForPaddingBottom != null) {
                        BrandListFragment.parentForPaddingBottom.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.size_50dp));
                    }
                    // Only the first tab shows the strip here; onPageSelected handles later tab
                    // switches using the same stored flag.
                    if (mainViewPager.getCurrentItem() == 0) {
                        findViewById(R.id.fl_supportpayment).setVisibility(View.VISIBLE);
                    }
                    RecyclerView rvSupportPayment = (RecyclerView) findViewById(R.id.rv_supportpayment);
                    rvSupportPayment.setLayoutManager(new LinearLayoutManager(BrandListActivity.this, LinearLayoutManager.HORIZONTAL, false));
                    SupportPaymentAdapter spAdapter = new SupportPaymentAdapter(BrandListActivity.this);
                    spAdapter.addData(images);
                    rvSupportPayment.setAdapter(spAdapter);

                    // The strip's title stays for 4000 ms after the icons appear and is then
                    // hidden, leaving only the icons.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.title_sup_payment).setVisibility(View.GONE);
                        }
                    }, 4000);
                }
            }
        });
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Null or empty is replaced by "POF" and stored, so every later call returns the same code
     * without repeating the check.
     */
    public String getTransactionTypeCd() {
        if (TextUtils.isEmpty(transactionTypeCd)) {
            transactionTypeCd = "POF";
        }
        return transactionTypeCd;
    }

    public void setTransactionTypeCd(String transactionTypeCd) {
        this.transactionTypeCd = transactionTypeCd;
    }

    private void setIconSwitchLayout(boolean enable) {
        Button btnLayoutChange = findViewById(R.id.btn_layout_change);
        if (enable) {
            btnLayoutChange.setBackgroundResource(R.mipmap.ic_list_mode);
        } else {
            btnLayoutChange.setBackgroundResource(R.mipmap.ic_grid_mode);
        }
    }

    /**
     * Shows the strip and its padding without consulting the stored open flag, then hides the
     * title after 4000 ms as in checkSupportedPayment.
     */
    public void setSupportPaymentVisible() {
        findViewById(R.id.fl_supportpayment).setVisibility(View.VISIBLE);
        if (BrandListFragment.parentForPaddingBottom != null) {
            BrandListFragment.parentForPaddingBottom.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.size_50dp));
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.title_sup_payment).setVisibility(View.GONE);
            }
        }, 4000);
    }

    /**
     * Reverses setSupportPaymentVisible without changing the stored open flag, unlike the close
     * button.
     */
    public void setSupportPaymentGone() {
        findViewById(R.id.fl_supportpayment).setVisibility(View.GONE);
        if (BrandListFragment.parentForPaddingBottom != null) {
            BrandListFragment.parentForPaddingBottom.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Built once by initCustomResideMenu and reused, so checked sort items and the category
     * adapter keep their state between openings.
     */
    private CustomResideMenu resideMenu;

    private DropdownResideMenuItem categories;
    private BrandCatAdapter categoriesAdapter;
    /**
     * Keeps exactly one sort item checked. Its own listener is removed around each setChecked so
     * the change does not call onChanged again, and the tapped item is forced checked so tapping
     * the current item cannot leave none checked.
     */
    private CheckBoxResideMenuItem.OnCheckChangeListener sortby = new CheckBoxResideMenuItem.OnCheckChangeListener() {
        @Override
        public void onChanged(CheckBoxResideMenuItem itemView, boolean isChanged) {
            if (last != null && last != itemView) {
                last.setOnCheckChangeListener(null);
                last.setChecked(false);
                last.setOnCheckChangeListener(this);
            }
            last = itemView;
            last.setOnCheckChangeListener(null);
            last.setChecked(true);
            last.setOnCheckChangeListener(this);
            // A null filter is recreated through reSetFilter before the sort key is applied, so
            // the first sort choice is not lost.
            BrandListAdapter.OptionFilter filter = BrandListFragment.getFilter();
            if (filter == null) {
                BrandListFragment.reSetFilter();
            }
            filter = BrandListFragment.getFilter();
            // The item's tag is the sort key written to the filter, either "popularity-" or "name"
            // as set in initCustomResideMenu.
            String type = itemView.getTag().toString();
            if (filter != null) {
                filter.sortBy = type;
            }
            BrandListFragment.refreshBrandList();
            closeMenu();
        }
    };
    /**
     * Sort item currently checked; initCustomResideMenu starts it at the popularity item, which is
     * checked by default.
     */
    private CheckBoxResideMenuItem last;

    private CustomResideMenu initCustomResideMenu() {
        // The first call builds the full menu: a filter title, the category dropdown, a sort title
        // and the two sort items. Later calls only resync the category selection with the filter,
        // since the filter may have been reset elsewhere.
        if (resideMenu == null) {
            resideMenu = new CustomResideMenu(this);

            resideMenu.addMenuItem(new TitleResideMenuItem(this, LanguageHelper.translateWords(this, "Filter by")), 1);
            categories = new DropdownResideMenuItem(this, LanguageHelper.translateWords(this, "Category"), R.drawable.ic_category_white_24dp);
            if (categoriesAdapter == null) {
                categoriesAdapter = new BrandCatAdapter() {
                    @Override
                    public void onItemSelected(BrandCategoryItem itemCode) {
                        super.onItemSelected(itemCode);
                        if (itemCode != null) {
                            // Selecting a category sets brandCategoryId on the shared filter,
                            // reloads the list, redraws the adapter so the selection mark moves,
                            // then collapses the dropdown and closes the menu.
                            BrandListFragment.getFilter().brandCategoryId = itemCode.id;
                            BrandListFragment.refreshBrandList();
                            notifyDataSetChanged();
                            categories.close();
                            closeMenu();
                        }
                    }
                };
            }
            // Preselects the filter's current category, if any, so the dropdown shows what the
            // list is already filtered by.
            if (BrandListFragment.getFilter() != null) {
                categoriesAdapter.setSelectedId(BrandListFragment.getFilter().brandCategoryId);
            }
            categories.setDataAdapter(categoriesAdapter);
            resideMenu.addMenuItem(categories, 1);
            resideMenu.addMenuItem(new TitleResideMenuItem(this, LanguageHelper.translateWords(this, "Sort by")), 1);
            CheckBoxResideMenuItem itemPopSort = new CheckBoxResideMenuItem(this, LanguageHelper.translateWords(this, "Popularity"), R.drawable.ic_popularity_white_24dp);
            itemPopSort.setTag("popularity-");
            itemPopSort.setChecked(true);
            resideMenu.addMenuItem(itemPopSort, 1);
            // Recorded as last so the first tap on the name item unchecks popularity.
            last = itemPopSort;
            itemPopSort.setOnCheckChangeListener(sortby);
            CheckBoxResideMenuItem nameCheckBox = new CheckBoxResideMenuItem(this, LanguageHelper.translateWords(this, "Name"), R.drawable.ic_name_white_24dp);
            nameCheckBox.setTag("name");
            nameCheckBox.setOnCheckChangeListener(sortby);
            resideMenu.addMenuItem(nameCheckBox, 1);
        } else {
            if (categoriesAdapter != null) {
                BrandListAdapter.OptionFilter filter = BrandListFragment.getFilter();
                if (filter != null) {
                    categoriesAdapter.setSelectedId(filter.brandCategoryId);
                }
                categoriesAdapter.notifyDataSetChanged();
            }

        }
        return resideMenu;
    }

    /**
     * Shared by all generated radio buttons. Its own last field, separate from the sort menu's
     * last, tracks the checked button, which is unchecked by hand when another is clicked.
     */
    private OnMultiClickListener onClick = new OnMultiClickListener() {
        private RadioButton last;

        @Override
        public void onFirstAndLastClick(View v) {
            if (last != null && last != v) {
                last.setChecked(false);
            }
            last = (RadioButton) v;
            last.setChecked(true);
            // The code goes into the card's tag and the shared filter, is logged as an analytics
            // event, then both the brand list and the nearby merchant list are reloaded with it.
            radioGroupCard.setTag(last.getTag());
            BrandListAdapter.OptionFilter filter = BrandListFragment.getFilter();
            filter.transactionTypeCd = last.getTag().toString();
            TesjorFirebaseUtil.logTransactionTypeClickEvent(getApplicationContext(), last.getTag().toString());
            BrandListFragment.refreshBrandList();
            MapListFragment.loadNearByMerchantList(v.getContext(), radioGroupCard.getTag().toString(), null);
        }
    };

}
