/*
 * Gson fills a language from the id, language_code and language_name keys; the setters let code
 * build or change one itself, and id can be set but has no getter here.
 */
package com.dorlevex.tesjorapp.fragment.model.language;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A language the app can show, e.g. code "KH", name "Khmer".
 */
public class LanguageModel {
    /**
     * 0 when the key is missing.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("language_code")
    @Expose
    private String languageCode;
    @SerializedName("language_name")
    @Expose
    private String languageName;

    public void setId(int id) {
        this.id = id;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }
}
