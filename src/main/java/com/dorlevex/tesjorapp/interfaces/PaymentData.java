/*
 * Read-only view of an order awaiting payment, plus a hook for when its transaction completes.
 */
package com.dorlevex.tesjorapp.interfaces;

public interface PaymentData {
    int getOrderId();

    long getExpiredTime();

    double getTotal();

    String getCouponUIds();

    String getUserDetail();

    String getUid();

    void onTransactionCompleted();
}
