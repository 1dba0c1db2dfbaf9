/*
 * Callback reporting which row position was rated and with what rate.
 */
package com.dorlevex.tesjorapp.interfaces;

public interface OnRatingItemClick {
    void onRateItemClick(int position, int rate);
}
