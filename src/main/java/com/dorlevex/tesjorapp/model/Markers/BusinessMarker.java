/*
 * Represents a business on the map, with all of its state kept in the JSONObject that the base
 * class holds through getData and setData. Getters read "name", "businessId", "distance", "head"
 * (lat, lon, address) and "thumbnail" or "logo". When a key is missing or fails to parse, they
 * fall back to "", 0 or (0,0), and setters write the same keys back. The static create methods
 * choose a subclass at run time from the level. The default and background bitmaps are cached in
 * static fields shared by this class and every subclass.
 */
package com.dorlevex.tesjorapp.model.Markers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.dorlevex.tesjorapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessMarker extends BaseMarker {
    public BusinessMarker(Context context) {
        super(context);
        onCreateBitmap();
    }

    // Instantiates the subclass named after the business level, e.g. BusinessMarker0
    public static BusinessMarker create(Context c, JSONObject data) {
        // Stays null if any step throws, so callers must handle a null result. For example, a
        // businessLevel of "0" loads com.dorlevex.tesjorapp.model.Markers.BusinessMarker0.
        BusinessMarker obj = null;
        try {
            ClassLoader loader = BusinessMarker.class.getClassLoader();
            String clazzName = BusinessMarker.class.getName() + data.getString("businessLevel");
            // The subclass must declare a constructor that takes exactly one Context. Otherwise
            // getDeclaredConstructor throws, and the catch below turns that into a null result.
            obj = (BusinessMarker) loader.loadClass(clazzName).getDeclaredConstructor(
                    Context.class).newInstance(c);
            obj.setData(data);
            // The constructor already ran onCreateBitmap before any data was set. This second call
            // loads the image from the new data's thumbnail or logo.
            obj.onCreateBitmap();

        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null" before logging.
            Log.w(BusinessMarker.class.getSimpleName(), String.valueOf(e.getMessage()));
            Log.w(BusinessMarker.class.getSimpleName(), data.toString());
        }
        return obj;
    }

    /**
     * Unlike the JSON overload, this leaves the data as the constructor left it. Only the
     * constructor's onCreateBitmap has run.
     */
    public static BusinessMarker create(Context c, int level) {
        BusinessMarker obj = null;
        try {
            ClassLoader loader = BusinessMarker.class.getClassLoader();
            String clazzName = BusinessMarker.class.getName() + level;
            obj = (BusinessMarker) loader.loadClass(clazzName).getDeclaredConstructor(
                    Context.class).newInstance(c);
        } catch (Exception e) {
            Log.w(BusinessMarker.class.getSimpleName(), e.getMessage());
        }
        return obj;
    }

    @Override
    public boolean onMarkerClick() {
        return false;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    @Override
    public void setPosition(LatLng latLng) {
        JSONObject head = null;
        try {
            // A missing "head" makes getJSONObject throw, and the empty catch leaves head null for
            // the next step.
            head = getData().getJSONObject("head");
        } catch (JSONException e) {
        }
        // When "head" already exists it is reused, so keys such as "address" survive a position
        // change.
        if (head == null) head = new JSONObject();
        try {
            head.put("lat", latLng.latitude);
            head.put("lon", latLng.longitude);
            // Needed only when head is new. For an existing head this stores the same object
            // again.
            getData().put("head", head);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public String getName() {
        String result = "";
        try {
            result = getData().getString("name");
        } catch (JSONException e) {
        }
        return result;
    }

    @Override
    public LatLng getPosition() {
        LatLng latLng;
        try {
            // Both "head.lat" and "head.lon" must be present. If either is missing the method
            // returns (0,0), which callers cannot tell apart from a real point at 0° latitude and
            // longitude.
            latLng = new LatLng(getData().getJSONObject("head").getDouble("lat"),
                    getData().getJSONObject("head").getDouble("lon"));
        } catch (JSONException e) {
            latLng = new LatLng(0, 0);
        }
        return latLng;
    }

    /**
     * Prefers "thumbnail" and falls back to "logo" when thumbnail is absent or empty. For example,
     * {"thumbnail":"","logo":"a.png"} returns "a.png".
     */
    public String getImageUrl() {
        String result = "";
        try {
            result = getData().getString("thumbnail");
        } catch (JSONException e) {
        }
        if (result.isEmpty()) {
            try {
                result = getData().getString("logo");
            } catch (JSONException e) {
            }
        }
        return result;
    }

    /**
     * Writes only "logo". Because getImageUrl checks "thumbnail" first, a non-empty thumbnail
     * still wins over the value set here.
     */
    public void setImageUrl(String image) {
        try {
            getData().put("logo", image);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getBusinessId() {
        String result = "";
        try {
            result = getData().getString("businessId");
        } catch (JSONException e) {
        }
        return result;
    }

    public void setBusinessId(String businessId) {
        try {
            getData().put("businessId", businessId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getBusinessAddress() {
        String result = "";
        try {
            result = getData().getJSONObject("head").getString("address");
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Adds the address to an existing "head" and keeps its lat and lon. If "head" is missing, the
     * catch block creates a new head that holds only the address.
     */
    public void setBusinessAddress(String businessAddress) {
        JSONObject head;
        try {
            head = getData().getJSONObject("head");
            head.put("address", businessAddress);
            getData().put("head", head);
        } catch (JSONException e) {
            try {
                head = new JSONObject();
                head.put("address", businessAddress);
                getData().put("head", head);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    public double getDistance() {
        double result = 0;
        try {
            result = getData().getDouble("distance");
        } catch (JSONException e) {
        }
        return result;
    }

    public void setDistance(double distance) {
        try {
            // Android's JSONObject.put rejects NaN and infinite doubles. The empty catch then
            // keeps the previous distance without any signal.
            getData().put("distance", distance);
        } catch (JSONException e) {
        }
    }

    /**
     * These are static, so every BusinessMarker and every subclass shares them. They are filled
     * from the drawable of whichever instance asks first, so a subclass with a different drawable
     * would still get the first one loaded.
     */
    public static Bitmap defaultBitmap, backgroundBitmap;

    @Override
    public Bitmap getDefaultBitmap() {
        if (defaultBitmap == null) {
            defaultBitmap = getBitmapFromRes(this.getMarkerDefault());
            Log.d("getDefaultBitmap", "new " + getClass().getSimpleName());
        }
        return defaultBitmap;
    }

    @Override
    public Bitmap getBackgroundBitmap() {
        if (backgroundBitmap == null) {
            backgroundBitmap = getBitmapFromRes(this.getMarkerBackGround());
            Log.d("getBackgroundBitmap", "new " + getClass().getSimpleName());
        }
        return backgroundBitmap;
    }

    @Override
    public void onCreateBitmap() {
        // Passes "" to loadImage when neither thumbnail nor logo is present.
        loadImage(getImageUrl());
    }

    public int getMarkerBackGround() {
        return R.drawable.ic_location;
    }

    public int getMarkerDefault() {
        return R.drawable.ic_location;
    }
}
