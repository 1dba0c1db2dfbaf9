/*
 * Holds the REST endpoint paths and query fragments used by the web-service code, plus helpers
 * that read the server hosts and a development flag from Android resources. The paths here are
 * relative and carry no host. The host comes from getBaseUrl or getAdminBaseUrl at run time, so
 * pointing the app at another server needs only a resource change. Most paths start with the v1/
 * prefix; some spell it out instead of using BASE_CONTROLLER.
 */
package com.dorlevex.tesjorapp.services.webservicemanager;

import android.content.Context;

import com.dorlevex.tesjorapp.R;

public class API {

	public static final String BASE_CONTROLLER = "v1/";

	/**
	 * These query pieces are meant to be joined, e.g. Q + OFFSET + 20 + AND + LIMIT_10 gives
	 * ?offset=20&limit=10.
	 */
	public static final String OFFSET = "offset=";
	public static final String LIMIT_10 = "limit=10";
	public static final String Q = "?";
	public static final String AND = "&";
	public static final String STATUS_CD_ACT = "status_cd=ACT";
    /**
     * This is an absolute URL, unlike the relative paths here, so it must not be prefixed with the
     * app's server host.
     */
    public static final String GOOGLE_BASE_URL ="https://maps.googleapis.com/maps/api/directions/json";

	/**
	 * Both hosts come from string resources, so each build can set its own server without code
	 * changes.
	 */
	public static String getAdminBaseUrl(Context context) { return context.getString(R.string.admin_ip); }
	public static String getBaseUrl(Context context) {
		return context.getString(R.string.server_ip);
	}



	public static boolean isInDevelopment(Context context) {
		return context.getResources().getBoolean(R.bool.is_in_development);
	}

	//======================AUTH MODULE====================================================  //
	public static final String SUB_URL_AUTHORIZE = BASE_CONTROLLER + "auth/authorize/";
	//====================================================================================  //

	//======================USER MODULE====================================================  //
	public static final String SUB_URL_USER_LOGIN = "user/login/";
	public static final String SUB_URL_USER_REGISTER = "v1/users/cus" ;
	public static final String SUB_URL_UPLOAD_IMAGE = "v1/media/photos/";
	public static final String SUB_URL_PUSH_TOKEN = "v1/utils/device/push-token";

	/**
	 * SUB_URL_GET_TESJOR_POINT and SUB_URL_GET_PROFILE are the same text, so whatever the caller
	 * appends decides which request is made.
	 */
	public static final String SUB_URL_TRANSFER_TESJOR_POINT = "v1/users/" ;
	public static final String SUB_URL_GET_TESJOR_POINT = "v1/users/CUS/" ;
	public static final String SUB_URL_GET_PROFILE = "v1/users/CUS/" ;


	public static final String USERS = "users/";
	/**
	 * Add and remove share one path, so the request built around it must tell them apart.
	 */
	public static final String SUB_URL_ADD_FAVORITES = "v1/dataservice/user-favorites/" ;
	public static final String SUB_URL_REMOVE_FAVORITES = "v1/dataservice/user-favorites/" ;
	/**
	 * This is fixed to the first 15 customer accounts, and the search name is appended straight
	 * after username=.
	 */
	public static final String SUB_URL_GET_LIST_USER = "v1/users?limit=15&offset=0&role_cd=CUS&username=" ;


	public static final String SUB_URL_GET_MERCHANT_MAP_NEAR_BY = BASE_CONTROLLER + "utils/map-nearby/";
	public static final String SUB_URL_GET_MERCHANT_MENU_LIST = BASE_CONTROLLER + "dataservice/merchants/";
	/**
	 * The three merchant list constants after the menu one resolve to the same path as
	 * SUB_URL_GET_MERCHANT_MENU_LIST.
	 */
	public static final String SUB_URL_GET_MERCHANT_LIST = BASE_CONTROLLER + "dataservice/merchants/";

	public static final String SUB_URL_GET_MERCHANT_LIST_BY_TRANSACTION_TYPE_CD = BASE_CONTROLLER + "dataservice/merchants/";
	public static final String SUB_URL_GET_MERCHANT_LIST_BY_MENU_CATEGORY_CD = BASE_CONTROLLER + "dataservice/merchants/";



	public static final String SUB_URL_POST_REVIEWS = BASE_CONTROLLER + "dataservice/user-reviews/";
	//====================================================================================  //


	public static final String SUB_URL_GET_TRANSACTION_LIST = BASE_CONTROLLER +"transactions/RTR?sort=1&offset=0&limit=10";


	//===================================================
	public static final String SUB_URL_GET_COUNTRY = BASE_CONTROLLER + "utils/countrys";
	public static final String SUB_URL_GET_NOTIFICATIONS = BASE_CONTROLLER + "dataservice/notifications" ;
	public static final String SUB_URL_GET_LANGUAGES = BASE_CONTROLLER + "utils/languages";
	public static final String SUB_URL_GET_LANGUAGE_LIST = BASE_CONTROLLER + "utils/languages/list" ;
	public static final String SUB_URL_GET_CODE_TABLE_STATUS = BASE_CONTROLLER + "utils/code-table/" ;


	/**
	 * This sector code matches the RTR segment hard-coded in SUB_URL_GET_TRANSACTION_LIST.
	 */
	public static final String SECTOR_RTR = "RTR";

}
