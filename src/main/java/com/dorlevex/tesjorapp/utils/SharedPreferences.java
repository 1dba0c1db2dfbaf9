/*
 * Stores app flags (language chosen, tutorial shown, update available, update skipped) and a
 * version name in the private preferences file "Share", through one shared instance whose editor
 * every setter reuses. The class name matches Android's SharedPreferences, so the platform types
 * are written fully qualified.
 */
package com.dorlevex.tesjorapp.utils;

import android.content.Context;

public class SharedPreferences {
    private static final String APP_SHARED_PREFS = "Share";
    private android.content.SharedPreferences _sharedPrefs;
    private android.content.SharedPreferences.Editor _prefsEditor;
    private static SharedPreferences mAppShareConstant;

    private SharedPreferences(Context context) {
        this._sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS,
                Context.MODE_PRIVATE);
        this._prefsEditor = _sharedPrefs.edit();
    }

    /**
     * The first context passed is kept for the life of the process; later ones are ignored.
     */
    public static synchronized SharedPreferences getConstant(Context context) {
        if (mAppShareConstant == null) {
            mAppShareConstant = new SharedPreferences(context);
        }
        return mAppShareConstant;
    }

    public void setSelectedLanguage(boolean isSelected) {
        _prefsEditor.putBoolean(SharedPreKeyType.SELECTED_LANGUAGE.toString(), isSelected);
        // Each setter applies at once; the write reaches disk in the background.
        _prefsEditor.apply();
    }

    public boolean isSelectedLanguage() {
        // Booleans read false until they are set.
        return _sharedPrefs.getBoolean(SharedPreKeyType.SELECTED_LANGUAGE.toString(), false);
    }

    public void setShowedTutorial(boolean isShowed) {
        _prefsEditor.putBoolean(SharedPreKeyType.SHOWED_TUTORIAL.toString(), isShowed);
        _prefsEditor.apply();
    }

    public boolean isShowedTutorial() {
        return _sharedPrefs.getBoolean(SharedPreKeyType.SHOWED_TUTORIAL.toString(), false);
    }

    public void setHaveUpdate(boolean isUpdate) {
        this._prefsEditor.putBoolean(SharedPreKeyType.HAVE_UPDATE.toString(), isUpdate);
        this._prefsEditor.apply();
    }

    public boolean isHaveUpdate() {
        return this._sharedPrefs.getBoolean(SharedPreKeyType.HAVE_UPDATE.toString(), false);
    }

    public void setVersionName(String versionName) {
        this._prefsEditor.putString(SharedPreKeyType.VERSION_NAME.toString(), versionName);
        this._prefsEditor.apply();
    }

    public String getVersionName() {
        // Returns null, not "", when no version name was saved.
        return this._sharedPrefs.getString(SharedPreKeyType.VERSION_NAME.toString(), null);
    }

    public void setSkipUpdate(boolean isSkip) {
        this._prefsEditor.putBoolean(SharedPreKeyType.SKIP_UPDATE.toString(), isSkip);
        this._prefsEditor.apply();
    }

    public boolean isSkipUpdate() {
        return this._sharedPrefs.getBoolean(SharedPreKeyType.SKIP_UPDATE.toString(), false);
    }

    /**
     * The constant names are the stored keys, so renaming one leaves values saved under the old
     * name unread.
     */
    public enum SharedPreKeyType {
        SELECTED_LANGUAGE, SHOWED_TUTORIAL, HAVE_UPDATE, VERSION_NAME, SKIP_UPDATE
    }
}
