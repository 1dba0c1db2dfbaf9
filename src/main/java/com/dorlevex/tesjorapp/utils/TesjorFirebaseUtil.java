/*
 * Thin wrappers that each log one analytics event through FirebaseAnalytics. Most put their string
 * arguments into a Bundle under fixed snake_case keys; logTesjorLoginEvent sends no parameters.
 * The class holds no state, and each call fetches the app-wide analytics instance again.
 */
package com.dorlevex.tesjorapp.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Helper to log firebase event
 */
public class TesjorFirebaseUtil {
    /**
     * Uses the predefined SELECT_CONTENT event rather than a custom name, with the same
     * register_method parameter as the register events.
     */
    public static void logTest(Context context, String registerMethod){
        Bundle bundle = new Bundle();
        bundle.putString("register_method", registerMethod);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public static void logRegisterEvent(Context context, String registerMethod){
        Bundle bundle = new Bundle();
        bundle.putString("register_method", registerMethod);
        FirebaseAnalytics.getInstance(context).logEvent("register", bundle);
    }

    public static void logRegisterClickEvent(Context context, String registerMethod){
        Bundle bundle = new Bundle();
        bundle.putString("register_method", registerMethod);
        FirebaseAnalytics.getInstance(context).logEvent("register_button_click", bundle);
    }

    public static void logTesjorLoginEvent(Context context){
        // A null bundle logs the event with no parameters.
        FirebaseAnalytics.getInstance(context).logEvent("tesjor_login", null);
    }

    public static void logRegisterFailedEvent(Context context, String registerMethod){
        Bundle bundle = new Bundle();
        bundle.putString("register_method", registerMethod);
        FirebaseAnalytics.getInstance(context).logEvent("register_failed", bundle);
    }

    public static void logTransactionTypeClickEvent(Context context, String transactionName){
        Bundle bundle = new Bundle();
        bundle.putString("transaction_type", transactionName);
        FirebaseAnalytics.getInstance(context).logEvent("transaction_type", bundle);
    }

    public static void logViewRestaurantEvent(Context context, String restaurantName){
        Bundle bundle  = new Bundle();
        bundle.putString("restaurant_name", restaurantName);
        FirebaseAnalytics.getInstance(context).logEvent("view_restaurant", bundle);
    }

    /**
     * Shares the order_id and restaurant_name keys with logSaveOrderClickEvent and
     * logOrderCancelEvent. Only the type key differs.
     */
    public static void logPlaceOrderClickEvent(Context context, String orderType, String restaurantName, String orderID){
        Bundle bundle = new Bundle();
        bundle.putString("place_order_type", orderType);
        bundle.putString("order_id", orderID);
        bundle.putString("restaurant_name", restaurantName);

        FirebaseAnalytics.getInstance(context).logEvent("place_order", bundle);
    }

    public static void logSaveOrderClickEvent(Context context, String orderType, String restaurantName, String orderID){
        Bundle bundle = new Bundle();
        bundle.putString("save_order_type", orderType);
        bundle.putString("order_id", orderID);
        bundle.putString("restaurant_name", restaurantName);

        FirebaseAnalytics.getInstance(context).logEvent("save_order", bundle);
    }

    /**
     * Logs two events: a general ads_view event that carries the name, and a second event whose
     * name is built from the ad name and has no parameters.
     */
    public static void logAdsView(Context context, String adsName){
        Bundle bundle = new Bundle();
        bundle.putString("ads_name", adsName);
        FirebaseAnalytics.getInstance(context).logEvent("ads_view", bundle);

        // Whitespace becomes underscores, then everything except ASCII letters and underscores is
        // removed. For example, "Summer Sale 2x" becomes "Summer_Sale_2x", then "Summer_Sale_x",
        // which gives the event "ads_Summer_Sale_x". A null adsName throws here, after ads_view
        // has already been logged.
        String adsId =  adsName.replaceAll("\\s","_").replaceAll("[^a-zA-Z_]", "");

        FirebaseAnalytics.getInstance(context).logEvent("ads_" + adsId, null);
    }

    /**
     * The link is logged exactly as passed, beside the ad name.
     */
    public static void logAdsClick(Context context, String adsName, String link){
        Bundle bundle = new Bundle();
        bundle.putString("ads_name", adsName);
        bundle.putString("link", link);

        FirebaseAnalytics.getInstance(context).logEvent("ads_click", bundle);
    }

    public static void logOrderCancelEvent(Context context, String cancelType, String restaurantName, String orderId){

        Bundle bundle = new Bundle();
        bundle.putString("order_cancel_type", cancelType);
        bundle.putString("restaurant_name", restaurantName);
        bundle.putString("order_id", orderId);

        FirebaseAnalytics.getInstance(context).logEvent("order_cancel", bundle);
    }

    public static void logAdminApprovalEvent(Context context, String restaurantName, String orderId){

        Bundle bundle = new Bundle();

        bundle.putString("restaurant_name", restaurantName);
        bundle.putString("order_id", orderId);

        FirebaseAnalytics.getInstance(context).logEvent("admin_approval", bundle);
    }

    public static void logPaymentMethod(Context context, String paymentName, String with_coupon){
        Bundle bundle = new Bundle();
        bundle.putString("payment_name", paymentName);
        // with_coupon is sent as a string, not a boolean.
        bundle.putString("with_coupon", with_coupon);
        FirebaseAnalytics.getInstance(context).logEvent("payment_method", bundle);
    }


}
