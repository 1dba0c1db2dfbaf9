/*
 * Keeps a local copy of advertisement banners in step with the server. When the server reports a
 * version different from the one in a dedicated Realm file, it fetches the ad list and downloads
 * each ad's logo and banner images to private storage. Only after every ad has finished does it
 * write them all to Realm in one transaction. Entries of any other version are then deleted and
 * the home background is refreshed. checkUpdate starts the flow, getBanners issues the request,
 * storeAdvertisement parses the reply, AdvertiseHolder runs the downloads for each ad, and
 * OnLoadImage counts finished ads against the expected total.
 */
package com.dorlevex.tesjorapp.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlevex.tesjorapp.model.realms.AdvertiseBrandRealmObj;
import com.dorlevex.tesjorapp.model.realms.AdvertiseLinkRealmObj;
import com.dorlevex.tesjorapp.model.realms.AdvertiseRealmObj;
import com.dorlevex.tesjorapp.model.requesters.GetAdvertisementBanner;
import com.dorlevex.tesjorapp.views.TesJorHomeBackground;
import com.dorlevex.tesjorapp.volleyhelper.FileRequest;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertisementHelper {

    /**
     * This is shared by all instances and built lazily by getConfig, so every read and write
     * targets the same Realm file.
     */
    private static RealmConfiguration config;
    private Context context;

    public AdvertisementHelper(Context context) {
        this.context = context;
    }

    public static AdvertisementHelper with(Context context){
        return new AdvertisementHelper(context);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * With deleteRealmIfMigrationNeeded, a schema change wipes the cached ads instead of migrating
     * them. The stored version then reads as empty, so the next checkUpdate refetches.
     */
    public static RealmConfiguration getConfig(){
        if(config == null){
            config = new RealmConfiguration.Builder()
                    .name("TesjorAdvertisement.realm")
                    .deleteRealmIfMigrationNeeded()
                    .schemaVersion(2)
                    .build();
        }
        return config;
    }

    /**
     * Returns the version of the first stored ad, or an empty string when there is no ad or its
     * version is null. After a completed store, only one version remains because
     * storeAdvertisement deletes the rest.
     */
    public static String getAdsVersion() {
        Realm realm = Realm.getInstance(getConfig());
        AdvertiseRealmObj result = realm.where(AdvertiseRealmObj.class).findFirst();
        String lastVersion = "";
        if (result != null) {
            lastVersion = result.getVersion();
        }
        if(lastVersion == null){
           lastVersion = "";
        }
        realm.close();
        Log.d("TesjorAdvertisements","lastVersion : "+lastVersion);
        return lastVersion;
    }

    public static void checkUpdate(Context context, String version){
        Log.d("TesjorAdvertisements","checkUpdate : version "+version);
        // Any mismatch triggers a full fetch, e.g. stored "3" against server "4". On first run the
        // stored value is empty, so any non-empty server version fetches.
        if(!getAdsVersion().equals(version)){
            with(context).getBanners(context);
        }
    }

    public void getBanners(Context context){
        Log.d("TesjorAdvertisements","getBanners");
        // Request errors are ignored, leaving the stored ads and version unchanged, so a later
        // checkUpdate with the same server version tries again.
        GetAdvertisementBanner.with(context)
                .setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        })
                .execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                storeAdvertisement(context,response);
            }
        });
    }

    /**
     * Context.getDir creates the private ads directory if it is missing. Images go in a subfolder
     * per version under it.
     */
    public String getDir(){
        return getContext().getDir("ads", Context.MODE_PRIVATE).getPath();
    }


    public void clearOldCache(){
        File dir = new File(getDir());

    }


    private void storeAdvertisement(Context context,JSONObject response){
        JSONArray ads = response.optJSONArray("data");
        // size is both the loop bound and the count the shared callback waits for before writing.
        final int size = ads.length();

        // Stores all ads at once when every image has been loaded, then drops older versions
        OnLoadImage callback = new OnLoadImage(size,response.optString("version")) {
            // Collects one entry per finished ad. It lives in the single callback shared by every
            // AdvertiseHolder, so the count spans the whole batch.
            private RealmList<AdvertiseRealmObj> adsList = new RealmList<AdvertiseRealmObj>();
            @Override
            public void onDone(AdvertiseRealmObj realmObj) {
                adsList.add(realmObj);
                // Writes only when the count matches, e.g. with 3 ads the third onDone triggers
                // the write. With 0 ads onDone never runs, so nothing is stored or deleted.
                if(adsList.size() == getAdsSize()){
                    Realm realm = Realm.getInstance(getConfig());
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(adsList);
                    realm.commitTransaction();
                    // A second transaction after the insert removes every entry whose version
                    // differs from this response, so older ads go only once the new set is saved.
                    realm.beginTransaction();
                    realm.where(AdvertiseRealmObj.class).notEqualTo("version",getVersion()).findAll().deleteAllFromRealm();
                    realm.commitTransaction();
                    realm.close();
                    TesJorHomeBackground.refresh();
                }
            }
        };
        for (int i = 0; i < size; i++) {
            JSONObject adTmp = ads.optJSONObject(i);
            AdvertiseRealmObj tmpAdObj = new AdvertiseRealmObj();
            AdvertiseBrandRealmObj brandObj = new AdvertiseBrandRealmObj();
            tmpAdObj.setName(adTmp.optString("name"));
            tmpAdObj.setFeature(adTmp.optBoolean("is_feature",false));
            tmpAdObj.setId(adTmp.optInt("id"));
            tmpAdObj.setBrandId(adTmp.optInt("brand_id"));
            // Each ad carries the response-level version, which both getAdsVersion and the cleanup
            // query compare against.
            tmpAdObj.setVersion(response.optString("version"));
            tmpAdObj.setBabImageUrl(adTmp.optString("banner"));
            tmpAdObj.setTransactionTypeCd(adTmp.optString("transaction_type_cd",""));
            // optString gives an empty string for a missing logo, so the logo URL is left unset
            // then. The holder downloads a logo only when this URL is non-null.
            if(!adTmp.optString("logo").isEmpty())
                tmpAdObj.setBasImageUrl(adTmp.optString("logo"));
            final JSONArray adLinks = adTmp.optJSONArray("advertisement_link");
            if (adLinks != null) {
                AdvertiseLinkRealmObj linkRealmObjTmp;
                RealmList<AdvertiseLinkRealmObj> links = new RealmList<>();
                // Each link entry copies its width, height, x and y position and link value from
                // the JSON.
                for (int j = 0; j < adLinks.length(); j++) {
                    JSONObject adLink = adLinks.optJSONObject(j);
                    linkRealmObjTmp = new AdvertiseLinkRealmObj();
                    linkRealmObjTmp.setWidth(adLink.optDouble("width"));
                    linkRealmObjTmp.setHeight(adLink.optDouble("height"));
                    linkRealmObjTmp.setPosX(adLink.optDouble("position_x"));
                    linkRealmObjTmp.setPosY(adLink.optDouble("position_y"));
                    linkRealmObjTmp.setLink(adLink.optString("link"));
                    links.add(linkRealmObjTmp);
                }
                tmpAdObj.setAdvertiseLinkRealmObjList(links);
            }
            // Brand details are parsed only for featured ads; for other ads brandObj is never
            // attached.
            if(tmpAdObj.isFeature()){
                JSONObject obj = adTmp.optJSONObject("brand");
                brandObj.setBrandId(obj.optInt("id"));
                brandObj.setBrandName(obj.optString("name"));
                brandObj.setCategory(obj.optString("brand_category_names"));
                brandObj.setLogo(obj.optString("logo_file_name"));
                brandObj.setBanner(obj.optString("banner_file_name"));
                brandObj.setTransactionTypeCd(obj.optString("transaction_type_cd"));
                brandObj.setColorCode(obj.optString("color_code"));
                tmpAdObj.setBrandObj(brandObj);
            }
            // A new holder per ad keeps each ad's download state separate, while all holders
            // report to the same callback.
            new AdvertiseHolder().loadImage(context, tmpAdObj,callback);
        }
    }

    /**
     * Takes the text after the last slash, e.g. "img/ads/top.png" gives "top.png". With no slash,
     * lastIndexOf returns -1, so the whole string is returned.
     */
    private String getFileNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }



    /**
     * Starts one ad's logo and banner downloads. Each completion listener checks the other image's
     * state, so the ad is reported once both images are settled.
     */
    private class AdvertiseHolder {
        private AdvertiseRealmObj mAdObj;
        private OnLoadImage onLoadImage;
        /**
         * Set when the logo download fails, so a later banner success still reports the ad without
         * a logo file.
         */
        private boolean logoFailed;
        public void loadImage(Context context,AdvertiseRealmObj adObj, OnLoadImage callback) {
            try {

                mAdObj = adObj;
                onLoadImage = callback;
                if (mAdObj.getBasImageUrl() != null) {
                    FileRequest.with(context)
                            .loadUrl(mAdObj.getBasImageUrl())
                            .saveTo(getDir() + File.separator + adObj.getVersion(),getFileNameFromUrl(mAdObj.getBasImageUrl()))
                            .setOnErrorListener(new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e("FileRequest", ">>>>>>>>>> Error :" + (error.networkResponse != null ? new String(error.networkResponse.data) : error.toString()));
                                    logoFailed = true;
                                    if (mAdObj.getBabFilePath() != null && onLoadImage != null) {
                                        onLoadImage.onDone(mAdObj);
                                    }
                                }
                            })
                            .execute(new Response.Listener<File>() {
                                @Override
                                public void onResponse(File response) {
                                    Log.d("FileRequest", ">>>>>>>>>> Done " + response.getAbsolutePath());
                                    mAdObj.setBasFilePath(response.getAbsolutePath());

                                    // If the logo finishes first, nothing is reported here; the
                                    // banner listener reports later once it sees the logo path.
                                    if (mAdObj.getBabFilePath() != null && onLoadImage != null) {
                                        onLoadImage.onDone(mAdObj);
                                    }

                                }
                            });
                }

                if(mAdObj.getBabImageUrl() != null) {

                    FileRequest.with(context)
                            .loadUrl(mAdObj.getBabImageUrl())
                            .saveTo(getDir()+File.separator+adObj.getVersion(),getFileNameFromUrl(mAdObj.getBabImageUrl()))
                            .setOnErrorListener(new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e("FileRequest", ">>>>>>>>>> Error :" + (error.networkResponse != null ? new String(error.networkResponse.data) : error.toString()));
                                    if (mAdObj.getBabFilePath() != null && onLoadImage != null) {
                                        onLoadImage.onDone(mAdObj);
                                    }
                                }
                            }).execute(new Response.Listener<File>() {
                        @Override
                        public void onResponse(File response) {
                            Log.d("FileRequest", ">>>>>>>>>> Done " + response.getAbsolutePath());
                            mAdObj.setBabFilePath(response.getAbsolutePath());

                            // Reports when the logo is already saved or has failed, or when the ad
                            // has no logo to wait for.
                            if (((mAdObj.getBasFilePath() != null || logoFailed) && onLoadImage != null) || mAdObj.getBasImageUrl() == null) {
                                onLoadImage.onDone(mAdObj);
                            }
                        }
                    });
                }
            }catch(Exception e){
                // Exceptions while setting up the requests are printed and not rethrown.
                e.printStackTrace();
            }
        }

    }


    /**
     * Carries the expected ad count and the batch version for the shared callback. The anonymous
     * subclass in storeAdvertisement supplies onDone and compares against these values.
     */
    private abstract class OnLoadImage{
        private int adsSize = 0;
        private String version = "";
        public OnLoadImage(int adsSize,String version){
            this.adsSize = adsSize;
            this.version = version;
        }

        public String getVersion(){return version;}

        public int getAdsSize() {
            return adsSize;
        }

        abstract void onDone(AdvertiseRealmObj realmObj);

    }


}
