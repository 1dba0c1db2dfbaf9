/*
 * Represents a person on the map, with state in the base class's JSONObject under "displayName",
 * "loc" (lat, lon), "distance", "thumbnail" or "avatar", and "userId". Missing keys fall back to
 * "", 0 or (0,0). The static create methods choose a subclass from the member level through
 * reflection. The constructor does not start image loading. The JSON overload of create does so
 * once, after setData, and the level overload does not do it at all. A loaded profile image
 * becomes a 20dp circle, and the default is the location drawable scaled to 22dp and cached
 * statically.
 */
package com.dorlevex.tesjorapp.model.Markers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.dorlevex.tesjorapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PeopleMarker extends BaseMarker {
    public PeopleMarker(Context context) {
        super(context);
    }

    @Override
    public boolean onMarkerClick() {
        return false;
    }

    // Instantiates the subclass named after the member level
    public static PeopleMarker create(Context c, JSONObject data) {
        // Stays null if the class is missing, the constructor does not match, or "memberLevel" is
        // absent. For example, memberLevel "2" loads PeopleMarker2 in this package.
        PeopleMarker obj = null;
        try {
            ClassLoader loader = PeopleMarker.class.getClassLoader();
            String clazzName = PeopleMarker.class.getName() + data.getString("memberLevel");
            obj = (PeopleMarker) loader.loadClass(clazzName).getDeclaredConstructor(
                    Context.class).newInstance(c);
            obj.setData(data);
            // Runs after setData so that the image URL is read from the new data.
            obj.onCreateBitmap();
        } catch (Exception e) {
            Log.w(PeopleMarker.class.getSimpleName(), e.getMessage());
            Log.w(PeopleMarker.class.getSimpleName(), data.toString());
        }
        return obj;
    }

    /**
     * Returns a bare instance. Its data is left as the constructor made it, and no image load
     * starts.
     */
    public static PeopleMarker create(Context c, int Level) {
        PeopleMarker obj = null;
        try {
            ClassLoader loader = PeopleMarker.class.getClassLoader();
            String clazzName = PeopleMarker.class.getName() + Level;
            obj = (PeopleMarker) loader.loadClass(clazzName)
                    .getDeclaredConstructor(Context.class)
                    .newInstance(c);
        } catch (Exception e) {
            Log.w(PeopleMarker.class.getSimpleName(), e.getMessage());
        }
        return obj;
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
    public String getName() {
        String result = "";
        try {
            result = getData().getString("displayName");
        } catch (JSONException e) {
        }
        return result;
    }

    @Override
    public void setPosition(LatLng latLng) {
        JSONObject loc = null;
        try {
            // A missing "loc" throws here and leaves loc null, so the next step creates a fresh
            // object.
            loc = getData().getJSONObject("loc");
        } catch (JSONException e) {
        }
        if (loc == null) loc = new JSONObject();
        try {
            loc.put("lat", latLng.latitude);
            loc.put("lon", latLng.longitude);
            // All JSONExceptions are swallowed, so a failed write leaves the old position in place
            // with no signal.
            getData().put("loc", loc);
        } catch (JSONException e) {
        }
    }

    @Override
    public LatLng getPosition() {
        LatLng latLng;
        try {
            // Both "loc.lat" and "loc.lon" are required. If either is missing the method falls
            // back to (0,0).
            latLng = new LatLng(getData().getJSONObject("loc").getDouble("lat"),
                    getData().getJSONObject("loc").getDouble("lon"));
        } catch (JSONException e) {
            latLng = new LatLng(0, 0);
        }
        return latLng;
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
            getData().put("distance", distance);
        } catch (JSONException e) {
        }
    }

    /**
     * Uses "thumbnail" when it is present and non-empty, otherwise "avatar", otherwise "".
     */
    public String getImageProfile() {
        String result = "";
        try {
            result = getData().getString("thumbnail");
        } catch (JSONException e) {
        }
        if (result.isEmpty()) {
            try {
                result = getData().getString("avatar");
            } catch (JSONException e) {
            }
        }
        return result;
    }

    /**
     * Writes only "avatar". A non-empty "thumbnail" still takes priority in getImageProfile.
     */
    public void setImageProfile(String imageProfile) {
        try {
            getData().put("avatar", imageProfile);
        } catch (JSONException e) {
        }
    }

    public String getProfileId() {
        String result = "";
        try {
            // Returns "" when "userId" is absent.
            result = getData().getString("userId");
        } catch (JSONException e) {
        }

        return result;
    }

    public void setProfileId(String profileId) {
        try {
            getData().put("userId", profileId);
        } catch (JSONException e) {
        }
    }

    @Override
    public void onCreateBitmap() {
        // An empty string is passed to loadImage when neither image key exists.
        loadImage(getImageProfile());
    }

    @Override
    public void onLoadImageDone(Bitmap image) {
        // The image is scaled to a 20dp square and cropped to a circle. The scaled copy is
        // recycled after use, so circleBitmap must return a separate bitmap.
        int size = (int) dpToPx(20);
        image = Bitmap.createScaledBitmap(image, size, size, true);
        setBitmap(circleBitmap(image));
        image.recycle();
    }

    /**
     * Static, so it is built once and shared by every PeopleMarker. It is scaled with the dp
     * density of the first instance's context.
     */
    public static Bitmap defaultBitmap;

    @Override
    public Bitmap getDefaultBitmap() {
        if (defaultBitmap == null) {
            defaultBitmap = getBitmapFromRes(R.drawable.ic_location);
            // The 22dp scaled copy replaces the unscaled resource bitmap in the cached field.
            defaultBitmap = Bitmap.createScaledBitmap(defaultBitmap, (int) dpToPx(22), (int)
                    dpToPx(22), true);
            Log.d("getDefaultBitmap", "new " + getClass().getSimpleName());
        }
        return defaultBitmap;
    }

    @Override
    public Bitmap getBackgroundBitmap() {
        return getDefaultBitmap();
    }
}
