package com.dorlevex.tesjorapp.model.realms;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * The app's local store (apart from the language and advertisement files): order lines, code
 * tables, countries, recent transfer users and the last push.
 */
public class RealmHelper {
    private static final String REALM_FILE_NAME = "Tesjor.realm";
    private static RealmHelper instance = null;

    private RealmConfiguration realmConfig;

    public static synchronized RealmHelper with(Context context) {
        if (instance == null) {
            instance = new RealmHelper(context);
        }
        return instance;
    }

    public RealmHelper(Context context) {
        Realm.init(context);
        this.realmConfig = new RealmConfiguration.Builder()
                .name(REALM_FILE_NAME)
                .deleteRealmIfMigrationNeeded()
                .schemaVersion(2)
                .build();
    }

    public static Realm getRealm(Context context) {
        return with(context).getRealm();
    }

    public Realm getRealm() {
        return Realm.getInstance(realmConfig);
    }

    // Inserts the object, or replaces the stored one with the same primary key
    public void save(RealmObject object) {
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(object);
            realm.commitTransaction();
        } finally {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.close();
        }
    }

    public RealmResults<RecentTransferUserV2> getRecentTransferRealmObjects() {
        return getRealm().where(RecentTransferUserV2.class).findAll();
    }

    public void clearRecentTransferRealmObject() {
        deleteAll(RecentTransferUserV2.class);
    }

    // null when no push is waiting
    public PushNotificationData getPushNotificationData() {
        return getRealm().where(PushNotificationData.class).findFirst();
    }

    public void clearPushNotificationData() {
        deleteAll(PushNotificationData.class);
    }

    // Looks a country up by its two-letter code, e.g. "KH" from the SIM card; null when unknown
    public CountriesListRealmObject getCountryByAlpha2Code(String alpha2Code) {
        return getRealm().where(CountriesListRealmObject.class).equalTo("alpha2Code", alpha2Code).findFirst();
    }

    // callingCodes holds the code without "+", e.g. "855"
    public CountriesListRealmObject getCountriesByCallingCode(String callingCode) {
        return getRealm().where(CountriesListRealmObject.class).equalTo("callingCodes", callingCode).findFirst();
    }

    public CityRealmObject getCityByIdQuery(int cityId) {
        return getRealm().where(CityRealmObject.class).equalTo("id", cityId).findFirst();
    }

    private void deleteAll(Class<? extends RealmObject> clazz) {
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            realm.where(clazz).findAll().deleteAllFromRealm();
            realm.commitTransaction();
        } finally {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.close();
        }
    }
}
