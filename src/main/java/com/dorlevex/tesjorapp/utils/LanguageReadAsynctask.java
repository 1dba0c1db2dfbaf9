/*
 * Converts a keyword response into WordRealmObject rows off the main thread and then replaces the
 * stored words with them. The response is read as a "version" string and a "data" object mapping
 * each keyword to an object of language code to text. doInBackground builds the list, and
 * onPostExecute, on the main thread, clears the Realm and saves the list through LanguageHelper.
 */
package com.dorlevex.tesjorapp.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.dorlevex.tesjorapp.model.realms.WordRealmObject;
import com.dorlevex.tesjorapp.services.webservicemanager.API;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class LanguageReadAsynctask extends AsyncTask<String, Void, List<RealmObject>> {
    private Context context;
    private String version;
    private Exception exception;
    private JSONObject response;

    public LanguageReadAsynctask(Context ctx, JSONObject response) {
        this.context = ctx;
        this.response = response;
        // optString gives "" when the response has no version.
        this.version = response.optString("version");
    }

    @Override
    protected List<RealmObject> doInBackground(String... params) {
        this.exception = null;
        List<RealmObject> words = new ArrayList<>();
        // "data" maps each keyword to an object of language code -> translated value
        JSONObject data = JSONUtils.optJSONObject(response, "data");
        try {
            Iterator<String> keyStrList = data.keys();
            while (keyStrList.hasNext()) {
                String keyStr = keyStrList.next();
                try {
                    // A keyword whose value is not an object yields an empty object and adds no
                    // words. Example: {"hello":{"EN":"Hello","FR":""}} adds one word, key "hello",
                    // code "EN".
                    JSONObject object = JSONUtils.optJSONObject(data, keyStr);
                    Iterator<String> languageCode = object.keys();
                    while (languageCode.hasNext()) {
                        String codeStr = languageCode.next();
                        String valueStr = object.optString(codeStr);
                        if (!TextUtils.isEmpty(valueStr)) {
                            WordRealmObject word = new WordRealmObject();
                            // Prefixing the base URL keeps stored versions in the form
                            // LanguageHelper.checkUpdate compares against.
                            word.setVersion(API.getBaseUrl(context) + version);
                            word.setKey(keyStr);
                            word.setLanguageCode(codeStr);
                            word.setValue(valueStr);
                            words.add(word);
                        }
                    }
                } catch (Exception ex) {
                }
            }
            // Drops the response so it is not held after parsing.
            response = null;
        } catch (Exception ex) {
            ex.printStackTrace();
            this.exception = ex;
            return null;
        }
        return words;
    }

    @Override
    protected void onPostExecute(List<RealmObject> realmObjects) {
        if (realmObjects != null) {
            // An empty list still passes this check, so a response with no "data" clears the
            // stored words and saves nothing.
            LanguageHelper.with(context).clearAll().saveAll(realmObjects);
            Log.d(getClass().getSimpleName(), "Support Language has been up ot date!");
        } else {
            if (exception != null) {
                Log.w(getClass().getSimpleName(), "Updating Support Language error! : " + exception.getMessage());
            }
        }
    }
}
