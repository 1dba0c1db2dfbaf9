package android.databinding;

import android.view.View;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.databinding.ActivityAuctionBidAboutBinding;
import com.dorlevex.tesjorapp.databinding.ActivityAuctionBidBinding;
import com.dorlevex.tesjorapp.databinding.ActivityAuctionWinnerBinding;
import com.dorlevex.tesjorapp.databinding.ItemAuctionBinding;

/**
 * Written by hand in place of what the data-binding compiler generates (it does not run in this
 * build); DataBindingUtil instantiates it by this name. Maps the four binding layouts to their
 * Binding classes, checking the root tag "layout/&lt;name&gt;_0" that each layout carries.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        String name = nameOf(layoutId);
        if (name == null) return null;
        Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if (!("layout/" + name + "_0").equals(tag)) {
            throw new IllegalArgumentException("The tag for " + name + " is invalid. Received: " + tag);
        }
        switch (layoutId) {
            case R.layout.activity_auction_bid:
                return new ActivityAuctionBidBinding(component, view);
            case R.layout.activity_auction_bid_about:
                return new ActivityAuctionBidAboutBinding(component, view);
            case R.layout.activity_auction_winner:
                return new ActivityAuctionWinnerBinding(component, view);
            default:
                return new ItemAuctionBinding(component, view);
        }
    }

    /**
     * None of the four layouts is a merge layout, so there are never several roots to bind.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (views == null || views.length == 0 || nameOf(layoutId) == null) return null;
        if (views[0].getTag() == null) throw new RuntimeException("view must have a tag");
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) return 0;
        switch (tag) {
            case "layout/activity_auction_bid_0":
                return R.layout.activity_auction_bid;
            case "layout/activity_auction_bid_about_0":
                return R.layout.activity_auction_bid_about;
            case "layout/activity_auction_winner_0":
                return R.layout.activity_auction_winner;
            case "layout/item_auction_0":
                return R.layout.item_auction;
            default:
                return 0;
        }
    }

    /**
     * Names of the BR ids: 0 is _all, 1 is data.
     */
    @Override
    public String convertBrIdToString(int id) {
        switch (id) {
            case com.dorlevex.tesjorapp.BR._all:
                return "_all";
            case com.dorlevex.tesjorapp.BR.data:
                return "data";
            default:
                return null;
        }
    }

    private static String nameOf(int layoutId) {
        switch (layoutId) {
            case R.layout.activity_auction_bid:
                return "activity_auction_bid";
            case R.layout.activity_auction_bid_about:
                return "activity_auction_bid_about";
            case R.layout.activity_auction_winner:
                return "activity_auction_winner";
            case R.layout.item_auction:
                return "item_auction";
            default:
                return null;
        }
    }
}
