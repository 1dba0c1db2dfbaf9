package com.dorlevex.tesjorapp.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlevex.tesjorapp.fragment.model.User.UserFavoriteModel;
import com.dorlevex.tesjorapp.model.requesters.RemoveFavoriteRequester;
import com.dorlevex.tesjorapp.model.requesters.ToggleFavoritesRequester;

import org.json.JSONObject;

/**
 * Process-wide singleton that sends favorite requests. It remembers the id found by the last
 * successful checkFavorite so removeFavorite can use it.
 */
public class UserFavoritesOld {

    /**
     * Keeps the Context from the first getInstance call for the life of the process. Contexts
     * passed to later calls are ignored.
     */
    @SuppressLint("StaticFieldLeak")
    private static UserFavoritesOld mInstance = null;
    private Context mContext;
    private Gson mGson = new GsonBuilder().create();
    private int mUserFavId;

    private UserFavoritesOld(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public synchronized static UserFavoritesOld getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UserFavoritesOld(context);
        }
        return mInstance;
    }

    /**
     * A non-null response must be a JSONObject, or the cast throws. Returns true and stores the id
     * only when the favorite's id is above zero. Otherwise the stored id is cleared to zero.
     */
    public boolean checkFavorite(Object response) {
        if (response != null) {
            JSONObject mJsonObject = (JSONObject) response;
            UserFavoriteModel mUserFavoriteModel = mGson.fromJson(mJsonObject.toString(), UserFavoriteModel.class);
            if (mUserFavoriteModel != null && mUserFavoriteModel.getUserFav() != null && mUserFavoriteModel.getUserFav().getId() > 0) {
                mUserFavId = mUserFavoriteModel.getUserFav().getId();
                return true;
            }
        }
        mUserFavId = 0;
        return false;
    }

    /**
     * A null or empty type, or an id of zero or less, sends nothing and calls neither listener.
     */
    public void addFavorite(String type, int id, Response.ErrorListener errorListener, Response.Listener listener) {
        if (type != null && !type.equals("") && id > 0) {
            favoriteRequest(id, type, errorListener, listener);
        }
    }

    /**
     * Uses the id stored by checkFavorite and does nothing while it is zero. No listeners are
     * passed, and the stored id is cleared to zero afterwards.
     */
    public void removeFavorite() {
        if (mUserFavId > 0) {
            removeFavoriteRequest(mUserFavId,null,null);
            mUserFavId = 0;
        }
    }

    public void removeFavoriteRequest(int favId, Response.ErrorListener errorListener, Response.Listener listener) {
        RemoveFavoriteRequester request = new RemoveFavoriteRequester(mContext);
        request.setUserFavoriteId(favId);
        request.setOnErrorListener(errorListener);
        request.execute(listener);
    }

    private void favoriteRequest(int id, String type, Response.ErrorListener errorListener, Response.Listener listener) {
        ToggleFavoritesRequester request = new ToggleFavoritesRequester(mContext);
        request.setId(id);
        request.setType(type);
        request.setOnErrorListener(errorListener);
        request.execute(listener);
    }

}
