/*
 * Binds a list of order models to a RecyclerView whose rows are grouped under sticky section
 * headers, where items with equal getTextId share one header. While loading is not done, the last
 * list entry is drawn as a progress row instead of an order. Approved orders with a positive
 * expiry time get a live countdown: the model pushes time text to the view holder it is currently
 * bound to, so bind and recycle must detach the old pairing first. Long-pressing an inactive order
 * opens a delete menu that sends a server request and removes the order once the server replies.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.myorder;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.model.myorder.MyOrderV2Model;
import com.dorlevex.tesjorapp.model.requesters.DeleteMyOrderHistoryRequester;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.notification.NotificationProgressViewHolder;
import com.dorlevex.tesjorapp.utils.TransactionHelper;
import com.dorlevex.tesjorapp.utils.Utils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sticky-headers library calls getHeaderId and onBindHeaderViewHolder with the same positions
 * as the item list, so both read straight from myorderlist.
 */
public class MyOrderV2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter {
    /**
     * This is the live backing list, and getMyorderlist hands out this same reference; changes
     * made through it show up after the next notify call.
     */
    private List<MyOrderV2Model> myorderlist;

    private OnItemClickListener itemClickListener;
    private int headerColorIndex;

    /**
     * While false, getItemViewType turns the final position into the loading row.
     */
    private boolean isdone;

    Context context;

    public MyOrderV2Adapter(Context context){
        headerColorIndex = 0;
        myorderlist = new ArrayList<>();
        this.context = context;
    }

    public boolean isdone() {
        return isdone;
    }

    public void setIsdone(boolean isdone) {
        this.isdone = isdone;
    }

    /**
     * Neither add method calls a notify method, so the caller must notify the adapter after
     * adding.
     */
    public void addAllItems(List<MyOrderV2Model> myorderlist){this.myorderlist.addAll(myorderlist);}

    public void addItem (MyOrderV2Model order){
        this.myorderlist.add(order);
    }

    public List<MyOrderV2Model> getMyorderlist(){
        return this.myorderlist;
    }

    @Override
    public long getHeaderId(int position) {
        // Adjacent items that return the same id share one header; a new header starts wherever
        // the id changes between neighbours.
        return getMyorderlist().get(position).getTextId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_myorder_header_item, parent, false);
        return new HeaderMyOrderV2ViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderMyOrderV2ViewHolder mHolder = (HeaderMyOrderV2ViewHolder) holder;
        MyOrderV2Model m = getMyorderlist().get(position);

        mHolder.txtHeaderMonth.setText(m.getTextTitle());
    }


    @Override
    public int getItemViewType(int position) {
        // Type 1 is the progress row. For example, with 5 entries and isdone false, positions 0 to
        // 3 are orders and position 4 is the spinner, so that last entry's order data is never
        // shown.
        return (!isdone() && position >= myorderlist.size()-1) ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return this.myorderlist.size();
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;

        // Any type other than 0 gets the progress layout; getItemViewType only produces 0 or 1.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.my_order_item, parent, false);
            holder = new MyOrderViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_notification_progress_view, parent, false);
            holder = new NotificationProgressViewHolder(view);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyOrderViewHolder) {

            MyOrderViewHolder mHolder = (MyOrderViewHolder) holder;

            //Control Item padding;
            if((position < getMyorderlist().size() -1) && !(getMyorderlist().get(position).getText().equals(getMyorderlist().get(position+1).getText()))){
                // Padding is set in both branches because recycled views keep the padding from
                // their previous bind.
                holder.itemView.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.size_10dp));
            }else{
                holder.itemView.setPadding(0, 0, 0, 0);
            }


            MyOrderV2Model model = getMyorderlist().get(position);

            // The countdown is switched off first, so a late onChange from an earlier model takes
            // the cancelled branch. It is switched back on below only for approved orders.
            mHolder.setCountDown(false);


            // A recycled holder may still be registered on the model it showed before; without
            // this detach, that model's ticks would overwrite the row now showing a different
            // order.
            MyOrderV2Model oldModel = mHolder.getModel();
            if (oldModel != null) {
                oldModel.setOnTimeChangeListener(null);
            }
            mHolder.setModel(null);

            if (model != null) {
                // Clearing the new model's listener also unhooks any other holder that was bound
                // to it earlier, so only this holder receives its ticks.
                model.setOnTimeChangeListener(null);
                mHolder.asap.setVisibility(model.isAsap() ? View.VISIBLE : View.GONE);
                mHolder.timeAgo.setText(model.getTimeago());

                mHolder.linearLayoutExpireTime.setVisibility(View.INVISIBLE);
                // The countdown only runs for status "APR" with a positive expiry time; every
                // other row keeps the expiry line invisible, which holds its space in the layout.
                if ("APR".equals(model.getTransactionStatusCd()) && model.getExpiredTime() > 0) {
                    mHolder.linearLayoutExpireTime.setVisibility(View.VISIBLE);
                    model.setOnTimeChangeListener(mHolder);

                    mHolder.setModel(model);
                    mHolder.setCountDown(true);
                }

                // An empty logo shows the default logo; getLogo must not return null.
                if (!model.getLogo().isEmpty()) {
                    // If the remote logo fails to load, the default logo is shown in its place.
                    Glide.with(context).load(model.getLogo()).error(R.mipmap.ic_default_logo).into(mHolder.image_logo);
                } else {
                    Glide.with(context).load(R.mipmap.ic_default_logo).into(mHolder.image_logo);
                }
                String traTyCd = model.getTransactionTypeCd();

                // When the type code is null, the title, state and location views keep whatever
                // text a previous bind left in them.
                if (model.getTransactionTypeCd() != null) {
                    mHolder.image_state.setImageResource(TransactionHelper.with(context).getTransactionDrawableByCode(traTyCd));

                    traTyCd = TransactionHelper.with(context).getTransactionNameByCode(traTyCd);
                    mHolder.text_title.setText("Order # " + model.getuId());
                    mHolder.text_state.setText(traTyCd);
                    mHolder.textLocation.setText(model.getLegalName());
                }

                if (model.getCheckinDate() != null) {
                    try {
                        // The stored text is reformatted to a 12-hour clock. For example, a time
                        // part of "14:05:00" becomes "2:05 PM", and splitting at the first
                        // whitespace yields the date part in s[0] and "2:05 PM" in s[1].
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd h:mm a", Locale.US);

                        Date d = sdf.parse(model.getCheckinDate());
                        String formattedTime = output.format(d);

                        String[] s = formattedTime.split("\\s+", 2);
                        String day = Utils.getDayByDate(s[0]);
                        String[] date = Utils.splitDateToDayMonthYear(s[0]);
                        // date[1] is parsed as the month number; Integer.valueOf throws
                        // NumberFormatException if it is not numeric, and that exception is not
                        // caught here.
                        String month = Utils.getMonthForInt(Integer.valueOf(date[1]));


                        //check today or tomorrow
                        Calendar calendar = Calendar.getInstance();
                        Date today = calendar.getTime();
                        calendar.add(Calendar.DAY_OF_YEAR, 1);
                        Date tomorrow = calendar.getTime();

                        // Today, tomorrow and the check-in date are formatted with the same
                        // day-level pattern, so the comparison ignores time of day. All three use
                        // the device's default time zone.
                        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                        String todayAsString = dateFormat.format(today);
                        String tomorrowAsString = dateFormat.format(tomorrow);
                        String checkinDateAsString = dateFormat.format(d);

                        if (todayAsString.equals(checkinDateAsString)) {
                            mHolder.text_date.setText("Today");
                        } else if (tomorrowAsString.equals(checkinDateAsString)) {
                            mHolder.text_date.setText("Tomorrow");
                        } else {
                            // The fallback label joins the first three letters of the day and
                            // month names, which must each be at least three characters long, with
                            // date[2] and date[0].
                            String dateInLetter = day.substring(0, 3) + ", " + month.substring(0, 3) + " " + date[2] + ", " + date[0];
                            mHolder.text_date.setText(dateInLetter);
                        }


                        Calendar mCal = java.util.Calendar.getInstance();
                        mCal.setTime(d);
                        mHolder.text_time.setText(s[1]);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }


                String transactionStatusCd = model.getTransactionStatusCd();

                if (transactionStatusCd != null && !transactionStatusCd.isEmpty()) {
                    mHolder.text_transaction_status_cd.setText(TransactionHelper.with(context).getTransactionStatusNameByCode(transactionStatusCd));
                    mHolder.framelayout_transactionStatusCdBorder.setVisibility(View.VISIBLE);
                    // mutate gives this row its own copy of the background, so changing the stroke
                    // colour does not recolour other rows that share the drawable. The background
                    // must be a GradientDrawable, or the cast throws.
                    GradientDrawable drawable = (GradientDrawable) mHolder.framelayout_transactionStatusCdBorder.getBackground().mutate();
                    // The border stroke is 3 pixels wide and uses the same status colour as the
                    // label text.
                    drawable.setStroke(3, TransactionHelper.with(context).getTransactionStatusColorByCode(transactionStatusCd));
                    mHolder.text_transaction_status_cd.setTextColor(TransactionHelper.with(context).getTransactionStatusColorByCode(transactionStatusCd));
                } else {
                    mHolder.text_transaction_status_cd.setText("");
                    mHolder.framelayout_transactionStatusCdBorder.setVisibility(View.INVISIBLE);
                }
            }

        }  else if (holder instanceof NotificationProgressViewHolder) {
            NotificationProgressViewHolder mHolder = (NotificationProgressViewHolder) holder;
            mHolder.progressbar_loadmore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * id is the adapter position taken at the moment of the long press.
     */
    private void showDeleteMenu(View view, final int id) {
        // create the PopupMenu
        PopupMenu popupMenu = new PopupMenu(context, view);

        popupMenu.inflate(R.menu.delete_menu);

        // OnMenuItemClickListener
        popupMenu.setOnMenuItemClickListener(
                new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            // action for click on the delete menu item

                            case R.id.delete:
                                //delete data
                                delete(id);
                                // Both paths return false; the delete work runs inside delete,
                                // whatever this return value is.
                                return false;

                        }
                        return false;
                    }
                });

        // show the menu
        popupMenu.show();
    }

    /**
     * pos is the position captured when the menu opened. The order at that index is removed after
     * the server confirms, wherever it sits by then.
     */
    private void delete(final int pos) {
        // The model object is captured now, so a later remove by object still targets this order
        // even if the list shifts before the server answers.
        final MyOrderV2Model order = getMyorderlist().get(pos);
        DeleteMyOrderHistoryRequester request = new DeleteMyOrderHistoryRequester(context);
        request.setTransactionId(order.getId());
        request.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // The error body is expected to be JSON with a "message" field. A missing
                    // networkResponse, for example on a timeout, or a body that is not JSON ends
                    // in the catch block, and no toast is shown.
                    String m = new JSONObject(new String(error.networkResponse.data)).getString("message");
                    Toast.makeText(context, m, Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        request.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                    // This line is reached only if the response has a "message" string; otherwise
                    // the JSONException skips the removal, yet the list is still refreshed below.
                    getMyorderlist().remove(order);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The whole list is redrawn rather than one row, because positions after the
                // removed order shift by one.
                notifyDataSetChanged();
                if (getItemCount() < 1) {
                    onEmpty();
                }
            }
        });
    }


    /**
     * Empty hook that runs after a deletion leaves the list empty; a subclass overrides it to show
     * an empty state.
     */
    public void onEmpty() {

    }


    /**
     * Holds one order row, and also receives countdown ticks from the model stored in the model
     * field while isCountDown is true.
     */
    private class MyOrderViewHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener, MyOrderV2Model.OnTimeChangeListener {

        private MyOrderV2Model model;
        private boolean isCountDown;
        private TextView mTextViewExpireTime;

        public MyOrderV2Model getModel() {
            return model;
        }

        public void setModel(MyOrderV2Model model) {
            this.model = model;
        }

        public boolean isCountDown() {
            return isCountDown;
        }

        public void setCountDown(boolean countDown) {
            isCountDown = countDown;
        }

        ImageView image_logo;
        TextView text_title, text_date, text_time,timeAgo,asap;
        TextView text_transaction_status_cd;
        FrameLayout framelayout_transactionStatusCdBorder;
        ImageView image_state;
        TextView text_state;
        TextView textLocation;

        private LinearLayout linearLayoutExpireTime;

        MyOrderViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            mTextViewExpireTime = (TextView) itemView.findViewById(R.id.text_expire_time);
            image_logo = (ImageView) itemView.findViewById(R.id.order_merchantlogo);
            text_title = (TextView) itemView.findViewById(R.id.order_title);
            text_date = (TextView) itemView.findViewById(R.id.order_date);
            text_time = (TextView) itemView.findViewById(R.id.order_time);
            timeAgo = (TextView) itemView.findViewById(R.id.time_ago);
            asap = (TextView)itemView.findViewById(R.id.asap);
            text_transaction_status_cd = (TextView) itemView.findViewById(R.id.order_transaction_status_cd);
            framelayout_transactionStatusCdBorder = (FrameLayout) itemView.findViewById(R.id.order_transaction_status_cd_border);
            image_state=(ImageView) itemView.findViewById(R.id.order_state);
            text_state = (TextView)itemView.findViewById(R.id.order_text_state);
            textLocation = (TextView)itemView.findViewById(R.id.location);
            linearLayoutExpireTime = (LinearLayout)itemView.findViewById(R.id.text_expire_time_layout);




            // The typeface is loaded from assets once per created holder, not on each bind.
            Typeface type = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/helveticaneue-regular-webfont.ttf");
            text_transaction_status_cd.setTypeface(type);
        }


        @Override
        public void onClick(View view) {
            // NO_POSITION occurs while the item is being removed or the layout is pending; clicks
            // in that window are dropped.
            if(itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int pos = getAdapterPosition();
            // Only orders whose isActive is false can be deleted.
            if(pos != RecyclerView.NO_POSITION && !getMyorderlist().get(pos).isActive()){
                showDeleteMenu(view, pos);
            }
            // The long press is always consumed, so releasing the finger does not also fire
            // onClick, even when no menu is shown.
            return true;
        }

        //Check when timeChange for item
        @Override
        public void onChange(String timeText) {
            // A null timeText, or a tick that arrives after the countdown was switched off, is
            // treated as expiry. The badge is then restyled with the "CAN" status name and colour,
            // and the expiry row is hidden. Only the view changes; the model's status code is left
            // as it was.
            if (timeText != null && isCountDown) {
                linearLayoutExpireTime.setVisibility(View.VISIBLE);
                mTextViewExpireTime.setText(timeText);
            } else {
                text_transaction_status_cd.setText(TransactionHelper.with(context).getTransactionStatusNameByCode("CAN"));
                GradientDrawable drawable = (GradientDrawable) framelayout_transactionStatusCdBorder.getBackground().mutate();
                drawable.setStroke(3, TransactionHelper.with(context).getTransactionStatusColorByCode("CAN"));
                text_transaction_status_cd.setTextColor(TransactionHelper.with(context).getTransactionStatusColorByCode("CAN"));
                linearLayoutExpireTime.setVisibility(View.INVISIBLE);

            }
        }
    }

    private class HeaderMyOrderV2ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtHeaderMonth;


        public HeaderMyOrderV2ViewHolder(View itemView) {
            super(itemView);
            txtHeaderMonth = (TextView) itemView.findViewById(R.id.headerTextMonth);

        }
    }

    /**
     * Receives the clicked view and the holder's adapter position at the moment of the click.
     */
    public interface  OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }



}
