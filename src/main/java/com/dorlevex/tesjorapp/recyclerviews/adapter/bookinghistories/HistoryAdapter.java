/*
 * Feeds a RecyclerView list of booking history entries, grouped under sticky month and year
 * headers through StickyRecyclerHeadersAdapter. The caller hands in the list, and getItemCount,
 * getHeaderId and both bind methods then read items by position from that same list. Item rows
 * bind into MerchantViewHolder, which forwards taps to an optional listener, and a bound progress
 * holder is remembered so its spinner can be toggled for endless scrolling.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.bookinghistories;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.dorlevex.tesjorapp.recyclerviews.viewholder.notification.NotificationProgressViewHolder;
import com.dorlevex.tesjorapp.utils.ImageSizeSML;
import com.dorlevex.tesjorapp.utils.TransactionHelper;
import com.dorlevex.tesjorapp.utils.Utils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter {

    private Context mContext;
    private List<BookingHistoryItem> bookingHistoryItemList = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * View type for the loading row; every other row uses type 1.
     */
    private final int PROGRESS_BAR = 0;
    /**
     * Set in onBindViewHolder when a progress row is bound; null until then.
     */
    private NotificationProgressViewHolder mHolderProgressbar;
    /**
     * Advanced after every header bind and wrapped to 0 after 11, so the colour follows bind
     * order, not the item's month.
     */
    private int headerColorIndex = 0;
    OnItemClickListener itemClickListener;

    public HistoryAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public List<BookingHistoryItem> getBookingHistoryItemList() {
        return bookingHistoryItemList;
    }

    /**
     * Stores the caller's list object itself rather than a copy, so later changes the caller makes
     * to it are read by this adapter.
     */
    public void addBookingHistoryItemList(List<BookingHistoryItem> bookingHistoryItemList) {
        this.bookingHistoryItemList = bookingHistoryItemList;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position equal to the list size maps to the progress type; any other position
        // is an item row.
        return position == bookingHistoryItemList.size() ? PROGRESS_BAR : 1;
    }

    @Override
    public long getHeaderId(int position) {
        long i = 0;
        try {
            // Items with the same created-date value share one id and so one header; if the lookup
            // throws, for example on an out-of-range position, 0 is returned.
            i = getBookingHistoryItemList().get(position).getLongCreatedDate();
        } catch (Exception c) {
            c.printStackTrace();
        }
        return i;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View headerView = inflater.inflate(R.layout.layout_header_item, parent, false);
        return new HeaderViewHolder(headerView);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        HeaderViewHolder viewHolder = (HeaderViewHolder) viewholder;
        BookingHistoryItem h = bookingHistoryItemList.get(position);

        // Year and month are set only when present; otherwise the header keeps whatever text it
        // already had.
        if (h.getYear() != null) {
            viewHolder.txtHeaderYear.setText(h.getYear());
        }

        if (h.getMonth() != null) {
            viewHolder.txtHeaderMonth.setText(h.getMonth());
        }

        // Example: the first header bound gets index 0, the twelfth index 11, and the thirteenth
        // index 0 again.
        viewHolder.framelayoutHeader.setBackgroundColor(Color.parseColor(Utils.generateColorByMonths(headerColorIndex)));

        headerColorIndex++;
        if (headerColorIndex == 12) {
            headerColorIndex = 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View v;

        if (viewType == PROGRESS_BAR) {
            holder = new NotificationProgressViewHolder(inflater.inflate(R.layout.layout_notification_progress_view, parent, false));
        } else {
            v = inflater.inflate(R.layout.layout_history, parent, false);
            holder = new MerchantViewHolder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder Holder, final int position) {
        if (Holder instanceof NotificationProgressViewHolder) {
            mHolderProgressbar = (NotificationProgressViewHolder) Holder;
        } else {
            MerchantViewHolder holder = (MerchantViewHolder) Holder;
            BookingHistoryItem item = getBookingHistoryItemList().get(position);

            // The in-row date strip shows only for items flagged isShowDate and is collapsed with
            // GONE otherwise, so it takes no space.
            holder.linearlayout_date.setVisibility(item.isShowDate() ? View.VISIBLE : View.GONE);
            holder.text_date_header.setText(item.getDate());

            MerchantInfo m = item.getMerchantInfo();

            // A null URL loads the default logo explicitly so a recycled row drops the previous
            // merchant's image; otherwise the small-size URL loads with the default logo as
            // placeholder and error image.
            if (m.getLogoUrl() != null) {
                Glide.with(mContext).load(ImageSizeSML.toSmallSize(m.getLogoUrl()))
                        .placeholder(R.mipmap.ic_default_logo)
                        .error(R.mipmap.ic_default_logo)
                        .into(holder.image_logo);
            } else {
                Glide.with(mContext).load(R.mipmap.ic_default_logo).into(holder.image_logo);
            }

            if (m.getMerchantName() != null) {
                holder.textLocation.setText(m.getMerchantName());
            }

            String str = item.getTransactionStatusCd(); //get transaction status cd
            if (str != null && !str.equals("")) {
                holder.text_transaction_status_cd.setText(TransactionHelper.with(mContext).getTransactionStatusNameByCode(str));
                holder.framelayout_transactionStatusCdBorder.setVisibility(View.VISIBLE);

                // mutate() gives this row its own drawable, so the 3-pixel stroke in the status
                // colour does not recolour other views sharing the background resource.
                GradientDrawable drawable = (GradientDrawable) holder.framelayout_transactionStatusCdBorder.getBackground().mutate();
                drawable.setStroke(3, TransactionHelper.with(mContext).getTransactionStatusColorByCode(str));
                holder.text_transaction_status_cd.setTextColor(TransactionHelper.with(mContext).getTransactionStatusColorByCode(str));
            } else {
                holder.text_transaction_status_cd.setText("");
                holder.framelayout_transactionStatusCdBorder.setVisibility(View.INVISIBLE);
            }

            str = item.getCheckInDate();//get check in date
            if (str != null && !str.isEmpty()) {
                try {
                    // Input is 24-hour and output 12-hour with an AM/PM marker, so for example a
                    // time part 14:30:00 becomes 02:30 PM.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
                    Date d = sdf.parse(str);
                    String formattedTime = output.format(d);
                    // Limit 2 splits only at the first whitespace, so s[1] keeps the whole time
                    // including its AM/PM marker.
                    String[] s = formattedTime.split("\\s+", 2);

//                    0 - fulldate, 1 -fulltime
                    String day = Utils.getDayByDate(s[0]);

                    String[] date = Utils.splitDateToDayMonthYear(s[0]);
                    String month = Utils.getMonthForInt(Integer.valueOf(date[1]));
                    // Uses the first three letters of the day and month names, so both must have
                    // at least three characters or substring throws.
                    String dateInLetter = day.substring(0, 3) + ", " + month.substring(0, 3) + " " + date[2] + ", " + date[0];

                    holder.text_date.setText(dateInLetter);

                    Calendar c = Calendar.getInstance();
                    c.setTime(d);

                    holder.text_time.setText((s[1]));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            str = item.getTransactionTypeCd();
            if (str != null && !str.isEmpty()) {
                // The original code is kept because str is overwritten with the display name,
                // while the icon lookup still needs the code.
                String typeCd = str;
                str = TransactionHelper.with(mContext).getTransactionNameByCode(str);
                holder.text_title.setText("Order ID - " + item.getUid());
                holder.text_state.setText(str);
                holder.image_state.setImageResource(TransactionHelper.with(mContext).getTransactionDrawableByCode(typeCd));
            }
        }
    }

    //for endless scroll
    public void hideProgressBar() {
        // Both toggles do nothing until a progress row is bound, and each only switches between
        // VISIBLE and INVISIBLE, leaving any other state alone.
        if (mHolderProgressbar != null && mHolderProgressbar.progressbar_loadmore.getVisibility() == View.VISIBLE) {
            mHolderProgressbar.progressbar_loadmore.setVisibility(View.INVISIBLE);
        }
    }

    public void showProgressBar() {
        if (mHolderProgressbar != null && mHolderProgressbar.progressbar_loadmore.getVisibility() == View.INVISIBLE) {
            mHolderProgressbar.progressbar_loadmore.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return bookingHistoryItemList.size();
    }

    public class MerchantViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout linearlayout_date;
        public TextView text_date_header;
        public ImageView image_logo, image_state;
        public TextView text_title, text_date, text_time, text_transaction_status_cd, text_state, textLocation;
        public FrameLayout framelayout_transactionStatusCdBorder;

        public MerchantViewHolder(View itemView) {
            super(itemView);

            image_logo = (ImageView) itemView.findViewById(R.id.order_merchantlogo);
            text_title = (TextView) itemView.findViewById(R.id.order_title);
            text_date = (TextView) itemView.findViewById(R.id.order_date);
            text_time = (TextView) itemView.findViewById(R.id.order_time);
            text_transaction_status_cd = (TextView) itemView.findViewById(R.id.order_transaction_status_cd);
            framelayout_transactionStatusCdBorder = (FrameLayout) itemView.findViewById(R.id.order_transaction_status_cd_border);

            image_state = (ImageView) itemView.findViewById(R.id.order_state);
            text_state = (TextView) itemView.findViewById(R.id.order_text_state);
            textLocation = (TextView) itemView.findViewById(R.id.location);

            linearlayout_date = (LinearLayout) itemView.findViewById(R.id.layout_date);
            text_date_header = (TextView) itemView.findViewById(R.id.datetext);

            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The position passed is getAdapterPosition(), which can be RecyclerView.NO_POSITION
            // (-1) while adapter changes are pending.
            if (HistoryAdapter.this.itemClickListener != null)
                HistoryAdapter.this.itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    public void setOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
