/*
 * Shows a paged coin-history list under sticky headers. addItemList sets the backing list, and
 * addMoreItem appends each later page and rebinds. The sticky-header library groups rows by each
 * item's long created date and asks this adapter to bind a month and year header for each group. A
 * progress-bar holder is remembered when it is bound, so showProgressBar and hideProgressBar can
 * toggle it later.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.tesjorpoint;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.model.tesjorcoin.CoinHistoryItem;
import com.dorlevex.tesjorapp.recyclerviews.adapter.bookinghistories.HeaderViewHolder;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.notification.NotificationProgressViewHolder;
import com.dorlevex.tesjorapp.utils.Utils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TesjorCoinHistoryAdapter  extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter {

    private Context mContext;
    private List<CoinHistoryItem> coinItemList = new ArrayList<>();
    /**
     * The most recently bound progress-bar holder. It stays null until a progress row is bound,
     * and until then show and hide do nothing.
     */
    private NotificationProgressViewHolder mHolderProgressbar;
    private LayoutInflater inflater;
    int type = 3;
    /**
     * View type of the loading row. Ordinary history rows use type 1.
     */
    private final int PROGRESS_BAR = 0;
    /**
     * Index passed to Utils.generateColorByMonths. It advances once per header bind and wraps
     * after 11, so a header's colour follows bind order, not the item's month.
     */
    private int headerColorIndex = 0;


    public TesjorCoinHistoryAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Keeps the given list itself rather than a copy and calls no notify method. Later addMoreItem
     * calls append to this same list object.
     */
    public void addItemList(List<CoinHistoryItem> list) {
        coinItemList = list;
    }

    public void addMoreItem(List<CoinHistoryItem> dataList) {
        getCoinItemList().addAll(dataList);
        notifyDataSetChanged();
    }

    public List<CoinHistoryItem> getCoinItemList() {
        return coinItemList;
    }

    /**
     * Items whose long created dates are equal share one sticky header. A new header starts
     * wherever this id changes between neighbouring positions.
     */
    @Override
    public long getHeaderId(int position) {
        return getCoinItemList().get(position).getLongCreatedDate();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_header_item, parent, false);

        return new HeaderViewHolder(view);
    }

    /**
     * The position just past the last item maps to the progress-bar type, and every index inside
     * the list maps to 1.
     */
    @Override
    public int getItemViewType(int position) {
        return position == getCoinItemList().size() ? PROGRESS_BAR : 1;
    }

    /**
     * Header text comes from the item at the header's first position. A null year or month shows
     * as empty text.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {

        HeaderViewHolder viewHolder = (HeaderViewHolder) viewholder;
        CoinHistoryItem item = getCoinItemList().get(position);
        String year = "";
        String month = "";
        if (item.getYear() != null) {
            year = item.getYear().toString();
        }

        if (item.getMonth() != null) {
            month = item.getMonth().toString();
        }

        viewHolder.txtHeaderMonth.setText(month);
        viewHolder.txtHeaderYear.setText(year);
        viewHolder.framelayoutHeader.setBackgroundColor(Color.parseColor(Utils.generateColorByMonths(headerColorIndex)));

        // Example: the 12th header bind uses index 11, and the 13th uses index 0 again.
        headerColorIndex++;
        if(headerColorIndex == 12){
            headerColorIndex=0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewholder = null;

        if (viewType == PROGRESS_BAR) {
            viewholder = new NotificationProgressViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_notification_progress_view, parent, false));

        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_history_coin_item, parent, false);
            viewholder = new TesjorCoinHistoryViewHolder(view);
        }

        return viewholder;
    }

    /**
     * History holders are filled from their item. Any other holder is the progress row and is only
     * remembered for showProgressBar and hideProgressBar.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TesjorCoinHistoryViewHolder) {
            configureCoinHistoryHolder((TesjorCoinHistoryViewHolder) holder, position);
        } else {
            this.mHolderProgressbar = (NotificationProgressViewHolder) holder;
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the row keeps its space. It only changes a bar that is
     * currently visible.
     */
    public void hideProgressBar() {
        if (mHolderProgressbar != null) {
            if (mHolderProgressbar.progressbar_loadmore.getVisibility() == View.VISIBLE) {
                mHolderProgressbar.progressbar_loadmore.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Only a bar made INVISIBLE is shown again. A bar set to GONE elsewhere stays hidden.
     */
    public void showProgressBar() {
        if (mHolderProgressbar != null) {
            if (mHolderProgressbar.progressbar_loadmore.getVisibility() == View.INVISIBLE) {
                mHolderProgressbar.progressbar_loadmore.setVisibility(View.VISIBLE);
            }
        }

    }

    public class TesjorCoinHistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView text_msg;
        public TextView text_balance_amt;
        public TextView text_created_time;
        public TextView text_transaction_msg;
        public TextView text_transaction_method;
        public LinearLayout linearlayout_date;
        public TextView text_date;

        public TesjorCoinHistoryViewHolder(View itemView) {
            super(itemView);
            this.text_msg = (TextView) itemView.findViewById(R.id.msg_title);
            this.text_balance_amt = (TextView) itemView.findViewById(R.id.balance_amt);
            this.text_created_time = (TextView) itemView.findViewById(R.id.created_time);
            this.text_transaction_msg = (TextView) itemView.findViewById(R.id.transaction_msg);
            this.text_transaction_method = (TextView) itemView.findViewById(R.id.transaction_method);
            this.linearlayout_date = (LinearLayout) itemView.findViewById(R.id.layout_date);
            this.text_date = (TextView) itemView.findViewById(R.id.datetext);
        }
    }


    private void configureCoinHistoryHolder(TesjorCoinHistoryViewHolder holder, int position) {

        CoinHistoryItem coinItem = coinItemList.get(position);

        // The date strip appears only on items flagged to show it. The date text is still set
        // either way, so a recycled row never keeps an earlier date.
        holder.linearlayout_date.setVisibility(coinItem.isShowDate() ? View.VISIBLE :View.GONE);
        holder.text_date.setText(coinItem.getDate());

        String msg = coinItem.getMessage();
        String balanceAmt = coinItem.getBalanceAmt();
        String createdDate = coinItem.getCreatedDate();
        String balanceLogMsg = coinItem.getBalanceLogMsg();
        String transactionMsg = coinItem.getTransactionMsg();

        // A field that is null, or the text "null" in any case, clears its view, so a
        // recycled holder does not keep the earlier item's text there.
        if (msg != null && !msg.equalsIgnoreCase("null")) {
            holder.text_msg.setText(msg);
        } else {
            holder.text_msg.setText("");
        }

        if (balanceAmt != null && !balanceAmt.equalsIgnoreCase("null")) {
            holder.text_balance_amt.setText(balanceAmt);
        } else {
            holder.text_balance_amt.setText("");
        }

        if (balanceLogMsg != null && !balanceLogMsg.equalsIgnoreCase("null")) {
            holder.text_transaction_method.setText(balanceLogMsg);
        } else {
            holder.text_transaction_method.setText("");
        }

        if (transactionMsg != null && !transactionMsg.equalsIgnoreCase("null")) {
            // Outgoing entries ("transfered" or "paid") show the amount in red, and other messages
            // show it in black. A missing message shows it in black too.
            if(transactionMsg.equalsIgnoreCase("transfered")|| transactionMsg.equalsIgnoreCase("paid")){
                holder.text_balance_amt.setTextColor(Color.RED);
            } else {
                holder.text_balance_amt.setTextColor(Color.BLACK);
            }
            holder.text_transaction_msg.setText(transactionMsg);
        } else {
            holder.text_balance_amt.setTextColor(Color.BLACK);
            holder.text_transaction_msg.setText("");
        }

        // Only a real null is checked here; the text is parsed by Utils.fromStringToDate. Example:
        // a time of 14:05 prints as "02:05 PM" in the device's default locale.
        if (createdDate != null) {
            DateFormat outputFormat = new SimpleDateFormat("hh:mm a");
            String outputText = outputFormat.format(Utils.fromStringToDate(createdDate));
            holder.text_created_time.setText(outputText);
        } else {
            holder.text_created_time.setText("");
        }

    }

    /**
     * Counts only the history items, so this count includes no progress-bar row.
     */
    @Override
    public int getItemCount() {
        return getCoinItemList().size();
    }

}
