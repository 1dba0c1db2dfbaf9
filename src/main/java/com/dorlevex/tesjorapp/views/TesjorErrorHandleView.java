/*
 * A status overlay that switches between a loading spinner and a message panel with an icon and an
 * optional retry button. setSize picks which of two progress bars the view uses and resizes the
 * icon and message text. setViewMode then shows the requested state with whichever progress bar is
 * current, so calling setSize before setViewMode changes which spinner appears. The retry listener
 * is stored so the NO_INTERNET state can reapply it.
 */
package com.dorlevex.tesjorapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;

public class TesjorErrorHandleView extends FrameLayout {
    private TextView retryView;
    private ProgressBar progressBar;
    private TextView msg;
    private ImageView icon;
    private View.OnClickListener onClickRetry;
    /**
     * Message for NO_DATA mode; it stays "No data" until setNoDataText replaces it, and it is read
     * only when setViewMode runs, so a change appears on the next call.
     */
    private CharSequence noDataText = "No data";

    public TesjorErrorHandleView(Context context) {
        super(context);
        initView();
    }

    public TesjorErrorHandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TesjorErrorHandleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private CharSequence getNoDataText() {
        return noDataText;
    }

    public void setNoDataText(CharSequence noDataText) {
        this.noDataText = noDataText;
    }

    @SuppressLint("InflateParams")
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.tesjor_error_handler_layout, this);
        this.retryView = (TextView) findViewById(R.id.retry_tv);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBarNormal);
        this.msg = (TextView) findViewById(R.id.text_msg);
        this.icon = (ImageView) findViewById(R.id.image_icon);
    }

    public void setSize(Size size) {
        // The current bar is hidden before the field is switched, so after the swap the other bar
        // is not left showing.
        progressBar.setVisibility(View.GONE);
        switch (size) {
            // SMALL lets the icon take its drawable's own size and uses 11 sp text; NORMAL fixes
            // the icon to the size_100dp dimension in pixels and uses 17 sp.
            case SMALL:
                progressBar = (ProgressBar)findViewById(R.id.progressBarSmall);
                ViewGroup.LayoutParams params = icon.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                icon.setLayoutParams(params);
                msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                break;
            case NORMAL:
            default:
                progressBar = (ProgressBar)findViewById(R.id.progressBarNormal);
                params = icon.getLayoutParams();
                params.height = getContext().getResources().getDimensionPixelSize(R.dimen.size_100dp);
                params.width = getContext().getResources().getDimensionPixelSize(R.dimen.size_100dp);
                icon.setLayoutParams(params);
                msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                break;
        }
    }

    public void setOnRetryClick(View.OnClickListener click) {
        this.onClickRetry = click;
        retryView.setOnClickListener(onClickRetry);
        // A null listener both clears the click handler and hides the retry view, so passing null
        // removes the button.
        if (click != null) retryView.setVisibility(View.VISIBLE);
        else
            retryView.setVisibility(View.GONE);
    }

    public void setViewMode(Mode mode) {
        // Every mode first makes the overlay itself visible; hiding it again is left to the
        // caller.
        setVisibility(VISIBLE);
        switch (mode) {
            case LOADING:
                progressBar.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the message panel's space in the layout while
                // the spinner shows.
                findViewById(R.id.no_internet_view).setVisibility(View.INVISIBLE);
                break;
            case NO_DATA:
                // NO_DATA, TIME_OUT and LOADING leave the retry view as setOnRetryClick last set
                // it.
                progressBar.setVisibility(View.GONE);
                findViewById(R.id.no_internet_view).setVisibility(View.VISIBLE);
                msg.setText(getNoDataText());
                icon.setVisibility(GONE);
                break;
            case TIME_OUT:
                progressBar.setVisibility(View.GONE);
                findViewById(R.id.no_internet_view).setVisibility(View.VISIBLE);
                msg.setText("Time out");
                icon.setVisibility(VISIBLE);
                break;
            default:
                // NO_INTERNET reapplies the stored listener, so the retry view is shown when a
                // listener was set and hidden when it is null.
                setOnRetryClick(onClickRetry);
                progressBar.setVisibility(View.GONE);
                findViewById(R.id.no_internet_view).setVisibility(View.VISIBLE);
                msg.setText(getContext().getString(R.string.no_internet_msg));
                icon.setVisibility(VISIBLE);
                break;
        }
    }

    public enum Size {
        NORMAL, SMALL
    }

    public enum Mode {
        NO_INTERNET, LOADING, NO_DATA, TIME_OUT
    }

}
