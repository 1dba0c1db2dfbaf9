/*
 * Shows a mixed list of booking-history and coin-history entries in a RecyclerView, grouped under
 * sticky month/year headers. The list comes in through addItemList. getItemViewType picks view
 * type 1 or 2 from each item's runtime class, and onCreateViewHolder and onBindViewHolder use that
 * type to inflate and fill a merchant row or a coin row. getHeaderId groups rows by created date,
 * and onBindHeaderViewHolder colours each header from a counter that advances on every header
 * bind. Merchant rows switch layout on the type field (3 or 4); in type 3 they nest a second
 * RecyclerView of sub-items. Clicks on merchant rows go to the registered OnItemClickListener with
 * the row's adapter position.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.bookinghistories;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.dorlevex.tesjorapp.fragment.model.tesjorcoin.CoinHistoryItem;
import com.dorlevex.tesjorapp.model.realms.CityRealmObject;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.utils.CodeTableHelper;
import com.dorlevex.tesjorapp.utils.ImageSizeSML;
import com.dorlevex.tesjorapp.utils.NumberFormat;
import com.dorlevex.tesjorapp.utils.Utils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class HistoryBaseAdapter extends RecyclerView.Adapter
        implements StickyRecyclerHeadersAdapter {

    private Context mContext;
    /**
     * The rows on screen, holding a mix of CoinHistoryItem and BookingHistoryItem. addItemList
     * replaces this reference outright, so the caller's list is what gets displayed.
     */
    private List<Object> itemList = new ArrayList<>();
    /**
     * Filled as a side effect of getItemViewType, not by addItemList, so it holds only coin items
     * whose view type has been asked for so far.
     */
    private List<CoinHistoryItem> coinItemList = new ArrayList<>();
    private List<BookingHistoryItem> bookingHistoryItemList = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Stays null until setOnItemClickListener is called; until then, row clicks are ignored.
     */
    OnItemClickListener itemClickListener;
    /**
     * Selects the merchant-row layout. 3 shows the price and sub-items (setupSavedBooking), 4
     * shows the tick only (setupBookingHistory), and any other value leaves the row's visibility
     * as inflated.
     */
    int type = 3;

    /**
     * Cycles through 0..11 as headers are bound. The colour therefore follows how many headers
     * have been bound, not the item's month.
     */
    private int headerColorIndex = 0;

    public HistoryBaseAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public List<Object> getItemList() {
        return itemList;
    }

    /**
     * Does not notify the RecyclerView, so callers need a notify call before the new list shows.
     */
    public void addItemList(List<Object> list) {
        itemList = list;
    }

    @Override
    public long getHeaderId(int position) {
        long id = 0;

        if (getItemList().get(position) instanceof CoinHistoryItem) {
            id = ((CoinHistoryItem) getItemList().get(position)).getLongCreatedDate();
        } else {
            BookingHistoryItem item = (BookingHistoryItem) getItemList().get(position);
            id = item.getLongCreatedDate();
        }

        return id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View header_view;
        header_view = inflater.inflate(R.layout.layout_header_item, parent, false);
        return new HeaderViewHolder(header_view);
    }

    @Override
    public int getItemViewType(int position) {
        int value = -1;

        if (itemList.get(position) instanceof BookingHistoryItem) {
            if (!bookingHistoryItemList.contains(itemList.get(position))) {
                bookingHistoryItemList.add((BookingHistoryItem) itemList.get(position));
            }
            value = 1;
        } else if (itemList.get(position) instanceof CoinHistoryItem) {
            if (!coinItemList.contains(itemList.get(position))) {
                coinItemList.add((CoinHistoryItem) itemList.get(position));
            }
            value = 2;
        }

        return value;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        String year = "";
        String month = "";
        HeaderViewHolder viewHolder = (HeaderViewHolder) viewholder;

        if (itemList.get(position) instanceof CoinHistoryItem) {
            CoinHistoryItem c = (CoinHistoryItem) itemList.get(position);

            if (c.getYear() != null) {
                year = c.getYear();
            }

            if (c.getMonth() != null) {
                month = c.getMonth();
            }
        } else if (itemList.get(position) instanceof BookingHistoryItem) {
            BookingHistoryItem h = (BookingHistoryItem) itemList.get(position);

            if (h.getYear() != null) {
                year = h.getYear();
            }

            if (h.getMonth() != null) {
                month = h.getMonth();
            }
        }


        // Advances before use, so the first header gets index 1; at 12 it wraps to 0. For example,
        // the 12th header bound gets 0 and the 13th gets 1.
        headerColorIndex++;

        if (headerColorIndex == 12) {
            headerColorIndex = 0;
        }

        viewHolder.txtHeaderMonth.setText(month);
        viewHolder.txtHeaderYear.setText(year);
        viewHolder.framelayoutHeader.setBackgroundColor(Color.parseColor(Utils.generateColorByMonths(headerColorIndex)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == 1) {
            View v = inflater.inflate(R.layout.save_order_item, parent, false);
            holder = new MerchantViewHolder(v);

        } else if (viewType == 2) {
            holder = new TesjorCoinHistoryViewHolder(inflater.inflate(R.layout.layout_history_coin_item,
                    parent, false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder Holder, int position) {
        if (Holder.getItemViewType() == 1) {
            MerchantViewHolder holder = (MerchantViewHolder) Holder;
            BookingHistoryItem item = (BookingHistoryItem) getItemList().get(position);
            // The date strip is shown only on items flagged with isShowDate.
            holder.linearlayout_date.setVisibility(((item.isShowDate())? View.VISIBLE : View.GONE));
            holder.text_date.setText(item.getDate());

            // The merchant info is used without a null check, so every booking item needs one.
            MerchantInfo m = item.getMerchantInfo();

            //handle items view
            setupViewSavedOrBookingHistory(holder, m.getSubItemsList());

            holder.text_itemsprice.setText(NumberFormat.format(m.getTotalOriginalAmt()));

            //set merchant data
            if (m.getLogoUrl() != null) {
                // The placeholder and the error image are both the default logo.
                Glide.with(mContext).load(ImageSizeSML.toSmallSize(m.getLogoUrl()))
                    .placeholder(R.mipmap.ic_default_logo).error(R.mipmap.ic_default_logo)
                    .into(holder.imgMerchantLogo);

            } else {
                // Loading null still goes through Glide, so the image view gets the default logo
                // instead of keeping a previous merchant's logo.
                Glide.with(mContext).load((String) null)
                    .placeholder(R.mipmap.ic_default_logo).error(R.mipmap.ic_default_logo)
                    .into(holder.imgMerchantLogo);
            }

            //set merchant type value into view
            if (m.getMenuCategory() != null) {
                String tmp = "";
                // split takes a regex, so the pipe is escaped; an unescaped | would match the
                // empty string and split between every character.
                String[] mCuisineCode = m.getMenuCategory().split("\\|");

                for (String aMCuisineCode : mCuisineCode) {
                    // Each category code is looked up in the code table under "menu_category_cd",
                    // and every result is followed by "  |  ".
                    tmp += CodeTableHelper.getStringItemValue(mContext, "menu_category_cd",
                            aMCuisineCode, aMCuisineCode) + "  |  ";
                }

                // Removes the last three characters of the final separator. For example, codes
                // "A|B" that map to X and Y give "X  |  Y  |  ", which becomes "X  |  Y  ".
                holder.txtMerchantType.setText(tmp.substring(0, tmp.length() - 3));
            }

            if (m.getMerchantName() != null) {
                holder.txtMerchantName.setText(m.getMerchantName());
            }

            // A city id of -1 skips the lookup, and the location text is left as it was.
            if (-1 != m.getCityId()) {
                try {
                    CityRealmObject c = RealmHelper.with(mContext).getCityByIdQuery(m.getCityId());
                    holder.txtMerchantLocation.setText(c.getCity_name());
                } catch (Exception e) {
                    // A failed city lookup is only logged, so the row still binds without a
                    // location.
                    Log.w("SaveOrderAdapter", "error>> " + e.getMessage());
                }
            }

        } else if (Holder.getItemViewType() == 2) {
            TesjorCoinHistoryViewHolder coinViewHolder = (TesjorCoinHistoryViewHolder) Holder;
            configureCoinHistoryHolder(coinViewHolder, position);
        }
    }

    /**
     * Fills a coin row from the CoinHistoryItem at this position. Each field is set only when it
     * is present, and the transaction message also picks the colour of the balance amount.
     */
    private void configureCoinHistoryHolder(TesjorCoinHistoryViewHolder holder,
                                            int position) {
        CoinHistoryItem t = (CoinHistoryItem) getItemList().get(position);
        holder.linearlayout_date.setVisibility(((t.isShowDate())? View.VISIBLE : View.GONE));
        holder.text_date.setText(t.getDate());
        String msg = t.getMessage();
        String balanceAmt = t.getBalanceAmt();
        String createdDate = t.getCreatedDate();
        String balanceLogMsg = t.getBalanceLogMsg();
        String transactionMsg = t.getTransactionMsg();

        // Treats both a null reference and the literal text "null" as missing.
        if ((msg != null) && !msg.equalsIgnoreCase("null")) {
            holder.text_msg.setText(msg);
        }

        if ((balanceAmt != null) && !balanceAmt.equalsIgnoreCase("null")) {
            holder.text_balance_amt.setText(balanceAmt);
        }

        if ((balanceLogMsg != null) && !balanceLogMsg.equalsIgnoreCase("null")) {
            holder.text_transaction_method.setText(balanceLogMsg);
        }

        if ((transactionMsg != null) && !transactionMsg.equalsIgnoreCase("null")) {
            // "transfer" and "paid", matched without regard to case, turn the amount red; any
            // other message turns it black. The colour is left unchanged when the message is
            // missing.
            if (transactionMsg.equalsIgnoreCase("transfer") || transactionMsg.equalsIgnoreCase("paid")) {
                holder.text_balance_amt.setTextColor(Color.RED);
            } else {
                holder.text_balance_amt.setTextColor(Color.BLACK);
            }

            holder.text_transaction_msg.setText(transactionMsg);
        }

        if (createdDate != null) {
            // A 12-hour clock with an AM/PM marker, so a created time of 14:05 shows as "02:05
            // PM".
            DateFormat outputFormat = new SimpleDateFormat("hh:mm a");
            String time = outputFormat.format(Utils.fromStringToDate(createdDate));
            holder.text_created_time.setText(time);
        }
    }

    private void setupViewSavedOrBookingHistory(MerchantViewHolder holder,
                                                List<SubItemModel> list) {
        // Sub-items appear only in type 3, where every bind builds a fresh adapter that replaces
        // the one made in the holder constructor. A null list empties the previous adapter.
        if (getType() == 3) {
            setupSavedBooking(holder);

            if (list != null) {
                holder.adapter = new MerchantViewHolderAdapter(mContext);
                holder.adapter.addList(list);
                holder.recyclerview_subitems.setAdapter(holder.adapter);
                holder.adapter.notifyDataSetChanged();
            } else {
                holder.adapter.addList(new ArrayList<SubItemModel>());
            }
        } else if (getType() == 4) {
            setupBookingHistory(holder);
        }
    }

    /**
     * Booking-history look: the tick is shown, while the dots, the price and the sub-items block
     * are hidden.
     */
    private void setupBookingHistory(MerchantViewHolder holder) {
        holder.image_tick.setVisibility(View.VISIBLE);
        holder.image_dots.setVisibility(View.GONE);
        holder.framelayout_itemsprice.setVisibility(View.GONE);
        holder.framelayout_savedbooking.setVisibility(View.GONE);
    }

    /**
     * Saved-booking look: the exact reverse of setupBookingHistory, with the tick hidden and the
     * dots, price and sub-items shown.
     */
    private void setupSavedBooking(MerchantViewHolder holder) {
        holder.image_tick.setVisibility(View.GONE);
        holder.image_dots.setVisibility(View.VISIBLE);
        holder.framelayout_itemsprice.setVisibility(View.VISIBLE);
        holder.framelayout_savedbooking.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Holds only the booking items whose view type has been requested so far, which in practice
     * means the rows that have been laid out.
     */
    public List<BookingHistoryItem> getBookingHistoryItemList() {
        return bookingHistoryItemList;
    }

    /**
     * The merchant row holder for view type 1. Inside this adapter it shadows the top-level
     * MerchantViewHolder and adds the nested sub-items list and click handling.
     */
    private class MerchantViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView txtMerchantName;
        ImageView imgMerchantLogo;
        TextView txtMerchantType;
        TextView txtMerchantLocation;

        ImageView image_tick;

        ImageView image_dots;

        FrameLayout framelayout_itemsprice;
        TextView text_itemsprice;

        FrameLayout framelayout_savedbooking;
        RecyclerView recyclerview_subitems;

        public MerchantViewHolderAdapter adapter;

        LinearLayout linearlayout_date;
        TextView text_date;

        MerchantViewHolder(View itemView) {
            super(itemView);

            txtMerchantName = (TextView) itemView.findViewById(R.id.merchant_name);
            imgMerchantLogo = (ImageView) itemView.findViewById(R.id.merchantlogo);
            txtMerchantType = (TextView) itemView.findViewById(R.id.restaurant_item_Text_Res_Type);
            txtMerchantLocation = (TextView) itemView.findViewById(R.id.restaurant_item_Text_Location);
            image_tick = (ImageView) itemView.findViewById(R.id.tick);
            image_dots = (ImageView) itemView.findViewById(R.id.dots);
            framelayout_itemsprice = (FrameLayout) itemView.findViewById(R.id.layout_items_price);
            text_itemsprice = (TextView) itemView.findViewById(R.id.items_price);
            framelayout_savedbooking = (FrameLayout) itemView.findViewById(R.id.layout_savedbooking);
            recyclerview_subitems = (RecyclerView) itemView.findViewById(R.id.sub_items_rcl);
            recyclerview_subitems.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // Gives the holder an adapter from the start, so a null sub-item list on the first
            // bind has an adapter to clear.
            adapter = new MerchantViewHolderAdapter(mContext);

            linearlayout_date = (LinearLayout) itemView.findViewById(R.id.layout_date);
            text_date = (TextView) itemView.findViewById(R.id.datetext);

            itemView.setOnClickListener(this);
            // Both the whole row and the dots icon report the same position; the listener can tell
            // them apart by the View it receives.
            image_dots.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the adapter is
                // updating, and that value is passed on unchanged.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Lists one merchant's sub-items inside a booking row. Each sub-item's banner image and name
     * are bound, and the quantity is added to the name when it is above one.
     */
    private class MerchantViewHolderAdapter
            extends RecyclerView.Adapter<MerchantSubItemsViewHolder> {
        private List<SubItemModel> modelList = new ArrayList<>();
        private Context context;

        MerchantViewHolderAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the given list by reference and refreshes all of its rows.
         */
        void addList(List<SubItemModel> list) {
            this.modelList = list;
            notifyDataSetChanged();
        }

        @Override
        public MerchantSubItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.layout_sub_items_saved_booking, parent, false);
            // Tags each sub-item view with the adapter that created it.
            view.setTag(this);
            return new MerchantSubItemsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MerchantSubItemsViewHolder holder, int position) {
            SubItemModel m = modelList.get(position);
            SubItemModel.Banner banner  = m.getBanner();

            if (banner != null) {
                // The image address is the banner URL joined directly to the file name, then
                // passed to ImageSizeSML.toSmallSize. When there is no banner, no image is loaded.
                String photo = banner.getUrl() + banner.getFileName();
                Glide.with(context).load(ImageSizeSML.toSmallSize(photo))
                        .into(holder.image_item);
            }

            String itemname = m.getItemName();

            // For example, "Latte" with a quantity of 3 is shown as "Latte (3)"; a quantity of 1
            // or less shows only the name.
            if (m.getTotalQty() > 1) {
               itemname += " ("+m.getTotalQty()+")";
            }

            holder.text_item.setText(itemname);
        }

        @Override
        public int getItemCount() {
            return modelList.size();
        }
    }

    class MerchantSubItemsViewHolder extends RecyclerView.ViewHolder {
        private ImageView image_item;
        private TextView text_item;

        MerchantSubItemsViewHolder(View itemView) {
            super(itemView);
            image_item = (ImageView) itemView.findViewById(R.id.img_item);
            text_item = (TextView) itemView.findViewById(R.id.txt_item);
        }
    }

    /**
     * The coin row holder for view type 2. It finds its views once, and configureCoinHistoryHolder
     * writes into them.
     */
    private class TesjorCoinHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView text_msg;
        TextView text_balance_amt;
        TextView text_created_time;
        TextView text_transaction_msg;
        TextView text_transaction_method;
        LinearLayout linearlayout_date;
        TextView text_date;

        TesjorCoinHistoryViewHolder(View itemView) {
            super(itemView);
            text_msg = (TextView) itemView.findViewById(R.id.msg_title);
            text_balance_amt = (TextView) itemView.findViewById(R.id.balance_amt);
            text_created_time = (TextView) itemView.findViewById(R.id.created_time);
            text_transaction_msg = (TextView) itemView.findViewById(R.id.transaction_msg);
            text_transaction_method = (TextView) itemView.findViewById(R.id.transaction_method);
            linearlayout_date = (LinearLayout) itemView.findViewById(R.id.layout_date);
            text_date = (TextView) itemView.findViewById(R.id.datetext);
        }
    }

    /**
     * Receives the clicked View and the row's adapter position, which callers can use to index
     * getItemList().
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
