/*
 * Moves a transaction's check-in with an authenticated PUT to
 * "transactions/<sector>/<id>/change-date". setCheckInDate stores the date and also picks a meal
 * time: the entry in the "meal_time_cd" code table whose range holds the check-in clock time.
 * onGetBodyRequest then sends the date, uid and meal time together. Call setMealTime before
 * setCheckInDate, because a match overwrites it.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.model.realms.ItemCode;
import com.dorlevex.tesjorapp.utils.CodeTableHelper;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import io.realm.RealmList;

import java.util.Locale;

import org.json.JSONObject;

public class ChangeTransactionCheckinDateTimeRequest extends TesjorJSONObjectRequest {

    private String checkInDate;
    private String mealTime;
    private String uid;
    private int transactionId;

    public ChangeTransactionCheckinDateTimeRequest(Context context) {
        super(context);
        // The HTTP method is fixed here through setMethod instead of by overriding getMethod.
        setMethod(Method.PUT);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auth) {
        auth.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        return String.format(Locale.ENGLISH, "transactions/%s/%d/change-date", getSector(), getTransactionId());
    }

    @Override
    public String onGetBodyRequest() {
        JSONObject data = new JSONObject();
        try {
            data.put("checkin_date", getCheckInDate());
            data.put("uid", getUid());
            // Any failure while filling the body is ignored, and keys already put are still sent.
            // Null values are left out.
            data.put("meal_time", getMealTime());
        } catch (Exception e) {
        }
        return data.toString();
    }

    public String getMealTime() {
        return mealTime;
    }

    public void setMealTime(String mealTime) {
        this.mealTime = mealTime;
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    /**
     * Null or empty input returns early and leaves both the check-in date and the meal time
     * unchanged.
     */
    public void setCheckInDate(String checkInDate) {
        if (checkInDate == null || checkInDate.isEmpty())
            return;
        // Commas become spaces so the date and time split on a space: "<date>,12:30" becomes
        // "<date> 12:30", and index 1 below is "12:30".
        this.checkInDate = checkInDate.replaceAll(",", " ");
        try {
            RealmList<ItemCode> mealTimeS = CodeTableHelper.getInstance(getContext()).getCodeTableStatus("meal_time_cd").item_code;
            String[] clock = this.checkInDate.split(" ")[1].split(":");
            // Hours and minutes are converted to seconds, and any seconds part is ignored: 12:30
            // gives 12*3600 + 30*60 = 45000. A missing time part or a non-numeric field throws
            // past the catch below, after checkInDate has already been stored.
            int currentTimeSecond = (Integer.valueOf(clock[0]) * (60 * 60)) + (Integer.valueOf(clock[1]) * 60);

            // Pick the meal time whose "start|end" range contains the check-in time
            for (ItemCode tmp : mealTimeS) {
                // Each setting reads "HH:mm:ss|HH:mm:ss". For example "11:00:00|14:00:00" spans
                // 39600 to 50400, which holds 45000. Both bounds are inclusive.
                String[] values = tmp.item_setting_value.split("\\|");

                String[] minTime = values[0].split(":");
                int minTimeSecond = (Integer.valueOf(minTime[0]) * (60 * 60)) + (Integer.valueOf(minTime[1]) * 60) + Integer.valueOf(minTime[2]);
                String[] maxTime = values[1].split(":");
                int maxTimeSecond = (Integer.valueOf(maxTime[0]) * (60 * 60)) + (Integer.valueOf(maxTime[1]) * 60) + Integer.valueOf(maxTime[2]);

                if (minTimeSecond <= currentTimeSecond && maxTimeSecond >= currentTimeSecond) {
                    mealTime = tmp.item_code;
                    // The first match in table order wins. If nothing matches, mealTime keeps its
                    // previous value.
                    break;
                }
            }
        } catch (CodeTableHelper.CodeTableNotFoundException e) {
            // A missing code table is only logged, so the date stays stored and the meal time is
            // unchanged.
            e.printStackTrace();
        }

    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }
}
