/*
 * Keeps one overall badge count, which refresh hands to BadgeSamsung, plus a map of separate
 * per-event counters keyed by event name. The per-event counters are anonymous IBadge objects that
 * only count: their refresh does nothing, and nothing here adds them into the overall count.
 * Callers register a counter by name, then fetch it with getBadge to increment, read or reset it.
 */
package com.dordalin.socketlib.badge;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BadgeManager implements IBadge {
    private int count = 0;
    /**
     * Per-event counters; kept apart from count, so incrementing one leaves getCount of the
     * manager unchanged.
     */
    Map<String, IBadge> badges = new ConcurrentHashMap<>();
    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public void refresh(Context context) {
        // Only this manager's own count is passed, never a total of the per-event counters.
        BadgeSamsung.setBadge(context, this.count);
    }

    @Override
    public int inc() {
        return ++count;
    }

    public void removeCounter(String eventName){
        try {
            // ConcurrentHashMap throws on a null key; the empty catch swallows that, so removing
            // by null or by an unknown name is silently a no-op.
            badges.remove(eventName);
        }catch (Exception e){}
    }

    public void clear(){
        badges.clear();
    }

    public void addDefaultCounter(final String eventName){
        // put replaces any counter already under this name, so re-adding an event restarts it at
        // 0.
        badges.put(eventName, new IBadge() {
            int count = 0;
            @Override
            public void refresh(Context context) {
            }

            @Override
            public int inc() {
                return ++count;
            }

            @Override
            public int getCount() {
                return count;
            }

            @Override
            public void setCount(int count) {
                this.count = count;
            }
        });
    }

    public void addDefaultInverseCounter(final String eventName){
        badges.put(eventName, new IBadge() {
            int count = 0;
            @Override
            public void refresh(Context context) {
            }

            @Override
            public int inc() {
                // Counts down: from 0, three inc calls return -1, -2, -3.
                return --count;
            }

            @Override
            public int getCount() {
                return count;
            }

            @Override
            public void setCount(int count) {
                this.count = count;
            }
        });
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    public IBadge getBadge(String name){
        // The null check is needed because ConcurrentHashMap.get throws on a null key; null is
        // returned for both a null and an unknown name.
        return name == null ? null : badges.get(name);
    }
}
