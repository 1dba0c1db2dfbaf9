/*
 * Drives a shared-element enter transition for a screen whose views come from one of four
 * data-binding objects. One setBinding overload must be called before the transition, since the
 * title, banner and view lookups throw without one; setCountView and setExpired opt into mapping
 * the countdown and expiry views. onMapSharedElements drops non-platform names and maps the
 * screen's own views by transition name. onSharedElementStart gives the title the size and padding
 * sent in the launching Intent, and onSharedElementEnd restores the values it measured and re-lays
 * out screen-specific views.
 */
package com.dorlevex.tesjorapp.utils.transition;

import android.app.SharedElementCallback;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlevex.tesjorapp.databinding.ActivityAuctionBidAboutBinding;
import com.dorlevex.tesjorapp.databinding.ActivityAuctionBidBinding;
import com.dorlevex.tesjorapp.databinding.ActivityAuctionWinnerBinding;
import com.dorlevex.tesjorapp.databinding.ItemAuctionBinding;
import com.dorlevex.tesjorapp.utils.fonts.CustomTextView;
import com.dorlevex.tesjorapp.views.auction.AuctionCountdownView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Contract;

public class DetailSharedElementEnterCallback extends SharedElementCallback {

    /**
     * At most one of these four bindings is non-null at a time: each setBinding overload assigns
     * its own and clears the other three, and the getters below pick views from whichever one is
     * set.
     */
    private ActivityAuctionBidAboutBinding bidAboutBinding;
    private ActivityAuctionBidBinding bidBinding;
    private ItemAuctionBinding itemAuctionBinding;
    private ActivityAuctionWinnerBinding winnerBinding;
    /**
     * Only checked for null in onMapSharedElements, as a switch; the view actually mapped comes
     * from the current binding through getExpired.
     */
    private CustomTextView expired;
    /**
     * Like expired, this acts only as a switch; the countdown that gets mapped is the one from the
     * current binding.
     */
    private AuctionCountdownView countView;
    /**
     * Launching Intent; its "FONT_SIZE" and "PADDING_TITLE" extras give the title's starting
     * appearance.
     */
    private final Intent intent;

    /**
     * Title text size in pixels and title padding as laid out on this screen, captured at start
     * and put back at end; targetPadding stays null until onSharedElementStart runs.
     */
    private float targetTextSize;
    private Rect targetPadding;

    public void setExpired(CustomTextView expired) {
        this.expired = expired;
    }

    public void setCountView(AuctionCountdownView countView) {
        this.countView = countView;
    }

    public DetailSharedElementEnterCallback(Intent intent) {
        this.intent = intent;
    }

    /**
     * Records the title's laid-out size and padding as the end state, then applies the starting
     * values from the Intent.
     */
    @Override
    public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
        // Throws NullPointerException when no binding has been set.
        CustomTextView title = getTitle();
        // getTextSize returns pixels, so both this value and the extra are applied with
        // COMPLEX_UNIT_PX to keep the units consistent.
        targetTextSize = title.getTextSize();
        targetPadding = new Rect(title.getPaddingLeft(), title.getPaddingTop(), title.getPaddingRight(), title.getPaddingBottom());
        // With no "FONT_SIZE" extra the default is the current size, so the title starts at its
        // final size and no size change is seen.
        float textSize = intent.getFloatExtra("FONT_SIZE", targetTextSize);
        Rect padding = intent.getParcelableExtra("PADDING_TITLE");
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Without a "PADDING_TITLE" extra the title keeps its own padding.
        if(padding!=null)
        {
            title.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
    }

    @Override
    public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
        CustomTextView title = getTitle();
        // Puts back this screen's own size and padding so the transition ends on the real layout
        // values.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
        // Null only if onSharedElementStart never ran on this callback.
        if(targetPadding!=null)
        {
            title.setPadding(targetPadding.left, targetPadding.top, targetPadding.right, targetPadding.bottom);
        }
        // Each screen re-lays out different views, and the item binding has none to re-lay out.
        // Only one branch can match, since at most one binding is set.
        if(winnerBinding!=null) {
            forceSharedElementLayout(winnerBinding.rlContent);
            forceSharedElementLayout(winnerBinding.btFbShare);
        }
        else if(bidBinding!=null) {
            forceSharedElementLayout(bidBinding.myPoint);
        }
        else if(bidAboutBinding!=null)
        {
            forceSharedElementLayout(bidAboutBinding.btFbShare);
        }
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        // Keeps only platform entries such as "android:status:background"; every other name is
        // removed and replaced below by the transition names of this screen's views.
        List<String> sharedElementsToRemove = mapObsoleteElements(names);
        removeObsoleteElements(names, sharedElements, sharedElementsToRemove);

        mapSharedElement(names, sharedElements, getTitle());
        mapSharedElement(names, sharedElements, getBanner());
        mapSharedElement(names, sharedElements, getView());
        // Both the opt-in field and the binding's view must be non-null. For example, the winner
        // binding has no countdown, so getCountView returns null and nothing is mapped even after
        // setCountView.
        if(countView!=null && getCountView()!=null)
        {
            mapSharedElement(names, sharedElements, getCountView());
        }
        if(expired!=null && getExpired()!=null)
        {
            mapSharedElement(names, sharedElements, getExpired());
        }
    }

    public void setBinding(@NonNull ActivityAuctionWinnerBinding binding) {
        winnerBinding = binding;
        itemAuctionBinding = null;
        bidAboutBinding = null;
        bidBinding = null;
    }

    public void setBinding(@NonNull ItemAuctionBinding binding) {
        winnerBinding = null;
        itemAuctionBinding = binding;
        bidAboutBinding = null;
        bidBinding = null;
    }

    public void setBinding(@NonNull ActivityAuctionBidAboutBinding binding) {
        winnerBinding = null;
        itemAuctionBinding = null;
        bidAboutBinding = binding;
        bidBinding = null;
    }

    public void setBinding(@NonNull ActivityAuctionBidBinding binding) {
        winnerBinding = null;
        itemAuctionBinding = null;
        bidAboutBinding = null;
        bidBinding = binding;
    }

    /**
     * Resolves the title from whichever binding is set. The view getters below follow the same
     * chain: getTitle, getBanner and getView throw when no binding is set, while the others return
     * null.
     */
    private CustomTextView getTitle() {
        if (itemAuctionBinding != null) {
            return itemAuctionBinding.tvTitle;
        }
        else if (winnerBinding != null) {
            return winnerBinding.tvTitle;
        }
        else if (bidAboutBinding != null) {
            return bidAboutBinding.tvTitle;
        }
        else if (bidBinding != null) {
            return bidBinding.tvTitle;
        }
        else {
            throw new NullPointerException("Must set a binding before transitioning.");
        }
    }

    private ImageView getBanner() {
        if (itemAuctionBinding != null) {
            return itemAuctionBinding.ivBackground;
        }
        else if (winnerBinding != null) {
            return winnerBinding.auctionBanner;
        }
        else if (bidAboutBinding != null) {
            return bidAboutBinding.auctionBanner;
        }
        else if (bidBinding != null) {
            return bidBinding.auctionBanner;
        }
        else {
            throw new NullPointerException("Must set a binding before transitioning.");
        }
    }

    private View getView() {
        if (itemAuctionBinding != null) {
            return itemAuctionBinding.view;
        }
        else if (winnerBinding != null) {
            return winnerBinding.view;
        }
        else if (bidAboutBinding != null) {
            return bidAboutBinding.view;
        }
        else if (bidBinding != null) {
            return bidBinding.view;
        }
        else {
            throw new NullPointerException("Must set a binding before transitioning.");
        }
    }

    /**
     * Only the item and winner bindings carry this frame; the bid screens yield null.
     */
    private FrameLayout getWinner() {
        if (itemAuctionBinding != null) {
            return itemAuctionBinding.winner;
        }
        else if (winnerBinding != null) {
            return winnerBinding.winner;
        }
        else {
            return null;
        }
    }

    /**
     * The winner binding has no countdown, so it falls through to null.
     */
    @Nullable
    @Contract(pure = true)
    private AuctionCountdownView getCountView() {
        if (itemAuctionBinding != null) {
            return itemAuctionBinding.cvCountdown;
        }
        else if (bidBinding != null) {
            return bidBinding.cvCountdown;
        }
        else if (bidAboutBinding != null)
        {
            return bidAboutBinding.cvCountdown;
        }
        else {
            return null;
        }
    }

    /**
     * Only the item and bid-about bindings have an expiry label; the others yield null.
     */
    @Nullable
    @Contract(pure = true)
    private CustomTextView getExpired() {
        if (itemAuctionBinding != null) {
            return itemAuctionBinding.tvExpire;
        }
        else if (bidAboutBinding != null) {
            return bidAboutBinding.tvExpire;
        }
        else {
            return null;
        }
    }

    @NonNull
    private List<String> mapObsoleteElements(List<String> names) {
        // Collects the names that lack the "android" prefix, e.g.
        // ["android:navigation:background", "title"] gives ["title"].
        List<String> elementsToRemove = new ArrayList<>(names.size());
        for (String name : names) {
            if (!name.startsWith("android")) {
                elementsToRemove.add(name);
            }
        }
        return elementsToRemove;
    }

    private void removeObsoleteElements(List<String> names, Map<String, View> sharedElements, List<String> elementsToRemove) {
        // Removes each obsolete name from both the name list and the view map so the two stay in
        // step.
        if (elementsToRemove.size() > 0) {
            names.removeAll(elementsToRemove);
            for (String elementToRemove : elementsToRemove) {
                sharedElements.remove(elementToRemove);
            }
        }
    }

    /**
     * Registers the view under its own transition name in both the list and the map; a pair
     * animates only when this name matches the one on the other screen.
     */
    private void mapSharedElement(List<String> names, Map<String, View> sharedElements, View view) {
        String transitionName = view.getTransitionName();
        names.add(transitionName);
        sharedElements.put(transitionName, view);
    }

    private void forceSharedElementLayout(View view) {
        // Measures at the view's current width and height with EXACTLY, then lays it out at its
        // current bounds, so its children are re-positioned while the view itself neither moves
        // nor resizes.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }
}
