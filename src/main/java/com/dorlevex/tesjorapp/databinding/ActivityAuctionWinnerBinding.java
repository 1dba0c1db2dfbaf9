/*
 * Connects the views of the activity_auction_winner layout to typed public fields and fills a few
 * of them from one AuctionItemModel. inflate or bind checks the root tag and constructs the
 * binding, and the constructor stores each view from the array returned by mapBindings. setData
 * and invalidateAll mark mDirtyFlags and request a rebind. executeBindings later takes and clears
 * the flags under a lock on this, then sets four per-item transition names and the title text.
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
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.auction.AuctionItemModel;
import com.dorlevex.tesjorapp.utils.fonts.CustomTextView;
import com.dorlevex.tesjorapp.views.auction.AuctionWinnerBanner;
import com.dorlevex.tesjorapp.views.auction.FixedLastBiddersView;

public class ActivityAuctionWinnerBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.app_bar, 5);
        sViewsWithIds.put(R.id.ctlCollapsingToolbar, 6);
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.image_view_toolbar_info, 8);
        sViewsWithIds.put(R.id.rl_content, 9);
        sViewsWithIds.put(R.id.loading, 10);
        sViewsWithIds.put(R.id.detail, 11);
        sViewsWithIds.put(R.id.content, 12);
        sViewsWithIds.put(R.id.no_data, 13);
        sViewsWithIds.put(R.id.lbHowToRedeem, 14);
        sViewsWithIds.put(R.id.tvHowToRedeem, 15);
        sViewsWithIds.put(R.id.lbDescription, 16);
        sViewsWithIds.put(R.id.tvDescription, 17);
        sViewsWithIds.put(R.id.lbEntryFee, 18);
        sViewsWithIds.put(R.id.tvEntryFee, 19);
        sViewsWithIds.put(R.id.btTermCondition, 20);
        sViewsWithIds.put(R.id.last_bidders, 21);
        sViewsWithIds.put(R.id.bottom, 22);
        sViewsWithIds.put(R.id.btFbShare, 23);
    }

    public final AppBarLayout appBar;
    public final ImageView auctionBanner;
    public final View bottom;
    public final Button btFbShare;
    public final Button btTermCondition;
    public final LinearLayout content;
    public final CollapsingToolbarLayout ctlCollapsingToolbar;
    public final ScrollView detail;
    public final ImageView imageViewToolbarInfo;
    public final FixedLastBiddersView lastBidders;
    public final CustomTextView lbDescription;
    public final CustomTextView lbEntryFee;
    public final CustomTextView lbHowToRedeem;
    public final ProgressBar loading;
    public final CustomTextView noData;
    public final RelativeLayout restaurantDetailActivity;
    public final RelativeLayout rlContent;
    public final Toolbar toolbar;
    public final CustomTextView tvDescription;
    public final CustomTextView tvEntryFee;
    public final CustomTextView tvHowToRedeem;
    public final CustomTextView tvTitle;
    public final View view;
    public final AuctionWinnerBanner winner;
    /**
     * The single bound model; it may be null. executeBindings copies it to a local before use.
     */
    private AuctionItemModel mData;
    /**
     * setData sets 0x1 and invalidateAll sets 0x2. Zero means nothing is pending.
     */
    private long mDirtyFlags;

    public ActivityAuctionWinnerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Every bit is set until invalidateAll at the end of the constructor narrows the value to
        // 0x2.
        this.mDirtyFlags = -1;
        // Asks for 24 slots because the highest index used, 23 for btFbShare, needs a slot.
        Object[] bindings = mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds);
        this.appBar = (AppBarLayout) bindings[5];
        this.auctionBanner = (ImageView) bindings[1];
        // Clears the tag that only served to find this view.
        this.auctionBanner.setTag(null);
        this.bottom = (View) bindings[22];
        this.btFbShare = (Button) bindings[23];
        this.btTermCondition = (Button) bindings[20];
        this.content = (LinearLayout) bindings[12];
        this.ctlCollapsingToolbar = (CollapsingToolbarLayout) bindings[6];
        this.detail = (ScrollView) bindings[11];
        this.imageViewToolbarInfo = (ImageView) bindings[8];
        this.lastBidders = (FixedLastBiddersView) bindings[21];
        this.lbDescription = (CustomTextView) bindings[16];
        this.lbEntryFee = (CustomTextView) bindings[18];
        this.lbHowToRedeem = (CustomTextView) bindings[14];
        this.loading = (ProgressBar) bindings[10];
        this.noData = (CustomTextView) bindings[13];
        this.restaurantDetailActivity = (RelativeLayout) bindings[0];
        this.restaurantDetailActivity.setTag(null);
        this.rlContent = (RelativeLayout) bindings[9];
        this.toolbar = (Toolbar) bindings[7];
        this.tvDescription = (CustomTextView) bindings[17];
        this.tvEntryFee = (CustomTextView) bindings[19];
        this.tvHowToRedeem = (CustomTextView) bindings[15];
        this.tvTitle = (CustomTextView) bindings[4];
        this.tvTitle.setTag(null);
        this.view = (View) bindings[2];
        this.view.setTag(null);
        this.winner = (AuctionWinnerBanner) bindings[3];
        this.winner.setTag(null);
        // Ties root to this binding so it can be looked up from the view.
        setRootTag(root);
        // Forces a first pass. Without a model, dataId is 0, so names such as the winner's end in
        // "0" and the title stays null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any pending 0x1. 0x2 still satisfies the 0x3 test, so the model is read
            // anyway.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports true from construction until a pass clears the flags.
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 1 is handled. Any other id returns false, and a wrong value type fails on the
        // cast.
        if (1 == variableId) {
            setData((AuctionItemModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setData(@Nullable AuctionItemModel Data) {
        // The model is stored before the bit is set. executeBindings reads mData only after taking
        // the flags, so it binds the newest model.
        this.mData = Data;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        // Notifies listeners of property 1, then queues executeBindings.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public AuctionItemModel getData() {
        return this.mData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered in the super call, so nothing ever reacts here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and zeroing the flags together means a setData that arrives mid-pass leaves a
        // fresh bit and triggers another pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String viewAndroidStringTransitionViewDataId = null;
        int dataId = 0;
        String tvTitleAndroidStringTransitionTitleDataId = null;
        String winnerAndroidStringTransitionWinnerDataId = null;
        String dataName = null;
        AuctionItemModel data = this.mData;
        String auctionBannerAndroidStringTransitionBannerDataId = null;

        // Runs on either bit. For id 7, the winner view's name is the transition_winner string
        // followed by "7", and the other three names follow the same pattern.
        if ((dirtyFlags & 0x3L) != 0) {


            if (data != null) {
                // read data.id
                dataId = data.getId();
                // read data.name
                dataName = data.getName();
            }


            // read @string/transition_view + data.id
            viewAndroidStringTransitionViewDataId = view.getResources().getString(R.string.transition_view) + dataId;
            // read @string/transition_title + data.id
            tvTitleAndroidStringTransitionTitleDataId = tvTitle.getResources().getString(R.string.transition_title) + dataId;
            // read @string/transition_winner + data.id
            winnerAndroidStringTransitionWinnerDataId = winner.getResources().getString(R.string.transition_winner) + dataId;
            // read @string/transition_banner + data.id
            auctionBannerAndroidStringTransitionBannerDataId = auctionBanner.getResources().getString(R.string.transition_banner) + dataId;
        }
        // Uses the same test again, so all strings are built before any view changes.
        if ((dirtyFlags & 0x3L) != 0) {


            // Transition names need API 21 or later. Below that, only the title text is set.
            if (getBuildSdkInt() >= 21) {

                auctionBanner.setTransitionName(auctionBannerAndroidStringTransitionBannerDataId);
                tvTitle.setTransitionName(tvTitleAndroidStringTransitionTitleDataId);
                view.setTransitionName(viewAndroidStringTransitionViewDataId);
                winner.setTransitionName(winnerAndroidStringTransitionWinnerDataId);
            }
            // Sets the title through the adapter, which skips the call when the text already
            // matches.
            TextViewBindingAdapter.setText(this.tvTitle, dataName);
        }
    }

    @NonNull
    public static ActivityAuctionWinnerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAuctionWinnerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, attaches it to root only when attachToRoot is true,
        // and returns the binding.
        return DataBindingUtil.<ActivityAuctionWinnerBinding>inflate(inflater, R.layout.activity_auction_winner, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityAuctionWinnerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAuctionWinnerBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and relies on bind for the tag check.
        return bind(inflater.inflate(R.layout.activity_auction_winner, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityAuctionWinnerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAuctionWinnerBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root whose tag is not this exact string, for example a view from another layout, makes
        // bind throw a RuntimeException that names the tag it found.
        if (!"layout/activity_auction_winner_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAuctionWinnerBinding(bindingComponent, view);
    }
}
