/*
 * Binding class for the activity_auction_bid_about layout. It holds typed references to the
 * layout's views and, from an AuctionItemModel, sets the title text and shared-element transition
 * names. mapBindings locates the views once in the constructor. After that, setData marks the
 * binding dirty and requests a rebind, and executeBindings applies the model. A long of dirty bits
 * records what changed: 0x1 for the data variable and 0x2 for a full invalidation, and either bit
 * triggers the same full update. The static inflate and bind methods are the entry points.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.auction.AuctionItemModel;
import com.dorlevex.tesjorapp.utils.fonts.CustomTextView;
import com.dorlevex.tesjorapp.views.auction.AuctionCountdownView;

public class ActivityAuctionBidAboutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to their slot in the bindings array. Slots 0 to 5 are not listed here;
        // those views are picked up by mapBindings without this table.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 6);
        sViewsWithIds.put(R.id.ctlCollapsingToolbar, 7);
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.loading, 9);
        sViewsWithIds.put(R.id.rl_content, 10);
        sViewsWithIds.put(R.id.lbDescription, 11);
        sViewsWithIds.put(R.id.tvDescription, 12);
        sViewsWithIds.put(R.id.lbHowToBid, 13);
        sViewsWithIds.put(R.id.tvHowToBid, 14);
        sViewsWithIds.put(R.id.lbHowToRedeem, 15);
        sViewsWithIds.put(R.id.tvHowToRedeem, 16);
        sViewsWithIds.put(R.id.lbEntryFee, 17);
        sViewsWithIds.put(R.id.tvEntryFee, 18);
        sViewsWithIds.put(R.id.btTermCondition, 19);
        sViewsWithIds.put(R.id.btFbShare, 20);
    }
    @NonNull
    public final android.support.design.widget.AppBarLayout appBar;
    @NonNull
    public final ImageView auctionBanner;
    @NonNull
    public final Button btFbShare;
    @NonNull
    public final Button btTermCondition;
    @NonNull
    public final CollapsingToolbarLayout ctlCollapsingToolbar;
    @NonNull
    public final AuctionCountdownView cvCountdown;
    @NonNull
    public final CustomTextView lbDescription;
    @NonNull
    public final CustomTextView lbEntryFee;
    @NonNull
    public final CustomTextView lbHowToBid;
    @NonNull
    public final CustomTextView lbHowToRedeem;
    @NonNull
    public final ProgressBar loading;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final RelativeLayout rlContent;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final CustomTextView tvDescription;
    @NonNull
    public final CustomTextView tvEntryFee;
    @NonNull
    public final CustomTextView tvExpire;
    @NonNull
    public final CustomTextView tvHowToBid;
    @NonNull
    public final CustomTextView tvHowToRedeem;
    @NonNull
    public final CustomTextView tvTitle;
    @NonNull
    public final View view;
    @Nullable
    private AuctionItemModel mData;

    public ActivityAuctionBidAboutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 21 is the total slot count: the highest index in sViewsWithIds is 20, plus slot 0 for
        // the root.
        final Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.appBar = (android.support.design.widget.AppBarLayout) bindings[6];
        this.auctionBanner = (ImageView) bindings[1];
        // Views in slots 0 to 5 have their tag reset to null once read from the array; views found
        // by id keep their tags.
        this.auctionBanner.setTag(null);
        this.btFbShare = (Button) bindings[20];
        this.btTermCondition = (Button) bindings[19];
        this.ctlCollapsingToolbar = (CollapsingToolbarLayout) bindings[7];
        this.cvCountdown = (AuctionCountdownView) bindings[4];
        this.cvCountdown.setTag(null);
        this.lbDescription = (CustomTextView) bindings[11];
        this.lbEntryFee = (CustomTextView) bindings[17];
        this.lbHowToBid = (CustomTextView) bindings[13];
        this.lbHowToRedeem = (CustomTextView) bindings[15];
        this.loading = (ProgressBar) bindings[9];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rlContent = (RelativeLayout) bindings[10];
        this.toolbar = (Toolbar) bindings[8];
        this.tvDescription = (CustomTextView) bindings[12];
        this.tvEntryFee = (CustomTextView) bindings[18];
        this.tvExpire = (CustomTextView) bindings[5];
        this.tvExpire.setTag(null);
        this.tvHowToBid = (CustomTextView) bindings[14];
        this.tvHowToRedeem = (CustomTextView) bindings[16];
        this.tvTitle = (CustomTextView) bindings[3];
        this.tvTitle.setTag(null);
        this.view = (View) bindings[2];
        this.view.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass fills the views even if setData
        // is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs, so a pending 0x1 is replaced by 0x2, which still falls
                // under the 0x3 mask in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any dirty bit is set, that is, until executeBindings has run after the
            // latest change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is data; any other id returns false as not handled. A value for id 1 that
        // is not an AuctionItemModel throws ClassCastException.
        if (1 == variableId) {
            setData((AuctionItemModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setData(@Nullable AuctionItemModel Data) {
        // Sets bit 0x1, notifies observers of property 1 and schedules a rebind; the views change
        // only when executeBindings runs.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public AuctionItemModel getData() {
        return mData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the constructor passes 0 to super), so field changes
        // never cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and cleared together under the lock, so a change that arrives during
            // this pass sets a fresh bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataName = null;
        com.dorlevex.tesjorapp.model.auction.AuctionItemModel data = mData;
        int dataId = 0;
        java.lang.String cvCountdownAndroidStringTransitionCountviewDataId = null;
        java.lang.String viewAndroidStringTransitionViewDataId = null;
        java.lang.String tvTitleAndroidStringTransitionTitleDataId = null;
        java.lang.String auctionBannerAndroidStringTransitionBannerDataId = null;
        java.lang.String tvExpireAndroidStringTransitionExpiredDataId = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With null data, dataId stays 0 and dataName stays null, so every transition name
                // ends in 0 and the title shows no text.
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
                // read @string/transition_expired + data.id
                tvExpireAndroidStringTransitionExpiredDataId = tvExpire.getResources().getString(R.string.transition_expired) + dataId;
        }
        // Each name is a string resource with the id appended as decimal text: for id 42, the
        // title's name is the transition_title string followed by 42, so different ids give
        // different names.
        if ((dirtyFlags & 0x3L) != 0) {
            
            // setTransitionName exists only from API 21, so older devices skip the names but still
            // get the title text.
            if (getBuildSdkInt() >= 21) {
                this.auctionBanner.setTransitionName(auctionBannerAndroidStringTransitionBannerDataId);
                this.cvCountdown.setTransitionName(cvCountdownAndroidStringTransitionCountviewDataId);
                this.tvExpire.setTransitionName(tvExpireAndroidStringTransitionExpiredDataId);
                this.tvTitle.setTransitionName(tvTitleAndroidStringTransitionTitleDataId);
                this.view.setTransitionName(viewAndroidStringTransitionViewDataId);
            }
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, dataName);
        }
    }
    @NonNull
    public static ActivityAuctionBidAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityAuctionBidAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds this binding in one step, attaching to
        // root only when attachToRoot is true.
        return (ActivityAuctionBidAboutBinding)DataBindingUtil.inflate(inflater, R.layout.activity_auction_bid_about, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityAuctionBidAboutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityAuctionBidAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and never attaches, then hands the new root view to bind.
        return bind(inflater.inflate(R.layout.activity_auction_bid_about, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityAuctionBidAboutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityAuctionBidAboutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root's tag must be exactly this layout's tag string; a view from another layout, or
        // one whose tag was changed, makes bind throw RuntimeException.
        if (!"layout/activity_auction_bid_about_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAuctionBidAboutBinding(bindingComponent, view);
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x2 before the
     * first pass.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
