/*
 * Manages a Realm store of translated keywords and the app locale. The singleton from with() owns
 * the Realm configuration; translateWords reads the newest stored value for a key in the selected
 * language, while checkUpdate compares the stored version with the server's and, when they differ,
 * requests GetAppKeyword, whose response LanguageReadAsynctask parses before replacing the store
 * through clearAll and saveAll. updateResources applies the selected language to an Activity's
 * resources, and backup and restore copy the Realm file out to external storage or in from a
 * bundled asset.
 */
package com.dorlevex.tesjorapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.dorlevex.tesjorapp.fragment.model.language.LanguageModel;
import com.dorlevex.tesjorapp.model.realms.WordRealmObject;
import com.dorlevex.tesjorapp.model.requesters.GetAppKeyword;
import com.dorlevex.tesjorapp.services.webservicemanager.API;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.Sort;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class LanguageHelper {
    private static String TAG = LanguageHelper.class.getSimpleName();
    private static LanguageHelper instance = null;
    /**
     * Used as the Realm file name and as the name of the backup and bundled-asset copies, so
     * restore fills the same file the Realm opens.
     */
    private static String EXPORT_REALM_FILE_NAME = "TesjorLanguageV2.realm";

    private Context mContext;
    private RealmConfiguration realmConfig;

    /**
     * The first context passed is kept for the life of the instance; later contexts are ignored
     * until clear() runs.
     */
    public static synchronized LanguageHelper with(Context context) {
        if (instance == null) {
            instance = new LanguageHelper(context);
        }
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    // Constructor of LanguageHelper
    public LanguageHelper(Context context) {
        mContext = context;
        // Initialize Realm
        Realm.init(context);
        // deleteRealmIfMigrationNeeded wipes the words on a schema change instead of migrating
        // them; the emptied store then makes getLanguageVersion return "", which no longer matches
        // a non-empty server version, so the next checkUpdate downloads them again.
        this.realmConfig = new RealmConfiguration.Builder()
                .name(EXPORT_REALM_FILE_NAME)
                .deleteRealmIfMigrationNeeded()
                .schemaVersion(2)
                .build();

        // Opens a short-lived Realm only to log the word count, and closes it because each
        // Realm.getInstance must be balanced by close().
        Realm countRealm = Realm.getInstance(getRealmConfig());
        long wordCount = countRealm.where(WordRealmObject.class).count();
        countRealm.close();
        Log.d(TAG, "Total word : " + wordCount + " " + context.getClass().getSimpleName());
    }

    // Getters RealmConfiguration realConfig
    public RealmConfiguration getRealmConfig() {
        return realmConfig;
    }

    // Getters Realm
    public static Realm getRealm(Context context) {
        return with(context).getRealm();
    }
    // getRealm method for transaction
    public Realm getRealm() {
        // Each call returns a new reference that the caller must close.
        return Realm.getInstance(getRealmConfig());
    }

    // Save All Object RealmObject to Realm
    public void saveAll(final List<RealmObject> objects) {
        // A null list is ignored; all objects are written in one transaction and the Realm is
        // closed afterwards.
        if (objects != null) {
            Realm realm = Realm.getInstance(getRealmConfig());
            realm.setAutoRefresh(true);
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(objects);
            realm.commitTransaction();
            realm.close();
        }
    }

    // A method to translate language
    public static String translateWords(Context ctx, String msg) { // the catch covers words that have no translation
        String languageCode = ""; // local languageCode
        Realm realm = null;
        try {
            languageCode = with(ctx).getLanguageCode();
            realm = with(ctx).getRealm(); // Realm Insance
            // Matches the key case-insensitively but the language code exactly, and takes the
            // entry with the highest version string; first() throws when nothing matches, so the
            // catch returns msg untranslated. Example: "hello" with code "FR" and no French row
            // gives back "hello".
            WordRealmObject realmObject = realm.where(WordRealmObject.class)
                    .equalTo("languageCode", languageCode)
                    .equalTo("key", msg, Case.INSENSITIVE)
                    .findAllSorted("version", Sort.DESCENDING).first(); //get first of version
            msg = realmObject.getValue(); // translate message
        } catch (Exception ex) {
            Log.d(TAG, " Activity : " + ctx.getClass().getSimpleName() + " Missing \"" + msg + "\" in " + languageCode);
        } finally {
            // Closed in finally so a failed lookup does not leave the Realm open.
            if (realm != null) {
                realm.close();
            }
        }
        return msg;
    }
    // Get Local LanguageCode
    public String getLanguageCode() {
        // Falls back to "EN" when no language was saved or its code is empty.
        LanguageModel languageModel = LanguagePreference.getConstant(mContext).getAppSharedLanguagePreference();
        String languageCode = "";
        if (languageModel != null) {
            languageCode = languageModel.getLanguageCode();
        }
        if (TextUtils.isEmpty(languageCode)) {
            languageCode = "EN"; // Default language
        }
        return languageCode;
    }

    public void setSelectedLanguage(LanguageModel languageModel) {
        LanguagePreference.getConstant(mContext).setAppSharedLanguagePreference(languageModel);
    }

    public void checkUpdate(String version) {
        try {
            // Stored versions are the base URL followed by the server version (see
            // LanguageReadAsynctask), so the argument is built the same way; any difference,
            // including an empty store, starts a full download. Errors are only printed.
            if (!TextUtils.equals(getLanguageVersion(mContext), API.getBaseUrl(mContext) + version)) {
                getLanguagesStoreInRealm();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    // get stored Language Version from Realm
    private static String getLanguageVersion(Context ctx) {
        String version = "";
        Realm realm = null;
        try {
            realm = Realm.getInstance(with(ctx).getRealmConfig());
            // Sorts every word by version and takes the first; on an empty store first() throws
            // and "" is returned.
            WordRealmObject word = realm.where(WordRealmObject.class).findAll().sort("version", Sort.DESCENDING).first();
            version = word.getVersion();
        } catch (Exception ex) {
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return version;
    }
    // update Language
    public static void update(Activity activity) {
        // recreate() rebuilds the Activity so its views are inflated again with the updated
        // locale.
        updateResources(activity);
        activity.recreate();
    }
    //update Language Resources
    public static void updateResources(Activity context) {
        LanguageModel languageModel = LanguagePreference.getConstant(context).getAppSharedLanguagePreference();
        String languageCode = "EN";
        if (languageModel != null) {
            languageCode = languageModel.getLanguageCode();
        }
        // A saved code of "KH" is passed to Locale as "KM"; any other code is used as given, with
        // "EN" when nothing was saved.
        if (languageCode.equalsIgnoreCase("KH")) {
            languageCode = "KM";
        }
        Locale locale = new Locale(languageCode);
        // Locale.setDefault changes the default for the whole process, not only this Activity.
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        context.getResources().updateConfiguration(configuration, null);
    }
    // get languages store to realm
    public void getLanguagesStoreInRealm() {
        GetAppKeyword request = new GetAppKeyword(mContext);
        // Runs asynchronously: this method returns before the response arrives, and only a
        // successful response is handled; parsing happens on a background task that replaces the
        // store when it finishes.
        request.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LanguageReadAsynctask readAsyncTask = new LanguageReadAsynctask(mContext, response);
                readAsyncTask.execute();
            }
        });
    }
    // ClearAll data language
    public LanguageHelper clearAll() {
        // Returns this so it can be chained into saveAll; an already empty Realm is left without
        // opening a transaction.
        Realm realm = Realm.getInstance(getRealmConfig());
        if (!realm.isEmpty()) {
            realm.setAutoRefresh(true);
            realm.beginTransaction();
            realm.deleteAll();
            realm.commitTransaction();
        }
        realm.close();
        return this;
    }
    public void backup() {
        Realm realm = Realm.getInstance(getRealmConfig());
        // The copy goes to the app's external files directory; an existing copy is deleted first
        // so writeCopyTo writes a fresh file, and the path is then shown in a toast and logged.
        File exportRealmFile = new File(mContext.getExternalFilesDir(null).getAbsolutePath(), EXPORT_REALM_FILE_NAME);
        if (exportRealmFile.exists()) {
            exportRealmFile.delete();
        }
        realm.writeCopyTo(exportRealmFile);
        realm.close();
        Toast.makeText(mContext, exportRealmFile.getPath(), Toast.LENGTH_SHORT).show();
        Log.d("BACKUP_LANGUAGE", exportRealmFile.getPath());
    }
    public static void restore(Context ctx) {
        try {
            // Copies the bundled asset of the same name under db/ only when no such file exists in
            // the files directory, so an existing store is never overwritten; since Realm keeps
            // named files in that directory by default, running this before the first open makes
            // the bundled words available.
            File realmFile = new File(ctx.getApplicationContext().getFilesDir(), EXPORT_REALM_FILE_NAME);
            if (!realmFile.exists()) {
                InputStream assetStream = ctx.getAssets().open("db/" + EXPORT_REALM_FILE_NAME);
                try {
                    copyBundledRealmFile(ctx, assetStream, EXPORT_REALM_FILE_NAME);
                } finally {
                    assetStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Copy the bundled Realm file into the app files directory
    private static String copyBundledRealmFile(Context ctx, InputStream inputStream, String outFileName) {
        try {
            if (!ctx.getApplicationContext().getFilesDir().exists()) {
                ctx.getApplicationContext().getFilesDir().mkdirs();
            }
            File file = new File(ctx.getApplicationContext().getFilesDir(), outFileName);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream outputStream = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, bytesRead);
            }
            outputStream.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
