/*
 * Listener asked to reload or redraw data, each with optional string arguments.
 */
package com.dorlevex.tesjorapp.interfaces;

public interface OnTransactionRefreshListener {
    void onReLoad(String... args);
    void onNotifyDataSetChanged(String... args);
}
