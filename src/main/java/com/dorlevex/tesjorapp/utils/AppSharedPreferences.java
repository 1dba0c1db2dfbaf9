/*
 * Wraps the app's private SharedPreferences file as a process-wide singleton with typed getters
 * and setters. Plain values are stored directly. The login log, user response and authorization
 * objects are turned into JSON with Gson and parsed back on read, while place-order info is stored
 * as given and parsed on read. Every key is the name of a SharedPreKeyType constant. Every write
 * goes through one shared Editor and ends with apply, so changes are saved in the background
 * rather than committed on the spot. getLoginModel builds on the stored user response to tell
 * callers whether someone is logged in.
 */
package com.dorlevex.tesjorapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.dorlevex.tesjorapp.fragment.model.User.LoginLogModel;
import com.dorlevex.tesjorapp.fragment.model.User.LoginModel;
import com.dorlevex.tesjorapp.interfaces.OrderingManager;
import com.dorlevex.tesjorapp.model.user.Authorize;
import com.dorlevex.tesjorapp.services.webservicemanager.response.UserResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that holding all App Share Preference
 * 
 */
public class AppSharedPreferences {

	/**
	 * Holds the single instance, which keeps the preferences obtained from whichever Context first
	 * called getConstant.
	 */
	private static AppSharedPreferences mAppShareConstant = null;
	private static final String APP_SHARED_PREFS = 
			"TesjorApp";
	private SharedPreferences _sharedPrefs;
	/**
	 * One Editor is reused by all setters, and each apply writes out whatever it has gathered so
	 * far.
	 */
	private Editor _prefsEditor;

	private AppSharedPreferences(Context context) {
		this._sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
		this._prefsEditor = _sharedPrefs.edit();
	}

	/**
	 * The method is synchronized so two threads racing on first use cannot create two instances.
	 */
	public static synchronized AppSharedPreferences getConstant(Context context) {
		if (mAppShareConstant == null) {
			mAppShareConstant = new AppSharedPreferences(context);
		}
		return mAppShareConstant;
	}
	//============= LOGIN LOG ==============//
	public LoginLogModel getLoginLogPreference() {
		Gson gson = new Gson();
		// When nothing is stored, the empty default makes Gson return null, so callers must handle
		// a null model.
		String json = _sharedPrefs.getString(SharedPreKeyType.LOGINLOG.toString(), "");
		return gson.fromJson(json, LoginLogModel.class);
	}

	public void setLoginLogPreference(LoginLogModel classModel) {
		Gson gson = new Gson();
		String jsonString = gson.toJson(classModel);
		_prefsEditor.putString(SharedPreKeyType.LOGINLOG.toString(), jsonString);
		_prefsEditor.apply();
	}

    //============ END OF LOGIN LOG ==========//

	//================ REGISTER INFO ======================//
	public UserResponse getAppSharedUserResponse() {
		Gson gson = new Gson();
		String json = _sharedPrefs.getString(SharedPreKeyType.REGISTER_INFO.toString(), "");
		return gson.fromJson(json, UserResponse.class);
	}

	public void setAppSharedUserResponse(UserResponse classModel) {
		Gson gson = new Gson();
		String jsonString = gson.toJson(classModel);
		_prefsEditor.putString(SharedPreKeyType.REGISTER_INFO.toString(), jsonString);
		_prefsEditor.apply();
	}
	//================= END of REGISTER INFO ===================//
	public void setAuthorize(Authorize authorizeModel, SharedPreKeyType sharedPreKeyType){

		Gson json = new Gson();
		String authJSON = json.toJson(authorizeModel);
		this._prefsEditor.putString(sharedPreKeyType.name(),authJSON);
		this._prefsEditor.apply();
	}

	public Authorize getAuthorize(SharedPreKeyType sharedPreKeyType){
		Gson gson = new Gson();
		String json = _sharedPrefs.getString(sharedPreKeyType.name(),"");
		return gson.fromJson(json, Authorize.class);

	}

	//================= Code Table Status ===================//

	public void setCodeTableStatus(String codeTableStatus) {
		this._prefsEditor.putString(SharedPreKeyType.CODE_TABLE_STATUS.toString(), codeTableStatus);
		this._prefsEditor.apply();
	}
	public String getCodeTableStatus() {
		return this._sharedPrefs.getString(SharedPreKeyType.CODE_TABLE_STATUS.toString(), "");
	}

	//----------------------------------------------------//


	// token GCM
	public void setTokenGCM(String tokenGCM) {
		this._prefsEditor.putString(SharedPreKeyType.PUSH_TOKEN_GCM.toString(), tokenGCM);
		this._prefsEditor.apply();
	}

	public String getTokenGCM() {
		// Defaults to null rather than an empty string, unlike most string getters here, so an
		// unset token can be told apart.
		return this._sharedPrefs.getString(SharedPreKeyType.PUSH_TOKEN_GCM.toString(), null);
	}

	public void setResponseJsonObject(JSONObject jobj) {
		this._prefsEditor.putString(SharedPreKeyType.JSONObj.name(), jobj.toString());
		this._prefsEditor.apply();
	}

	public JSONObject getResponseJsonObject() {
		// Returns null when nothing is stored or the stored text is not valid JSON; the parse
		// error is only printed.
		JSONObject jsonData = null;
		String strJson = this._sharedPrefs.getString(SharedPreKeyType.JSONObj.name(), "");
		if (!strJson.isEmpty()){
			try {
				jsonData = new JSONObject(strJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonData;
	}



	// Clear App Shared Preference by Key
	public void clearAppSharedPreference(SharedPreKeyType sharedPreKeyType) {
		// Removes only this key and leaves all other entries in place.
		this._prefsEditor.remove(sharedPreKeyType.name()); 
		this._prefsEditor.apply();
	}

	/**
	 * clear all the data
	 */
	public void clearAll() {
		// Wipes every key in the file, including login, authorization and push token.
		this._prefsEditor.clear().apply();
	}



	public String getLatitude() {  return _sharedPrefs.getString(SharedPreKeyType.LATITUDE.toString(), "");  }
	public void setLatitude(String latitude) {  _prefsEditor.putString(SharedPreKeyType.LATITUDE.toString(), latitude); _prefsEditor.apply(); }

	public boolean getSwitchLayout() {  return _sharedPrefs.getBoolean(SharedPreKeyType.SWITCH_LAYOUT.toString(), false);  }
	public void setSwitchLayout(boolean switchLayout) {  _prefsEditor.putBoolean(SharedPreKeyType.SWITCH_LAYOUT.toString(), switchLayout); _prefsEditor.apply(); }

	public String getMerchant() {  return _sharedPrefs.getString(SharedPreKeyType.MERCHANT.toString(), "");  }
	public void setMerchant(String merchant) {  _prefsEditor.putString(SharedPreKeyType.MERCHANT.toString(), merchant); _prefsEditor.apply(); }

	public String getLongitude() {  return _sharedPrefs.getString(SharedPreKeyType.LONGITUDE.toString(), "");  }
	public void setLongitude(String longitude) {  _prefsEditor.putString(SharedPreKeyType.LONGITUDE.toString(), longitude); _prefsEditor.apply(); }


	public void setMapStatus(String status) {  _prefsEditor.putString(SharedPreKeyType.MAP_STATUS.toString(), status); _prefsEditor.apply(); }
	public String getMapStatus() {  return _sharedPrefs.getString(SharedPreKeyType.MAP_STATUS.toString(), "");  }

	public void setCodeTableStatusV(String version) {  _prefsEditor.putString(SharedPreKeyType.CODE_TABLE_VERSION.toString(), version); _prefsEditor.apply(); }
	public String getCodeTableStatusV() {  return _sharedPrefs.getString(SharedPreKeyType.CODE_TABLE_VERSION.toString(), "");  }



	public void setCombinationBanner(String combinationBanner) {  _prefsEditor.putString(SharedPreKeyType.COMBINATION_BANNER_V2.toString(), combinationBanner); _prefsEditor.apply(); }
	public String getCombinationBanner() {  return _sharedPrefs.getString(SharedPreKeyType.COMBINATION_BANNER_V2.toString(), "");  }

	public void setAdvertisementBanner(String banner) {  _prefsEditor.putString(SharedPreKeyType.ADVERTISEMENT_BANNER_V2.toString(), banner); _prefsEditor.apply(); }
	public String getAdvertisementBanner() {  return _sharedPrefs.getString(SharedPreKeyType.ADVERTISEMENT_BANNER_V2.toString(), "");  }

	public void setAdvertisementV(String version) {  _prefsEditor.putString(SharedPreKeyType.ADVERTISEMENT_VERSION_V2.toString(), version); _prefsEditor.apply(); }
	public String getAdvertisementV() {  return _sharedPrefs.getString(SharedPreKeyType.ADVERTISEMENT_VERSION_V2.toString(), "");  }



	// ============== Enum Key-Value Share Pref ================= //
	public static enum SharedPreKeyType {
		KEY_LOGIN,
		KEY_AUTHORIZE,
		MENU_CATEGORY_CD,
		CODE_TABLE_STATUS,
		SORT,
		SHOW_TIP,
		MERCHANT_CLASS_CD,
		JSONObj,
		REGISTER_INFO,
		KEY_AUTHORIZE_ACCESS_TOKEN,
		LONGITUDE,
		LATITUDE,
		MAP_STATUS,
		LANGUAGE,
		PUSH_TOKEN_GCM,
		LOGINLOG,
		SWITCH_LAYOUT,
		ADVERTISEMENT_BANNER_V2,
		COMBINATION_BANNER_V2,
		CODE_TABLE_VERSION,
		LANGUAGES_VERSION,
		ADVERTISEMENT_VERSION_V2,
        SUPPORT_PAYMENT_STATE,
        SUPPORT_PAYMENT_VERSION,
        CACHE_SUPPORT_PAYMENT,
        PLACE_ORDER_INFO ,
        MERCHANT

	}

	/**
	 * This is a checked exception, so callers of getLoginModel must handle the not-logged-in case.
	 */
	public static class NeedLoginException extends Exception{

		public NeedLoginException(String message) {
			super(message);
		}
	}

	/**
	 * Any failure, including a null stored user response when nobody has registered, becomes
	 * NeedLoginException. Callers therefore see one exception type for every missing-login case.
	 */
	public static LoginModel getLoginModel(Context mContext) throws NeedLoginException{
		try {
			LoginModel loginModel = AppSharedPreferences.getConstant(mContext).getAppSharedUserResponse().getLoginModel();
			if(loginModel == null){
				throw new NeedLoginException("No user login");
			}
			return loginModel;
		} catch (Exception e) {
			throw new NeedLoginException("No user login");
		}
	}

	public void setSort(String sort){_prefsEditor.putString(SharedPreKeyType.SORT.toString(), sort); _prefsEditor.apply();}
	public String getSort(){return _sharedPrefs.getString(SharedPreKeyType.SORT.toString(), "");}

	public void setTip(boolean tip){_prefsEditor.putBoolean(SharedPreKeyType.SHOW_TIP.toString(), tip); _prefsEditor.apply();}
	/**
	 * Defaults to true, so the tip shows until setTip(false) is stored.
	 */
	public boolean isShow(){return _sharedPrefs.getBoolean(SharedPreKeyType.SHOW_TIP.toString(), true);}

	public void setSupportPaymentIsOpen(boolean open){_prefsEditor.putBoolean(SharedPreKeyType.SUPPORT_PAYMENT_STATE.toString(), open); _prefsEditor.apply();}
	/**
	 * Also defaults to true when never set.
	 */
	public boolean isSupportPaymentOpen(){return _sharedPrefs.getBoolean(SharedPreKeyType.SUPPORT_PAYMENT_STATE.toString(), true);}

	public void setSupportPaymentVersion(String version) {  _prefsEditor.putString(SharedPreKeyType.SUPPORT_PAYMENT_VERSION.toString(), version); _prefsEditor.apply(); }
	public String getSupportPaymentVersion() {  return _sharedPrefs.getString(SharedPreKeyType.SUPPORT_PAYMENT_VERSION.toString(), "");  }

	/**
	 * Stores the text as given. getPlaceOrderInfo parses it with Gson, so callers must pass JSON
	 * that matches OrderingManager.OwnerProfile.
	 */
	public void setPlaceOrderInfo(String place_order_info) {  _prefsEditor.putString(SharedPreKeyType.PLACE_ORDER_INFO.toString(), place_order_info); _prefsEditor.apply(); }
	public OrderingManager.OwnerProfile getPlaceOrderInfo() {
        Gson gson=new Gson();
        String json = _sharedPrefs.getString(SharedPreKeyType.PLACE_ORDER_INFO.toString(), "");
        return gson.fromJson(json, OrderingManager.OwnerProfile.class);
    }

}
