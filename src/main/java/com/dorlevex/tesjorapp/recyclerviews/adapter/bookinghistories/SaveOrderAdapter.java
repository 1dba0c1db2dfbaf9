/*
 * Shows a list of BookingHistoryItem rows in a RecyclerView, with sticky headers that show the
 * year and month. The type field picks one of two modes. Type 3 shows saved orders with a price, a
 * dots icon and a nested list of sub-items; type 4 shows booking history with a tick. The host
 * supplies the list, the type and a click listener, and RecyclerView then calls the create and
 * bind methods. The sticky-headers library asks for getHeaderId and the header view holders at the
 * same positions. Once a progress row is bound, its holder is kept so showProgressBar and
 * hideProgressBar can switch its spinner on and off.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.bookinghistories;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.model.bookinghistories.BookingHistoryItem;
import com.dorlevex.tesjorapp.fragment.model.bookinghistories.MerchantInfo;
import com.dorlevex.tesjorapp.fragment.model.bookinghistories.SubItemModel;
import com.dorlevex.tesjorapp.helper.ImageHelper;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.notification.NotificationProgressViewHolder;
import com.dorlevex.tesjorapp.utils.CodeTableHelper;
import com.dorlevex.tesjorapp.utils.ImageSizeSML;
import com.dorlevex.tesjorapp.utils.Utils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * StiCkyRecyclerView Headers
 */

public class SaveOrderAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter{
    private List<BookingHistoryItem> bookingHistoryItemList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Set only when a progress row is bound; until then it is null, and showProgressBar and
     * hideProgressBar do nothing.
     */
    private NotificationProgressViewHolder mHolderProgressbar;
    OnItemClickListener itemClickListener;
    /**
     * Row mode read on every bind: 3 (the default) or 4; any other value leaves the mode-specific
     * views and the sub-items of a row untouched.
     */
    int type = 3 ;

    /**
     * View type of the progress row; merchant rows use 1.
     */
    private final int PROGRESS_BAR = 0;

    public SaveOrderAdapter(Context context){
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    //this is type saved order or booking history
    public void setType(int type) {
        this.type = type;
    }
    public int getType(){
        return  type;
    }
    public List<BookingHistoryItem> getBookingHistoryItemList() {
        return bookingHistoryItemList;
    }

    /**
     * Keeps the caller's list reference instead of copying or appending, and does not notify, so
     * the caller must call a notify method before the change shows.
     */
    public void addBookingHistoryItemList(List<BookingHistoryItem> bookingHistoryItemList) {
        this.bookingHistoryItemList = bookingHistoryItemList;
    }

    @Override
    public int getItemViewType(int position) {
        // Only a position equal to the list size maps to PROGRESS_BAR; every other position gets
        // the merchant row type 1.
        return (position == bookingHistoryItemList.size())?PROGRESS_BAR : 1;
    }

    @Override
    public long getHeaderId(int position) {
        // The sticky-headers library puts one header over each run of adjacent items with equal
        // ids, so items with the same created-date value share a header only when they sit next to
        // each other.
        return getBookingHistoryItemList().get(position).getLongCreatedDate();
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View headerView = inflater.inflate(R.layout.layout_header_item, parent, false);
            return new HeaderViewHolder(headerView);
    }

    /**
     * Counts header binds, not months: each bind takes the next of 12 colours and then wraps, so
     * the 13th bind reuses index 0, and a header bound again after scrolling can get another
     * colour.
     */
    private int headerColorIndex = 0;
    @Override
    public void onBindHeaderViewHolder(android.support.v7.widget.RecyclerView.ViewHolder viewholder, int position) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) viewholder;
            BookingHistoryItem h = bookingHistoryItemList.get(position);

            // A null year or month leaves whatever text the recycled header holder already shows.
            if(h.getYear() != null ) viewHolder.txtHeaderYear.setText(h.getYear());
            if(h.getMonth() != null ) viewHolder.txtHeaderMonth.setText(h.getMonth());
            viewHolder.framelayoutHeader.setBackgroundColor(Color.parseColor(Utils.generateColorByMonths(headerColorIndex)));

            headerColorIndex++;
            if(headerColorIndex == 12){
                headerColorIndex = 0;
            }
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        android.support.v7.widget.RecyclerView.ViewHolder holder;

        if (viewType == PROGRESS_BAR) {
            holder = new NotificationProgressViewHolder(inflater.inflate(R.layout.layout_notification_progress_view, parent, false));
        }else {
            View v = inflater.inflate(R.layout.save_order_item, parent, false);
            holder = new MerchantViewHolder(v);
        }
            return holder;
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder viewHolder, int position) {

        if(viewHolder instanceof NotificationProgressViewHolder){
            // Remembered so showProgressBar and hideProgressBar can reach the spinner later; a
            // later progress bind replaces it.
            mHolderProgressbar = (NotificationProgressViewHolder)viewHolder;
        }else {
            MerchantViewHolder holder = (MerchantViewHolder)viewHolder;
            BookingHistoryItem item = getBookingHistoryItemList().get(position);

            // The date strip is shown only for items flagged with isShowDate.
            holder.linearlayout_date.setVisibility(item.isShowDate()?View.VISIBLE : View.GONE);
            holder.text_date.setText(item.getDate());

            MerchantInfo m = item.getMerchantInfo();

            List<SubItemModel> list = m.getSubItemsList();
            setupViewSavedOrBookingHistory(holder,list);

            // Locale.US keeps a dot as the decimal separator on any device locale; for example
            // 12.5 becomes "$12.50".
            holder.text_itemsprice.setText(String.format(Locale.US,"$%.2f",m.getTotalOriginalAmt()));

            if(m.getLogoUrl() != null){
                ImageHelper.loadImage(mContext, ImageSizeSML.toSmallSize( m.getLogoUrl()) , holder.imgMerchantLogo);
            }else {
                ImageHelper.loadImage(mContext, null, holder.imgMerchantLogo);
            }
            // get cuisine name from codeTable
            if(m.getMenuCategory() != null) {
                String tmp = "";
                // split takes a regex, so the pipe is escaped; trailing empty pieces are dropped,
                // so "A|" yields just "A".
                String[] mCuisineCode = m.getMenuCategory().split("\\|");
                for (String aMCuisineCode : mCuisineCode) {
                    // Each code is looked up in the menu_category_cd table, with the code itself
                    // passed as the default value, and a five-character separator of two spaces, a
                    // pipe and two spaces follows it.
                    tmp += CodeTableHelper.getStringItemValue(mContext, "menu_category_cd", aMCuisineCode, aMCuisineCode) + "  |  ";
                }
                // Cutting the last 3 characters removes the final pipe and the two spaces after it
                // but keeps the two spaces before it, so lookups Thai and Pizza give "Thai  |
                // Pizza  "; a result that is blank once trimmed shows N/A.
                holder.txtMerchantType.setText(tmp.substring(0, tmp.length() - 3).trim ().equals("") ? "N/A" : tmp.substring(0, tmp.length() - 3));
            }
            // A null name, like a null menu category, leaves that text view unchanged on this
            // bind.
            if(m.getMerchantName() != null){
                holder.txtMerchantName.setText(m.getMerchantName());
            }
            holder.txtMerchantLocation.setText(m.getLocationName());
        }
    }

    private void setupViewSavedOrBookingHistory(MerchantViewHolder holder, List<SubItemModel> list) {
        if (getType() == 3) { //this is saved order
            setupSavedBooking(holder);
            if(list != null){
                // A new sub-adapter is built on every bind, replacing the one made in the holder
                // constructor. When the list is null, the holder's sub-adapter is emptied.
                holder.adapter = new MerchantViewHolderAdapter(mContext);
                holder.adapter.addList(list);
                holder.recyclerview_subitems.setAdapter(holder.adapter);
                holder.adapter.notifyDataSetChanged();
            }else {
                // addList notifies this sub-adapter, which clears the visible rows only if it is
                // the one attached to the RecyclerView.
                holder.adapter.addList(new ArrayList<SubItemModel>());
            }
        }else if (getType() == 4) { // this is booking history
            // Booking history rows never touch the nested sub-item list.
            setupBookingHistory(holder);
        }
    }

    private void setupBookingHistory(MerchantViewHolder holder) {
        // Both modes set the same four views, so a holder recycled from the other mode is fully
        // reset.
        holder.image_tick.setVisibility(View.VISIBLE);

        holder.image_dots.setVisibility(View.GONE);
        holder.framelayout_itemsprice.setVisibility(View.GONE);
        holder.framelayout_savedbooking.setVisibility(View.GONE);
    }

    private void setupSavedBooking(MerchantViewHolder holder) {
        holder.image_tick.setVisibility(View.GONE);

        holder.image_dots.setVisibility(View.VISIBLE);
        holder.framelayout_itemsprice.setVisibility(View.VISIBLE);
        holder.framelayout_savedbooking.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the row's space; nothing happens unless the spinner is
     * visible.
     */
    public void hideProgressBar() {
        if (mHolderProgressbar != null && mHolderProgressbar.progressbar_loadmore.getVisibility() == View.VISIBLE) {
            mHolderProgressbar.progressbar_loadmore.setVisibility(View.INVISIBLE);
        }
    }
    public void showProgressBar(){
        // Only an INVISIBLE spinner is shown again; one that is GONE stays hidden.
        if (mHolderProgressbar != null && mHolderProgressbar.progressbar_loadmore.getVisibility() == View.INVISIBLE) {
            mHolderProgressbar.progressbar_loadmore.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return bookingHistoryItemList.size();
    }

    /**
     * Holds the views of one merchant row; clicks on the whole row and on the dots icon both go to
     * itemClickListener, which can tell them apart by the view it receives.
     */
    public class MerchantViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder implements View.OnClickListener {


        public TextView txtMerchantName;

        public ImageView imgMerchantLogo;

        public TextView txtMerchantType;

        public TextView txtMerchantLocation;

        public ImageView image_tick;

        public ImageView image_dots;

        public FrameLayout framelayout_itemsprice;

        public TextView text_itemsprice;

        public FrameLayout framelayout_savedbooking;

        public RecyclerView recyclerview_subitems;

        public MerchantViewHolderAdapter adapter;

        public LinearLayout linearlayout_date;

        public TextView text_date;

        public MerchantViewHolder(View itemView) {
            super(itemView);

            txtMerchantName = (TextView) itemView.findViewById(R.id.merchant_name);

            imgMerchantLogo = (ImageView) itemView.findViewById(R.id.merchantlogo);

            txtMerchantType = (TextView) itemView.findViewById(R.id.restaurant_item_Text_Res_Type);

            txtMerchantLocation = (TextView) itemView.findViewById(R.id.restaurant_item_Text_Location);

            image_tick = (ImageView) itemView.findViewById(R.id.tick);

            image_dots = (ImageView) itemView.findViewById(R.id.dots);

            framelayout_itemsprice = (FrameLayout)itemView.findViewById(R.id.layout_items_price);

            text_itemsprice = (TextView)itemView.findViewById(R.id.items_price);

            framelayout_savedbooking = (FrameLayout)itemView.findViewById(R.id.layout_savedbooking);

            recyclerview_subitems = (RecyclerView)itemView.findViewById(R.id.sub_items_rcl);
            // The layout manager is set once here, while the adapter can be swapped on each bind.
            recyclerview_subitems.setLayoutManager(new LinearLayoutManager(itemView.getContext()));

            // Starts empty and is not attached to the RecyclerView; a saved-order bind with
            // sub-items attaches a new adapter instead.
            adapter = new MerchantViewHolderAdapter(mContext);

            linearlayout_date = (LinearLayout)itemView.findViewById(R.id.layout_date);

            text_date = (TextView)itemView.findViewById(R.id.datetext);

            itemView.setOnClickListener(this);

            image_dots.setOnClickListener(this);

        }
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while layout updates
                // are pending, so the listener can receive -1.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
    /**
     * Renders the SubItemModel list of one saved order inside its merchant row, one image and name
     * per sub-item.
     */
    public class MerchantViewHolderAdapter extends RecyclerView.Adapter<MerchantSubItemsViewHolder> {

        private List<SubItemModel> modelList = new ArrayList<>();
        private Context context;

        public MerchantViewHolderAdapter(Context context) {
            this.context = context;
        }

        public void addList(List<SubItemModel> list) {
            // Keeps the given list reference and notifies at once.
            modelList = list;
            notifyDataSetChanged();
        }

        @Override
        public MerchantSubItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view  = LayoutInflater.from(this.context).inflate(R.layout.layout_sub_items_saved_booking, parent, false);
            // Each sub-item view carries the adapter that created it as its tag.
            view.setTag(this);
            return new MerchantSubItemsViewHolder(view);
        }
        @Override
        public void onBindViewHolder(MerchantSubItemsViewHolder holder, int position) {
            SubItemModel m = modelList.get(position);
            SubItemModel.Banner banner = m.getBanner();
            if(banner != null){
                // The image address is the banner URL followed directly by the file name; without
                // a banner the recycled image is left as it was.
                String photo = banner.getUrl() + banner.getFileName();
                Glide.with(context).load(ImageSizeSML.toSmallSize( photo)).into(holder.image_item);
            }
            String itemname =  m.getItemName();
            // Quantities above 1 are appended, so "Soup" with 3 becomes "Soup (3)", and a quantity
            // of 1 shows only "Soup".
            if(m.getTotalQty() > 1 ){
                itemname += " (" + m.getTotalQty() + ")";
            }
            holder.text_item.setText( itemname);
        }
        @Override
        public int getItemCount() {
            return modelList.size();
        }
    }

    public class MerchantSubItemsViewHolder  extends android.support.v7.widget.RecyclerView.ViewHolder{

        private ImageView image_item;

        private TextView text_item;

        public MerchantSubItemsViewHolder(View itemView) {
            super(itemView);
            image_item = (ImageView)itemView.findViewById(R.id.img_item);
            text_item = (TextView)itemView.findViewById(R.id.txt_item);
        }
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }
    public interface OnItemClickListener  {
        public void onItemClick(View view , int position);
    }
}
