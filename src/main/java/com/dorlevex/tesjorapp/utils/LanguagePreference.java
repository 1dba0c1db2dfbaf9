/*
 * Persists the selected LanguageModel as Gson JSON, plus a language version string, in a private
 * preferences file reached through one shared instance. Keys come from
 * AppSharedPreferences.SharedPreKeyType, not from the enum in this package's SharedPreferences
 * class.
 */
package com.dorlevex.tesjorapp.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.dorlevex.tesjorapp.fragment.model.language.LanguageModel;

public class LanguagePreference {
    private android.content.SharedPreferences sharedPref;
    private android.content.SharedPreferences.Editor prefEditor;

    private static LanguagePreference instance;

    public LanguagePreference(Context context) {
        this.sharedPref = context.getSharedPreferences("TesjorLanguage", Context.MODE_PRIVATE);
        this.prefEditor = sharedPref.edit();
    }

    /**
     * The first context passed is kept; later ones are ignored.
     */
    public static synchronized LanguagePreference getConstant(Context context) {
        if (instance == null) {
            instance = new LanguagePreference(context);
        }
        return instance;
    }

    public LanguageModel getAppSharedLanguagePreference() {
        Gson gson = new Gson();
        String data = sharedPref.getString(AppSharedPreferences.SharedPreKeyType.LANGUAGE.toString(), "");
        // With nothing saved the stored string is "", which Gson turns into null, so callers must
        // handle a null model.
        return gson.fromJson(data, LanguageModel.class);
    }

    public void setAppSharedLanguagePreference(LanguageModel classModel) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(classModel);
        prefEditor.putString(AppSharedPreferences.SharedPreKeyType.LANGUAGE.toString(), jsonString);
        // apply() writes to disk in the background; reads through sharedPref see the new value at
        // once.
        prefEditor.apply();
    }

    public void setLanguageVersion(String languageVersion) {
        prefEditor.putString(AppSharedPreferences.SharedPreKeyType.LANGUAGES_VERSION.toString(), languageVersion);
        prefEditor.apply();
    }

    public String getLanguageVersion() {
        // Returns "" when no version has been saved.
        return sharedPref.getString(AppSharedPreferences.SharedPreKeyType.LANGUAGES_VERSION.toString(), "");
    }
}
