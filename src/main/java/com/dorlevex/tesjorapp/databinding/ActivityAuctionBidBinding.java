/*
 * Connects the views of the activity_auction_bid layout to typed public fields and pushes one
 * AuctionItemModel into a few of them. Callers get an instance from inflate or bind. Both go
 * through a constructor that calls mapBindings once and stores each view from the returned array
 * in a final field. setData and invalidateAll set bits in mDirtyFlags and ask for a rebind.
 * executeBindings then takes and clears those bits under a lock on this, builds per-item
 * transition names from the model id and sets the title text. mDirtyFlags is the only state the
 * calling threads share.
 */
package com.dorlevex.tesjorapp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.auction.AuctionItemModel;
import com.dorlevex.tesjorapp.utils.fonts.CustomButton;
import com.dorlevex.tesjorapp.utils.fonts.CustomEditText;
import com.dorlevex.tesjorapp.utils.fonts.CustomTextView;
import com.dorlevex.tesjorapp.views.auction.AuctionCountdownView;

public class ActivityAuctionBidBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.app_bar, 5);
        sViewsWithIds.put(R.id.ctlCollapsingToolbar, 6);
        sViewsWithIds.put(R.id.auction_bid_item, 7);
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.image_view_toolbar_info, 9);
        sViewsWithIds.put(R.id.rl_content, 10);
        sViewsWithIds.put(R.id.layout_points, 11);
        sViewsWithIds.put(R.id.layout_minimum, 12);
        sViewsWithIds.put(R.id.tv_minimum_bid, 13);
        sViewsWithIds.put(R.id.highest_bid, 14);
        sViewsWithIds.put(R.id.tv_highest_bid, 15);
        sViewsWithIds.put(R.id.my_last_bid, 16);
        sViewsWithIds.put(R.id.tv_my_last_bid, 17);
        sViewsWithIds.put(R.id.last_10_bid, 18);
        sViewsWithIds.put(R.id.divider, 19);
        sViewsWithIds.put(R.id.no_bid, 20);
        sViewsWithIds.put(R.id.swipeRefresh_auction, 21);
        sViewsWithIds.put(R.id.recyclerView_bidder, 22);
        sViewsWithIds.put(R.id.my_point, 23);
        sViewsWithIds.put(R.id.place_bid, 24);
        sViewsWithIds.put(R.id.empty, 25);
        sViewsWithIds.put(R.id.lbMyBid, 26);
        sViewsWithIds.put(R.id.et_my_bid, 27);
        sViewsWithIds.put(R.id.bt_place_bid, 28);
        sViewsWithIds.put(R.id.point, 29);
        sViewsWithIds.put(R.id.tv_tesjor_pt, 30);
        sViewsWithIds.put(R.id.lbPoint, 31);
    }

    public final AppBarLayout appBar;
    public final ImageView auctionBanner;
    public final LinearLayoutCompat auctionBidItem;
    public final CustomButton btPlaceBid;
    public final CollapsingToolbarLayout ctlCollapsingToolbar;
    public final AuctionCountdownView cvCountdown;
    public final View divider;
    public final View empty;
    public final CustomEditText etMyBid;
    public final RelativeLayout highestBid;
    public final ImageView imageViewToolbarInfo;
    public final CustomTextView last10Bid;
    public final RelativeLayout layoutMinimum;
    public final LinearLayout layoutPoints;
    public final CustomTextView lbMyBid;
    public final CustomTextView lbPoint;
    public final RelativeLayout myLastBid;
    public final RelativeLayout myPoint;
    public final CustomTextView noBid;
    public final CardView placeBid;
    public final FrameLayout point;
    public final RecyclerView recyclerViewBidder;
    public final RelativeLayout restaurantDetailActivity;
    public final RelativeLayout rlContent;
    public final SwipeRefreshLayout swipeRefreshAuction;
    public final Toolbar toolbar;
    public final TextView tvHighestBid;
    public final TextView tvMinimumBid;
    public final TextView tvMyLastBid;
    public final TextView tvTesjorPt;
    public final CustomTextView tvTitle;
    public final View view;
    /**
     * The only bound variable; it may be null. executeBindings reads it once into a local and uses
     * that local for the rest of the pass.
     */
    private AuctionItemModel mData;
    /**
     * Bit 0x1 is set by setData and bit 0x2 by invalidateAll. Any nonzero value means a rebind is
     * pending.
     */
    private long mDirtyFlags;

    public ActivityAuctionBidBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Starts with every bit set. invalidateAll at the end of the constructor replaces this
        // with 0x2, so a pass is pending from the moment the binding exists.
        this.mDirtyFlags = -1;
        // Fills an array of 32 slots, one more than the highest index (31) in sViewsWithIds, so
        // every mapped view has a slot.
        Object[] bindings = mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds);
        this.appBar = (AppBarLayout) bindings[5];
        this.auctionBanner = (ImageView) bindings[1];
        // Clears the plain tag that mapBindings used to find this view.
        this.auctionBanner.setTag(null);
        this.auctionBidItem = (LinearLayoutCompat) bindings[7];
        this.btPlaceBid = (CustomButton) bindings[28];
        this.ctlCollapsingToolbar = (CollapsingToolbarLayout) bindings[6];
        this.cvCountdown = (AuctionCountdownView) bindings[4];
        this.cvCountdown.setTag(null);
        this.divider = (View) bindings[19];
        this.empty = (View) bindings[25];
        this.etMyBid = (CustomEditText) bindings[27];
        this.highestBid = (RelativeLayout) bindings[14];
        this.imageViewToolbarInfo = (ImageView) bindings[9];
        this.last10Bid = (CustomTextView) bindings[18];
        this.layoutMinimum = (RelativeLayout) bindings[12];
        this.layoutPoints = (LinearLayout) bindings[11];
        this.lbMyBid = (CustomTextView) bindings[26];
        this.lbPoint = (CustomTextView) bindings[31];
        this.myLastBid = (RelativeLayout) bindings[16];
        this.myPoint = (RelativeLayout) bindings[23];
        this.noBid = (CustomTextView) bindings[20];
        this.placeBid = (CardView) bindings[24];
        this.point = (FrameLayout) bindings[29];
        this.recyclerViewBidder = (RecyclerView) bindings[22];
        this.restaurantDetailActivity = (RelativeLayout) bindings[0];
        this.restaurantDetailActivity.setTag(null);
        this.rlContent = (RelativeLayout) bindings[10];
        this.swipeRefreshAuction = (SwipeRefreshLayout) bindings[21];
        this.toolbar = (Toolbar) bindings[8];
        this.tvHighestBid = (TextView) bindings[15];
        this.tvMinimumBid = (TextView) bindings[13];
        this.tvMyLastBid = (TextView) bindings[17];
        this.tvTesjorPt = (TextView) bindings[30];
        this.tvTitle = (CustomTextView) bindings[3];
        this.tvTitle.setTag(null);
        this.view = (View) bindings[2];
        this.view.setTag(null);
        // Links root to this binding so the binding can be found from the view later.
        setRootTag(root);
        // Schedules the first pass even if setData is never called. With mData null, dataId stays
        // 0, so every transition name ends in "0" and the title text is null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of OR-ing, which drops bit 0x1. 0x2 alone still passes the 0x3 test
            // in executeBindings, so a full pass still happens.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings zeroes the flags, and true again after
            // any later setData.
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 1 is the only variable accepted. Any other id returns false and changes nothing, and
        // a value that is not an AuctionItemModel throws ClassCastException on the cast.
        if (1 == variableId) {
            setData((AuctionItemModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setData(@Nullable AuctionItemModel Data) {
        // The field is written outside the lock and only the dirty bit inside it. executeBindings
        // still sees the newest model, because it reads mData after taking the flags.
        this.mData = Data;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        // Tells property listeners about id 1, then schedules executeBindings.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public AuctionItemModel getData() {
        return this.mData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call registered zero observable fields, so there is never a field change to
        // handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags in one locked step means a setData during this pass
            // sets a bit again and causes another pass, so no update is lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String cvCountdownAndroidStringTransitionCountviewDataId = null;
        String viewAndroidStringTransitionViewDataId = null;
        int dataId = 0;
        String tvTitleAndroidStringTransitionTitleDataId = null;
        String dataName = null;
        AuctionItemModel data = this.mData;
        String auctionBannerAndroidStringTransitionBannerDataId = null;

        // Either bit triggers the reads. For a model with id 42, the banner's name becomes the
        // transition_banner string followed by "42".
        if ((dirtyFlags & 0x3L) != 0) {


            if (data != null) {
                // read data.id
                dataId = data.getId();
                // read data.name
                dataName = data.getName();
            }


            // read @string/transition_countview + data.id
            cvCountdownAndroidStringTransitionCountviewDataId = cvCountdown.getResources().getString(R.string.transition_countview) + dataId;
            // read @string/transition_view + data.id
            viewAndroidStringTransitionViewDataId = view.getResources().getString(R.string.transition_view) + dataId;
            // read @string/transition_title + data.id
            tvTitleAndroidStringTransitionTitleDataId = tvTitle.getResources().getString(R.string.transition_title) + dataId;
            // read @string/transition_banner + data.id
            auctionBannerAndroidStringTransitionBannerDataId = auctionBanner.getResources().getString(R.string.transition_banner) + dataId;
        }
        // Same test as above, kept apart so every value is computed before any view is touched.
        if ((dirtyFlags & 0x3L) != 0) {


            // setTransitionName exists only from API 21. Older devices skip the names but still
            // get the title text.
            if (getBuildSdkInt() >= 21) {

                auctionBanner.setTransitionName(auctionBannerAndroidStringTransitionBannerDataId);
                cvCountdown.setTransitionName(cvCountdownAndroidStringTransitionCountviewDataId);
                tvTitle.setTransitionName(tvTitleAndroidStringTransitionTitleDataId);
                view.setTransitionName(viewAndroidStringTransitionViewDataId);
            }
            // The adapter leaves the TextView alone when the new text equals the current text.
            TextViewBindingAdapter.setText(this.tvTitle, dataName);
        }
    }

    @NonNull
    public static ActivityAuctionBidBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default component when the caller supplies none.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAuctionBidBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout under root, attaching it only when attachToRoot is
        // true, and returns the matching binding.
        return DataBindingUtil.<ActivityAuctionBidBinding>inflate(inflater, R.layout.activity_auction_bid, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityAuctionBidBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAuctionBidBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind, so the tag check below still applies.
        return bind(inflater.inflate(R.layout.activity_auction_bid, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityAuctionBidBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAuctionBidBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root's tag must equal this exact string. A view inflated from another layout fails
        // here with a RuntimeException that quotes the tag it found.
        if (!"layout/activity_auction_bid_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAuctionBidBinding(bindingComponent, view);
    }

}
