package com.dorlevex.tesjorapp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.dorlevex.tesjorapp.model.realms.CodeTable;
import com.dorlevex.tesjorapp.model.realms.ItemCode;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.model.requesters.GetCodeTableStatusRequest;

import io.realm.Realm;

import org.json.JSONObject;

/**
 * Reads the server's code tables (code -> display value, e.g. transaction_type_cd "DLF" ->
 * "Delivery") from the local store and refreshes them when the server's version changes.
 */
public class CodeTableHelper {
    private static CodeTableHelper instance = null;
    private Context mContext;

    public static synchronized CodeTableHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CodeTableHelper(context.getApplicationContext());
        }
        return instance;
    }

    private CodeTableHelper(Context context) {
        mContext = context;
    }

    public static class CodeTableNotFoundException extends Exception {
        public CodeTableNotFoundException(String code) {
            super("Code table not found: " + code);
        }
    }

    public CodeTable getCodeTableStatus(String code) throws CodeTableNotFoundException {
        CodeTable table = RealmHelper.getRealm(mContext).where(CodeTable.class).equalTo("code", code).findFirst();
        if (table == null) {
            throw new CodeTableNotFoundException(code);
        }
        return table;
    }

    // The item's value, or defaultValue when the table or item is not stored
    public String getStringItemValue(String tableCode, String itemCode, String defaultValue) {
        ItemCode item = findItem(tableCode, itemCode);
        return item != null && item.item_value != null ? item.item_value : defaultValue;
    }

    public static String getStringItemValue(Context context, String tableCode, String itemCode, String defaultValue) {
        return getInstance(context).getStringItemValue(tableCode, itemCode, defaultValue);
    }

    // The item's setting value (e.g. the star count of a merchant class), or defaultValue
    public static String getStringItemSettingValue(Context context, String tableCode, String itemCode, String defaultValue) {
        ItemCode item = getInstance(context).findItem(tableCode, itemCode);
        return item != null && item.item_setting_value != null ? item.item_setting_value : defaultValue;
    }

    private ItemCode findItem(String tableCode, String itemCode) {
        try {
            for (ItemCode item : getCodeTableStatus(tableCode).item_code) {
                if (TextUtils.equals(item.item_code, itemCode)) {
                    return item;
                }
            }
        } catch (CodeTableNotFoundException e) {
        }
        return null;
    }

    /**
     * Downloads and stores all code tables when version differs from the stored one (or nothing is
     * stored), then calls listener, if any, with the response. Errors leave the old tables.
     */
    public void checkUpdate(final String version, final Response.Listener<JSONObject> listener) {
        final AppSharedPreferences prefs = AppSharedPreferences.getConstant(mContext);
        if (TextUtils.equals(prefs.getCodeTableStatusV(), version)
                && RealmHelper.getRealm(mContext).where(CodeTable.class).count() > 0) {
            return;
        }
        new GetCodeTableStatusRequest(mContext).execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Realm realm = RealmHelper.getRealm(mContext);
                realm.beginTransaction();
                realm.where(ItemCode.class).findAll().deleteAllFromRealm();
                realm.where(CodeTable.class).findAll().deleteAllFromRealm();
                realm.createOrUpdateAllFromJson(CodeTable.class, response.optJSONArray("data"));
                realm.commitTransaction();
                prefs.setCodeTableStatusV(version);
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        });
    }
}
