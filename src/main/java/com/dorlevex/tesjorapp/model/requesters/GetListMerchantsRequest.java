/*
 * Requests a page of merchants for the current sector under "v2/". It can send the stored
 * coordinates, and it can hold back sending until a location fix arrives. Filters, sort and paging
 * are set through setters, then read in onGetUrlParams when the request is built. execute chooses
 * between sending at once and waiting for LocationController.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.services.map.LocationController;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import org.json.JSONObject;

public class GetListMerchantsRequest extends TesjorJSONObjectRequest {

    private String sort;
    private String latitude;
    private String longitude;
    private String transactionTypeCd;
    private String menuCategoryCd;
    private int offset;
    /**
     * Defaults give a page of 10 active ("ACT") merchants with no favourite filter. Callers change
     * these through the setters.
     */
    private int limit = 10;
    private String statusCd = "ACT";
    private boolean isFavorite = false;
    /**
     * When true, execute may delay sending until a location fix arrives, instead of sending
     * without coordinates.
     */
    private boolean isCheckLocation;

    public boolean isCheckLocation() {
        return isCheckLocation;
    }

    public void setCheckLocation(boolean checkLocation) {
        isCheckLocation = checkLocation;
    }

    public GetListMerchantsRequest(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH_OR_TOKEN(getContext()));
    }

    @Override
    public String getFunctionName() {
        // The sector string comes from getSector() and is placed after "dataservice/merchants/".
        return String.format(Locale.ENGLISH, "dataservice/merchants/%s", getSector());
    }

    @Override
    public String getBaseController() {
        return "v2/";
    }

    @Override
    public void onGetUrlParams(SuperRequest<JSONObject>.RequestParams requestParams) {
        // Coordinates are read from AppSharedPreferences, not from this object's latitude and
        // longitude fields. When location is unavailable, the location cache is cleared and no
        // coordinates are sent.
        if (LocationController.getInstance(getContext()).isGetLocation()) {
            requestParams.put("longitude", AppSharedPreferences.getConstant(getContext()).getLongitude());
            requestParams.put("latitude", AppSharedPreferences.getConstant(getContext()).getLatitude());
        } else {
            LocationController.getInstance(getContext()).clearLocationCache();
        }
        requestParams.put("status_cd", getStatusCd());
        requestParams.put("offset", getOffset());
        requestParams.put("limit", getLimit());
        requestParams.put("transaction_type_cd", getTransactionTypeCd());
        requestParams.put("list_menu_category_cd", getMenuCategoryCd());
        requestParams.put("order", getSort());
        // "is_favorite" is added only when it is true. A false value leaves the parameter out
        // entirely rather than sending false.
        if (isFavorite()) {
            requestParams.put("is_favorite", isFavorite());
        }
    }

    @Override
    public void execute() {
        // Wait for a location fix before sending when none is cached yet
        if (isCheckLocation() && AppSharedPreferences.getConstant(getContext()).getLongitude().isEmpty() && LocationController.getInstance(getContext()).isGetLocation()) {
            LocationController.getInstance(getContext()).setLocationListener(new LocationController.GetLocation() {
                @Override
                public void onGetLocation() {
                    // The request is sent from the callback first, and the listener is removed
                    // only after that. The early return below stops the request from also being
                    // sent right away.
                    GetListMerchantsRequest.super.execute();
                    LocationController.getInstance(getContext()).removeLocationListener();
                }
            });
            return;
        }
        super.execute();
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getMenuCategoryCd() {
        return menuCategoryCd;
    }

    public void setMenuCategoryCd(String menuCategoryCd) {
        this.menuCategoryCd = menuCategoryCd;
    }

    public String getTransactionTypeCd() {
        return transactionTypeCd;
    }

    public void setTransactionTypeCd(String transactionTypeCd) {
        this.transactionTypeCd = transactionTypeCd;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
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

    public String getStatusCd() {
        return statusCd;
    }

    public void setStatusCd(String statusCd) {
        this.statusCd = statusCd;
    }
}
