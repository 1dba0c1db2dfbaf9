package com.dorlevex.tesjorapp.interfaces;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Click listener for a burst of quick clicks: the first click is handled at once, and if more
 * clicks follow within CLICK_WINDOW ms the last of them is handled when the burst ends.
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    private static final long CLICK_WINDOW = 500;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean isInWindow;
    private View mLastView;

    public abstract void onFirstAndLastClick(View v);

    private final Runnable mEndWindow = new Runnable() {
        @Override
        public void run() {
            isInWindow = false;
            if (mLastView != null) {
                View v = mLastView;
                mLastView = null;
                onFirstAndLastClick(v);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (isInWindow) {
            mLastView = v;
        } else {
            isInWindow = true;
            onFirstAndLastClick(v);
        }
        mHandler.removeCallbacks(mEndWindow);
        mHandler.postDelayed(mEndWindow, CLICK_WINDOW);
    }
}
