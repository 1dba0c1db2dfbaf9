/*
 * Requests a page of the customer's coin history from users/CUS/<id>/tesjor-coin-history, using
 * the inherited user id. The offset and limit are added to the query on every call. The date range
 * and balance log source are added only when they are set.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;
import android.text.TextUtils;

import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import org.json.JSONObject;

public class GetUserTesjorCoinHistory extends TesjorJSONObjectRequest {

    private int offset;

    /**
     * Offset and limit both default to 0 and are always sent, so an unset limit goes out as
     * limit=0.
     */
    private int limit;

    /**
     * Start and end dates are plain strings passed through unchanged; their format is not checked
     * here.
     */
    private String startDate;

    private String endDate;

    private String balanceLogSource;

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    public GetUserTesjorCoinHistory(Context context) {
        super(context);
    }

    @Override
    public String getFunctionName() {
        // Example: with an inherited user id of 7 this gives users/CUS/7/tesjor-coin-history.
        return String.format(Locale.ENGLISH, "users/CUS/%d/tesjor-coin-history", getUserId());
    }

    @Override
    public void onGetUrlParams(SuperRequest<JSONObject>.RequestParams params) {
        params.put("offset", getOffset());
        params.put("limit", getLimit());
        // A start date, end date or balance log source that is null or empty is left out. The
        // dates are sent only as a pair: if either one is missing, both are left out.
        if (!TextUtils.isEmpty(getEndDate()) && !TextUtils.isEmpty(getStartDate())) {
            params.put("start_date", getStartDate());
            params.put("end_date", getEndDate());
        }
        // The source is sent under the key balance_log_source_cd, e.g. a source of "X" adds
        // balance_log_source_cd=X.
        if (!TextUtils.isEmpty(getBalanceLogSource()))
            params.put("balance_log_source_cd", getBalanceLogSource());
        params.getParams().putAll(params.getParams());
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

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getBalanceLogSource() {
        return balanceLogSource;
    }

    public void setBalanceLogSource(String balanceLogSource) {
        this.balanceLogSource = balanceLogSource;
    }
}
