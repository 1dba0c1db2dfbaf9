// Stand-in for com.github.curioustechizen.ago.RelativeTimeTextView (android-ago library): not served here.
package com.github.curioustechizen.ago;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** Shows the reference time relative to now ("5 minutes ago") and refreshes it every minute while attached. */
public class RelativeTimeTextView extends TextView {

    private long referenceTime = -1;
    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            updateText();
            postDelayed(this, DateUtils.MINUTE_IN_MILLIS);
        }
    };

    public RelativeTimeTextView(Context context) {
        super(context);
    }

    /**
     * The layout's reference_time attribute is not read here, unlike the library. The text stays
     * empty until setReferenceTime is called.
     */
    public RelativeTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReferenceTime(long referenceTime) {
        this.referenceTime = referenceTime;
        removeCallbacks(updater);
        updateText();
        if (isAttachedToWindow()) {
            postDelayed(updater, DateUtils.MINUTE_IN_MILLIS);
        }
    }

    private void updateText() {
        if (referenceTime != -1) {
            setText(DateUtils.getRelativeTimeSpanString(referenceTime, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (referenceTime != -1) {
            post(updater);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(updater);
        super.onDetachedFromWindow();
    }
}
