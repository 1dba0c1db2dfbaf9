/*
 * Counter contract shared by the manager and its per-event counters.
 */
package com.dordalin.socketlib.badge;

import android.content.Context;

public interface IBadge {
    int getCount();
    void refresh(Context context);
    int inc();
    void setCount(int count);
}
