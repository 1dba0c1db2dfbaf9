/*
 * Callback with one method, loadMore, taking and returning nothing, that callers invoke on the
 * implementer.
 */
package com.dorlevex.tesjorapp.utils;

public interface OnLoadMoreListener {
    void loadMore();
}
