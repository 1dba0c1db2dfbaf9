/*
 * Shows the user's coin balance history as a paged list, filtered by a source and a from/to date
 * range picked in a bottom-sheet calendar. initView fills the date fields from the activity's
 * registration date and today, and wires a scroll listener. onResume resets paging and loads the
 * first unfiltered page. Every load goes through getUserTesjorCoinHistory, whose callbacks replace
 * or extend mList and adjust offset and isLoadMore, and the scroll listener reads both to ask for
 * the next page. The sheet's OK button restarts paging at offset 0 with the chosen range.
 */
package com.dorlevex.tesjorapp.fragment.tesjorpoints;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.TesjorCoinActivity;
import com.dorlevex.tesjorapp.fragment.model.tesjorcoin.CoinHistoryItem;
import com.dorlevex.tesjorapp.model.requesters.GetUserTesjorCoinHistory;
import com.dorlevex.tesjorapp.recyclerviews.adapter.tesjorpoint.TesjorCoinHistoryAdapter;
import com.dorlevex.tesjorapp.utils.MySelectorDecorator;
import com.dorlevex.tesjorapp.utils.Utils;
import com.dorlevex.tesjorapp.views.TesjorErrorHandleView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener so both the from and to rows and their text fields open the date
 * sheet.
 */
public class TesjorPointHistoryFragment extends Fragment implements
        View.OnClickListener {

    /**
     * The offset of the next page: it advances by limit on each scroll load, steps back if that
     * load fails, and is reset to 0 by OK and on resume.
     */
    public int offset = 0;
    public TextView text_fromdate;
    public TextView text_todate;
    /**
     * Every item loaded since the last reset; each response appends its page here and passes the
     * whole list to the adapter.
     */
    public List<CoinHistoryItem> mList;
    public TesjorCoinHistoryAdapter mAdapter;
    public TesjorErrorHandleView errorHandleView;
    /**
     * The field in the open sheet that calendar selections are written into; the sheet's from and
     * to rows switch it.
     */
    private TextView text_dates;
    /**
     * Page size sent with every request; a scroll-loaded page shorter than this ends paged
     * loading.
     */
    private int limit = 20;
    /**
     * Gate for the scroll listener: true lets the next page be requested, false while a scroll
     * load is in flight or after a short page.
     */
    private boolean isLoadMore = true;
    /**
     * Source filter of the latest request, reused by scroll loads so later pages match the first.
     */
    private String balanceLogSource = "";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater
                .inflate(R.layout.activity_tesjor_coin_history, container, false);
    }

    @Override
    public void onViewCreated(View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    /**
     * Sets up the list, its sticky date headers and the loading state, and fills the two date
     * fields that scroll loads later read for their range.
     */
    private void initView(View view) {
        // Stays empty if the activity's date cannot be parsed, which leaves the from field blank.
        String registerDate = "";
        // The 'Z' is matched as a literal, so the parser's time zone is set to UTC explicitly.
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        inFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = inFormat.parse(((TesjorCoinActivity) getActivity()).createdDate);
            // The '#' between date and time lets the split keep only the "MMM dd, yyyy" part.
            SimpleDateFormat outFormat = new SimpleDateFormat("MMM dd, yyyy#hh:mm aaa");
            String[] formattedDate = outFormat.format(date).split("#", 2);
            if (formattedDate.length == 2) {
                registerDate = formattedDate[0];
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // getMonth is zero-based, hence +1; the parts are not zero-padded, e.g. month 3 and day 5
        // give "-3-5", which still parses because SimpleDateFormat ignores field width for
        // numbers.
        String today = formatDate(CalendarDay.today().getYear() + "-" + (CalendarDay.today().getMonth() + 1) + "-"
                + CalendarDay.today().getDay(), true);
        RecyclerView recyclerview_history = (RecyclerView) view.findViewById(R.id.hisory_rcl);
        mList = new ArrayList<>();

        mAdapter = new TesjorCoinHistoryAdapter(getActivity());
        // Layout Managers:
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerview_history.setLayoutManager(layoutManager);
        StickyRecyclerHeadersDecoration decor = new StickyRecyclerHeadersDecoration(mAdapter);
        recyclerview_history.addItemDecoration(decor);
        recyclerview_history.setAdapter(mAdapter);
        errorHandleView = (TesjorErrorHandleView) view.findViewById(R.id.error_view);
        // Shown until the first response hides it or an error switches its mode.
        errorHandleView.setViewMode(TesjorErrorHandleView.Mode.LOADING);
        errorHandleView.setVisibility(View.VISIBLE);
        recyclerview_history.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires only on a downward scroll with the last visible position within two of the
                // end; with 20 items, last visible 18 gives 20 <= 20 and requests the next page.
                if ((dy > 0) && ((layoutManager.getItemCount() <= layoutManager.findLastVisibleItemPosition() + 2) && isLoadMore)) {
                    mAdapter.showProgressBar();
                    // Cleared before the request so further scroll events cannot queue duplicate
                    // pages. It is set again from the page size when a paged response arrives,
                    // when a page request fails, or by the OK button.
                    isLoadMore = false;
                    offset = offset + limit;
                    // The on-screen fields hold "MMM dd, yyyy", so they are converted back to
                    // "yyyy-MM-dd" for the request. Later pages keep the source filter and the
                    // date range that is on screen.
                    getUserTesjorCoinHistory(balanceLogSource, formatDate(text_fromdate.getText().toString().trim(), false), formatDate(text_todate.getText().toString().trim(), false));
                }
            }
        });

        view.findViewById(R.id.fromlayout).setOnClickListener(this);
        view.findViewById(R.id.tolayout).setOnClickListener(this);
        text_todate = (TextView) view.findViewById(R.id.todate);
        text_fromdate = (TextView) view.findViewById(R.id.fromDate);
        text_fromdate.setText(registerDate);
        text_todate.setText(today);
        text_fromdate.setOnClickListener(this);
        text_todate.setOnClickListener(this);
    }

    /**
     * Sends one page request built from the current offset and limit; empty start or end strings
     * are passed through unchanged. The error callback rolls back a failed scroll load, and the
     * success callback merges the page into mList.
     */
    public void getUserTesjorCoinHistory(String method, String startDate, String endDate) {
        // Stored before sending so later scroll pages repeat this source.
        balanceLogSource = method;
        GetUserTesjorCoinHistory request = new GetUserTesjorCoinHistory(getActivity());
        request.setOffset(offset);
        request.setLimit(limit);
        request.setBalanceLogSource(method);
        request.setStartDate(startDate);
        request.setEndDate(endDate);
        request.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a failed scroll load (flag cleared, offset advanced) is undone, e.g. offset
                // 40 returns to 20 so the next scroll asks for the same page again.
                if (!isLoadMore && offset > 0) {
                    offset = offset - limit;
                    isLoadMore = true;
                }
                // Error states replace the list only when nothing is shown; a failed later page
                // leaves loaded items visible.
                if (mAdapter.getItemCount() == 0) {
                    if ((error instanceof NoConnectionError) || (error instanceof TimeoutError)) {
                        errorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_INTERNET);
                        errorHandleView.setOnRetryClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retry drops any filters and keeps the current offset.
                                getUserTesjorCoinHistory("", "", "");
                            }
                        });
                    } else {
                        errorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
                    }
                    errorHandleView.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        request.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                errorHandleView.setVisibility(View.GONE);
                try {
                    // oDate starts empty on every response, so the first item of each page gets a
                    // date header and later ones only when the day label changes, e.g. two items
                    // on one day then one on the next give true, false, true.
                    String oDate = "";
                    List<CoinHistoryItem> list = new ArrayList<>();
                    JSONArray data = response.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.getJSONObject(i);
                        CoinHistoryItem model = new CoinHistoryItem();
                        model.setBalanceAmt(obj.optString("balance_amt"));
                        model.setMessage(obj.optString("message"));
                        String createDate = obj.optString("created_date");
                        model.setCreatedDate(createDate);
                        model.setTransactionMsg(obj.optString("transaction_message"));
                        model.setBalanceLogMsg(obj.optString("balance_log_message"));
                        // Item dates arrive as "yyyy-MM-dd HH:mm:ss", a different format from the
                        // registration date parsed in initView.
                        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat out = new SimpleDateFormat("EEEE, MMM d");
                        Date date = null;
                        try {
                            date = in.parse(createDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String mDate = out.format(date);
                        if (!oDate.equals(mDate)) {
                            model.setShowDate(true);
                            oDate = mDate;
                        }
                        list.add(model);
                    }
                    // Offset 0 means a fresh load, so earlier pages are dropped; later pages
                    // append.
                    if (offset == 0) {
                        mList.clear();
                    }
                    mList.addAll(list);

                    mAdapter.addItemList(mList);

                    // A true flag means this was not a scroll load (first page, OK or resume), so
                    // everything is redrawn. A scroll load inserts only the new range, e.g. 40
                    // items after a page of 20 inserts positions 20 to 39, and paging stays on
                    // only if a full page of 20 arrived.
                    if (isLoadMore) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        int start = mList.size() - list.size();
                        mAdapter.notifyItemRangeInserted(start, list.size());
                        isLoadMore = list.size() == limit;
                    }

                    // Reached when the response holds no items and nothing was loaded before.
                    if (mAdapter.getItemCount() == 0) {
                        errorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
                        errorHandleView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

    }

    /**
     * Thin wrappers that fill unused filters with empty strings; they send whatever offset is
     * current.
     */
    public void getUserTesjorCoinByMethod(String method) {
        getUserTesjorCoinHistory(method, "", "");
    }

    public void getUserTesjorCoinHistoryByDefault() {
        getUserTesjorCoinHistory("", "", "");
    }

    public void getUserTesjorCoinByDate(String sDate, String eDate) {
        getUserTesjorCoinHistory("", sDate, eDate);
    }

    @Override
    public void onClick(View v) {
        // Each row and the text field inside it open the same side of the sheet.
        switch (v.getId()) {
            case R.id.fromlayout:
            case R.id.fromDate:
                displayDatepickerBottomsheet(true);
                break;
            case R.id.tolayout:
            case R.id.todate:
                displayDatepickerBottomsheet(false);
                break;
        }
    }

    /**
     * Builds a fresh sheet each time, highlights the side that was tapped, limits the calendar
     * range, and on OK reloads from offset 0 with the chosen dates and copies them back to the
     * fragment's fields.
     */
    private void displayDatepickerBottomsheet(boolean isFromClicked) {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity(),
                R.style.BottomSheetDialog);

        final View sheetView = getActivity().getLayoutInflater().inflate(
                R.layout.layout_tesjor_coin_history_date_display, null);
        final TextView fromdate = (TextView) sheetView.findViewById(R.id.fromDate);
        final TextView todate = (TextView) sheetView.findViewById(R.id.todate);
        final LinearLayout fromlayout = (LinearLayout) sheetView.findViewById(R.id.fromlayout);
        final LinearLayout tolayout = (LinearLayout) sheetView.findViewById(R.id.tolayout);
        final TextView tTo = (TextView) sheetView.findViewById(R.id.to);
        final TextView tFrom = (TextView) sheetView.findViewById(R.id.from);
        LinearLayout linearLayout = fromlayout;
        text_dates = fromdate;
        TextView activeLabel = tFrom;
        // Opening on the to side copies the fragment's from date into the sheet, or today when it
        // is empty, because the calendar's minimum date is read from that field below.
        if (!isFromClicked) {
            linearLayout = tolayout;
            text_dates = todate;
            activeLabel = tTo;
            String defaultdate = text_fromdate.getText().toString().trim();
            if (defaultdate.isEmpty()) {
                defaultdate = formatDate(CalendarDay.today().getYear() + "-" + (CalendarDay.today().getMonth() + 1) + "-"
                        + CalendarDay.today().getDay(), true);
            }
            fromdate.setText(defaultdate);
            fromdate.setTextColor(Color.BLACK);
        }
        linearLayout.setBackground(getActivity().getDrawable(R.drawable.bg_button_light_blue));
        text_dates.setTextColor(Color.WHITE);
        text_dates.setHintTextColor(Color.WHITE);
        activeLabel.setTextColor(Color.WHITE);
        final MaterialCalendarView calendarView = (MaterialCalendarView) sheetView.findViewById(R.id.calendarview);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
        calendarView.addDecorator(new MySelectorDecorator(getActivity()));
        // Latest selectable day is today; earliest is the sheet's from date, parsed by
        // Utils.fromStringMMDDYYToDate.
        calendarView.state().edit().setMaximumDate(Calendar.getInstance()).setMinimumDate(CalendarDay.from(Utils.fromStringMMDDYYToDate(fromdate.getText().toString().trim())))
                .setCalendarDisplayMode(CalendarMode.MONTHS).commit();

        // Choosing the from side caps the calendar at the sheet's to date, so from cannot fall
        // after to.
        fromlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_dates = (TextView) sheetView.findViewById(R.id.fromDate);
                fromlayout.setBackground(getActivity().getDrawable(R.drawable.bg_button_light_blue));
                tolayout.setBackgroundColor(Color.WHITE);
                fromdate.setTextColor(Color.WHITE);
                fromdate.setHintTextColor(Color.WHITE);
                todate.setTextColor(Color.BLACK);
                todate.setHintTextColor(Color.BLACK);
                tFrom.setTextColor(Color.WHITE);
                tTo.setTextColor(Color.BLACK);
                calendarView.state().edit().setMaximumDate(CalendarDay.from(Utils.fromStringMMDDYYToDate(todate.getText().toString().trim()))).setCalendarDisplayMode(CalendarMode.MONTHS).commit();
            }
        });

        // Choosing the to side raises the minimum to the from date, so to cannot fall before from.
        tolayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_dates = (TextView) sheetView.findViewById(R.id.todate);
                tolayout.setBackground(getActivity().getDrawable(R.drawable.bg_button_light_blue));
                fromlayout.setBackgroundColor(Color.WHITE);
                fromdate.setTextColor(Color.BLACK);
                fromdate.setHintTextColor(Color.BLACK);
                todate.setTextColor(Color.WHITE);
                todate.setHintTextColor(Color.WHITE);
                tTo.setTextColor(Color.WHITE);
                tFrom.setTextColor(Color.BLACK);
                calendarView.state().edit().setMinimumDate(CalendarDay.from(Utils.fromStringMMDDYYToDate(fromdate.getText().toString().trim()))).setCalendarDisplayMode(CalendarMode.MONTHS).commit();
            }
        });

        // Pads month and day to two digits, e.g. month index 2 becomes "03", builds yyyy-MM-dd and
        // writes its display form into whichever field text_dates currently points to.
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget,
                                       @NonNull CalendarDay date, boolean selected) {
                String mo;
                String d;
                int month = date.getMonth() + 1;

                mo = String.valueOf(month);
                if (month < 10) {
                    mo = "0" + month;
                }

                d = String.valueOf(date.getDay());
                if (date.getDay() < 10) {
                    d = "0" + date.getDay();
                }

                String dates = date.getYear() + "-" + mo + "-" + d;
                text_dates.setText(formatDate(dates, true));
            }
        });

        final Button btn_ok = (Button) sheetView.findViewById(R.id.btnok);
        // Resets paging before the request so the response clears and redraws the list; the source
        // comes from the activity's getTAG and the dates are converted back to yyyy-MM-dd.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    isLoadMore = true;
                    mList.clear();
                    offset = 0;
                    getUserTesjorCoinHistory(((TesjorCoinActivity) getActivity()).getTAG(), formatDate(fromdate.getText().toString().trim(), false), formatDate(todate.getText().toString().trim(), false));
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
                }
                // Copied after the request is sent; scroll loads read these fields to build each
                // following page's range.
                text_fromdate.setText(fromdate.getText().toString());
                text_todate.setText(todate.getText().toString());
                mBottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Parses "MMM dd, yyyy" into epoch milliseconds and returns 0 when the text does not parse.
     */
    private long fromDateToLong(String date) { //date format is string
        long milliseconds = 0;
        SimpleDateFormat f = new SimpleDateFormat("MMM dd, yyyy");
        Date d = null;
        try {
            d = f.parse(date);
            milliseconds = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return milliseconds;
    }

    /**
     * With isDisplay true converts yyyy-MM-dd to "MMM dd, yyyy" for the screen, with false the
     * reverse for requests; returns an empty string on a parse failure, so an empty field becomes
     * an empty filter.
     */
    public String formatDate(String date, boolean isDisplay) {
        String output = "";
        try {
            DateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
            if (!isDisplay) {
                parser = new SimpleDateFormat("MMM dd, yyyy");
                formatter = new SimpleDateFormat("yyyy-MM-dd");
            }
            Date convertedDate = parser.parse(date);
            output = formatter.format(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Runs on each return to the fragment: resets paging and loads the first unfiltered page,
     * clearing the stored source, while the date fields keep their text for later scroll loads.
     */
    @Override
    public void onResume() {
        super.onResume();
        offset = 0;
        isLoadMore = true;
        getUserTesjorCoinHistoryByDefault();
    }
}
