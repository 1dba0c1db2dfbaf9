/*
 * Builds the paged menu list request for one merchant of a brand under v4/. Callers set the ids,
 * category data and transaction type, and use setMealTime for the meal time and schedule.
 * onGetUrlParams turns the category's type into at most one filter, then adds fixed ordering,
 * paging, meal time, schedule and transaction type. execute() sends nothing while the meal time is
 * empty, and setMealTime returns true when neither the meal time nor the schedule changed.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorlevex.tesjorapp.utils.Utils;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import org.json.JSONObject;

public class GetMerchantMenuListRequester extends TesjorJSONObjectRequest {

    private int brandId;
    private int merchantId;
    private int orderId;
    /**
     * Must be set before onGetUrlParams runs, because its type and menu_category_id are read from
     * it directly.
     */
    private JSONObject categoryData;
    private String mealTime;
    private String schedule;
    private int offset;
    /**
     * Page size, 20 unless setLimit changes it; offset starts at 0.
     */
    private int limit = 20;
    private String transactionTypeCd;

    public GetMerchantMenuListRequester(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH_OR_TOKEN(getContext()));
    }

    @Override
    public String getFunctionName() {
        return String.format(Locale.ENGLISH,"brands/%d/merchants/%d/menus", getBrandId(), getMerchantId());
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    public JSONObject getCategoryData() {
        return categoryData;
    }

    public void setCategoryData(JSONObject categoryData) {
        this.categoryData = categoryData;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getSchedule() {
        return schedule;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public String getTransactionTypeCd() {
        return transactionTypeCd;
    }

    public void setTransactionTypeCd(String transactionTypeCd) {
        this.transactionTypeCd = transactionTypeCd;
    }

    @Override
    public void onGetUrlParams(RequestParams requestParams) {
        // A missing type becomes the empty string and matches no case, as does an unknown type, so
        // no category filter is added. For menu_category, optInt gives 0 when the id is absent.
        switch (getCategoryData().optString("type", "")) {
            case "menu_category":
                requestParams.put("menu_category_id", getCategoryData().optInt("menu_category_id"));
                break;
            case "favorite":
                requestParams.put("is_favorite", true);
                break;
            case "recommend":
                requestParams.put("is_recommended", true);
                break;
            case "popular":
                requestParams.put("is_popular", true);
                break;
        }

        // The order is fixed to category name, then item name. Paging sends offset and limit as
        // they are; for example, offset 40 with limit 20 asks for the third page.
        requestParams.put("order", "menu_category_name,name");
        requestParams.put("meal_time_cd", getMealTime());
        requestParams.put("offset", getOffset());
        requestParams.put("limit", getLimit());
        requestParams.put("transaction_type_cd",getTransactionTypeCd());
        requestParams.put("schedule",getSchedule());
        if (getOrderId() > 0) {
            requestParams.put("order_id", getOrderId());
        }

    }

    @Override
    public void execute() {
        // With a null or empty meal time, this logs a warning and sends nothing.
        if (!TextUtils.isEmpty(getMealTime())) {
            super.execute();
        } else {
            Log.w(getClass().getSimpleName(), "MealTime is require");
        }
    }

    public String getMealTime() {
        return mealTime;
    }

    public boolean setMealTime(String schedule,String mealTime) {
        String old = this.getMealTime();
        String oldSchedule = this.getSchedule();
        // The stored meal time is the result of Utils.getMealTimeByDateTime, not the raw argument,
        // and the return value compares that converted value and the schedule with the previous
        // ones. On the first call both previous values are null, so it returns true only if the
        // conversion gives null and the schedule is null.
        this.mealTime = Utils.getMealTimeByDateTime(getContext(), mealTime);
        this.schedule = schedule;
        return TextUtils.equals(old, this.mealTime) && TextUtils.equals(oldSchedule,this.schedule);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
