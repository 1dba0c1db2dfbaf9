package com.dorlevex.tesjorapp.model.realms;

import io.realm.RealmObject;
import io.realm.WordRealmObjectRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * One translated app keyword: the keyword, its text in one language and the keyword list version
 * it came with. The same key appears once per language and two keywords may share a text, so the
 * primary key that LanguageHelper.saveAll (copyToRealmOrUpdate) needs is the language code and key
 * together, which their setters keep in id.
 */
public class WordRealmObject extends RealmObject implements WordRealmObjectRealmProxyInterface {
    private String key;
    private String value;
    private String languageCode;
    private String version;
    @PrimaryKey
    private String id;

    public WordRealmObject() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getValue() {
        return realmGet$value();
    }

    public void setValue(String value) {
        realmSet$value(value);
    }

    public void setKey(String key) {
        realmSet$key(key);
        id = realmGet$languageCode() + ":" + key;
    }

    public void setLanguageCode(String languageCode) {
        realmSet$languageCode(languageCode);
        id = languageCode + ":" + realmGet$key();
    }

    public String getVersion() {
        return realmGet$version();
    }

    public void setVersion(String version) {
        realmSet$version(version);
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public void realmSet$key(String value) {
        key = value;
    }

    @Override
    public String realmGet$value() {
        return value;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }

    @Override
    public String realmGet$languageCode() {
        return languageCode;
    }

    @Override
    public void realmSet$languageCode(String value) {
        languageCode = value;
    }

    @Override
    public String realmGet$version() {
        return version;
    }

    @Override
    public void realmSet$version(String value) {
        version = value;
    }
}
