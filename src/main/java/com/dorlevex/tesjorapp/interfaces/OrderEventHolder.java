/*
 * Order-event hub where listeners register and unregister for reload and redraw notices. Callers
 * can report meal-time changes or modify an order or a single order item. The variants that take a
 * CallBack report a success flag and any Volley error.
 */
package com.dorlevex.tesjorapp.interfaces;

import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.orderutils.OrderItem;

public interface OrderEventHolder {
    void registerRefreshListener(OnTransactionRefreshListener onTransactionTabChange);
    void unRegisterRefreshListener(OnTransactionRefreshListener onTransactionTabChangeListener);
    void reLoadData(String... args);
    void notifyDataSetChanged(String... args);
    void onMealTimeChange(String mealTimeDisplay);
    void modifyOrderItem(OrderItem orderItem);
    void modifyOrder(final CallBack callBack);
    void modifyOrderItem(OrderItem orderItem, CallBack callBack);

    interface CallBack {
        void onResponse(boolean status, VolleyError error);
    }
}
