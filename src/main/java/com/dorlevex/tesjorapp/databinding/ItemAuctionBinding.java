/*
 * Binds an auction list item's views to an AuctionItemModel and pushes the model's values into
 * them. The constructor finds the layout's views, stores typed references to them and marks the
 * binding dirty. setData and invalidateAll set bits in a shared dirty-flag mask and ask for a
 * rebind. executeBindings then reads and clears that mask under a lock, writes the item name into
 * the title and gives six views transition names built from the item id. The static inflate and
 * bind factories create the binding from a new or an existing item_auction view.
 */
package com.dorlevex.tesjorapp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.auction.AuctionItemModel;
import com.dorlevex.tesjorapp.utils.fonts.CustomTextView;

/**
 * The only bindable input is the data variable, and the view-tree fields are fixed once the
 * constructor finishes.
 */
public class ItemAuctionBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views that carry an id but no binding tag get slots 7 to 11 of the array that
        // mapBindings returns, so the constructor can cast them by index. Tagged views fill slots
        // 0 to 6.
        sViewsWithIds.put(R.id.layout_date, 7);
        sViewsWithIds.put(R.id.auction_date, 8);
        sViewsWithIds.put(R.id.auction_min_bid, 9);
        sViewsWithIds.put(R.id.frame, 10);
        sViewsWithIds.put(R.id.highest_bid, 11);
    }
    // views
    @NonNull
    public final com.dorlevex.tesjorapp.views.auction.AuctionDateView auctionDate;
    @NonNull
    public final com.dorlevex.tesjorapp.views.auction.AuctionMinBidView auctionMinBid;
    @NonNull
    public final android.support.v7.widget.CardView cardView;
    @NonNull
    public final com.dorlevex.tesjorapp.views.auction.AuctionCountdownView cvCountdown;
    @NonNull
    public final android.widget.FrameLayout frame;
    @NonNull
    public final com.dorlevex.tesjorapp.views.auction.AuctionHighestBidView highestBid;
    @NonNull
    public final android.widget.ImageView ivBackground;
    @NonNull
    public final android.widget.LinearLayout layoutDate;
    @NonNull
    public final CustomTextView tvExpire;
    @NonNull
    public final CustomTextView tvTitle;
    @NonNull
    public final android.view.View view;
    @NonNull
    public final com.dorlevex.tesjorapp.views.auction.AuctionWinnerView winner;
    // variables
    @Nullable
    private AuctionItemModel mData;
    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor
     * runs invalidateAll. invalidateAll then narrows the mask to 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemAuctionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Twelve slots hold the eleven indexed views plus the root at index 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.auctionDate = (com.dorlevex.tesjorapp.views.auction.AuctionDateView) bindings[8];
        this.auctionMinBid = (com.dorlevex.tesjorapp.views.auction.AuctionMinBidView) bindings[9];
        this.cardView = (android.support.v7.widget.CardView) bindings[0];
        // Clears the binding tag that was used only to locate this view, so the view's tag is free
        // again after mapping.
        this.cardView.setTag(null);
        this.cvCountdown = (com.dorlevex.tesjorapp.views.auction.AuctionCountdownView) bindings[5];
        this.cvCountdown.setTag(null);
        this.frame = (android.widget.FrameLayout) bindings[10];
        this.highestBid = (com.dorlevex.tesjorapp.views.auction.AuctionHighestBidView) bindings[11];
        this.ivBackground = (android.widget.ImageView) bindings[1];
        this.ivBackground.setTag(null);
        this.layoutDate = (android.widget.LinearLayout) bindings[7];
        this.tvExpire = (CustomTextView) bindings[6];
        this.tvExpire.setTag(null);
        this.tvTitle = (CustomTextView) bindings[3];
        this.tvTitle.setTag(null);
        this.view = (android.view.View) bindings[2];
        this.view.setTag(null);
        this.winner = (com.dorlevex.tesjorapp.views.auction.AuctionWinnerView) bindings[4];
        this.winner.setTag(null);
        // Links this binding to the root view so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // Forces a first binding pass, so transition names and the title are set even if setData
        // is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is plain assignment, not OR, and it sets only bit 0x2. executeBindings
                // tests the mask 0x3, so either this bit or the data bit triggers a full pass. A
                // pass run before setData sees null data, so dataId is 0 and the title is null.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, whether it came from data or from the initial
            // invalidate.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Variable id 1 is the data variable. For any other id the method returns false, which
            // tells the caller that the variable was not handled here.
            if (1 == variableId) {
                setData((AuctionItemModel) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setData(@Nullable AuctionItemModel Data) {
        this.mData = Data;
        synchronized(this) {
            // Bit 0x1 records that data changed. It is ORed in so that a pending 0x2 bit is kept.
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
        // No observable fields are registered, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and zeroed inside one lock. A setData call that arrives during the
        // pass sets fresh bits, and those bits schedule the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String tvTitleAndroidStringTransitionTitleDataId = null;
        java.lang.String cvCountdownAndroidStringTransitionCountviewDataId = null;
        java.lang.String winnerAndroidStringTransitionWinnerDataId = null;
        java.lang.String ivBackgroundAndroidStringTransitionBannerDataId = null;
        java.lang.String tvExpireAndroidStringTransitionExpiredDataId = null;
        java.lang.String dataName = null;
        int dataId = 0;
        com.dorlevex.tesjorapp.model.auction.AuctionItemModel data = mData;
        java.lang.String viewAndroidStringTransitionViewDataId = null;

        // Each transition name is a string resource with the item id appended. For example, id 42
        // gives the transition_title text followed by "42". With null data the id stays 0, so
        // every name ends in "0".
        if ((dirtyFlags & 0x3L) != 0) {
            if(data != null) {
                dataId = data.getId();
                dataName = data.getName();
            }

                cvCountdownAndroidStringTransitionCountviewDataId = cvCountdown.getResources().getString(R.string.transition_countview) + dataId;
                viewAndroidStringTransitionViewDataId = view.getResources().getString(R.string.transition_view) + dataId;
                tvTitleAndroidStringTransitionTitleDataId = tvTitle.getResources().getString(R.string.transition_title) + dataId;
                winnerAndroidStringTransitionWinnerDataId = winner.getResources().getString(R.string.transition_winner) + dataId;
                ivBackgroundAndroidStringTransitionBannerDataId = ivBackground.getResources().getString(R.string.transition_banner) + dataId;
                tvExpireAndroidStringTransitionExpiredDataId = tvExpire.getResources().getString(R.string.transition_expired) + dataId;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // setTransitionName exists only from API 21. Older devices skip the names but still
            // get the title text below.
            if (getBuildSdkInt() >= 21) {
                // api target 21

                cvCountdown.setTransitionName(cvCountdownAndroidStringTransitionCountviewDataId);
                ivBackground.setTransitionName(ivBackgroundAndroidStringTransitionBannerDataId);
                tvExpire.setTransitionName(tvExpireAndroidStringTransitionExpiredDataId);
                tvTitle.setTransitionName(tvTitleAndroidStringTransitionTitleDataId);
                view.setTransitionName(viewAndroidStringTransitionViewDataId);
                winner.setTransitionName(winnerAndroidStringTransitionWinnerDataId);
            }
            // When data is null, dataName stays null and the title text is set to null.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, dataName);
        }
    }
    /**
     * Uses the default binding component. It is otherwise the same as the four-argument overload.
     */
    public static ItemAuctionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemAuctionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil resolves the item_auction layout to this binding class, and attachToRoot
        // decides whether the new view is added to root.
        return DataBindingUtil.<ItemAuctionBinding>inflate(inflater, R.layout.item_auction, root, attachToRoot, bindingComponent);
    }
    public static ItemAuctionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemAuctionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The view is inflated with no parent and left unattached, then handed to bind, which
        // checks its tag.
        return bind(inflater.inflate(R.layout.item_auction, null, false), bindingComponent);
    }
    public static ItemAuctionBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemAuctionBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the tag "layout/item_auction_0". Any other view, including one with
        // a null tag, throws instead of being bound.
        if (!"layout/item_auction_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemAuctionBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
