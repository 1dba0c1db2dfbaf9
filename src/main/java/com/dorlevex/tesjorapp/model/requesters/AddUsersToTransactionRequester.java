/*
 * Builds an authenticated POST that adds members to a transaction in the "RTR" segment. Callers
 * set the transaction id for the path and the uid. They then either pass a ready JSONArray to
 * setUsers or append entries one at a time with addUser. onGetBodyRequest serializes the uid and
 * that array, so every addition must be made before the body is built.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddUsersToTransactionRequester extends TesjorJSONObjectRequest {

    private int transactionId;
    private String uid;
    private JSONArray users;

    public AddUsersToTransactionRequester(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auth) {
        auth.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        // Locale.ENGLISH keeps the %d digits ASCII whatever the device locale, so id 57 gives
        // "transactions/RTR/57/users".
        return String.format(Locale.ENGLISH, "transactions/RTR/%d/users", getTransactionId());
    }

    public int getTransactionId() {
        return transactionId;
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String onGetBodyRequest() {
        JSONObject data = new JSONObject();
        try {
            data.put("uid", getUid());
            // The array goes under the singular key "user". A null array or null uid leaves that
            // key out, because org.json's put removes a key when the value is null.
            data.put("user", getUsers());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    public JSONArray getUsers() {
        return users;
    }

    public void setUsers(JSONArray users) {
        this.users = users;
    }

    /**
     * The array is created on the first call. Entries are never checked for duplicates, so calling
     * this twice with the same memberId adds two entries.
     */
    public void addUser(int memberId, boolean isOwner) {
        JSONArray currentUsers = getUsers();
        if (currentUsers == null) {
            currentUsers = new JSONArray();
        }
        try {
            currentUsers.put(newUser(memberId, isOwner));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setUsers(currentUsers);
    }

    /**
     * Creates the array lazily like the other overload, but appends the object as given, without
     * checking its fields.
     */
    public void addUser(JSONObject userObject) {
        JSONArray currentUsers = getUsers();
        if (currentUsers == null) {
            currentUsers = new JSONArray();
        }
        currentUsers.put(userObject);
        setUsers(currentUsers);
    }

    /**
     * Produces {"id": memberId, "is_owner": isOwner}, the entry shape that addUser(int, boolean)
     * appends.
     */
    public JSONObject newUser(int memberId, boolean isOwner) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("id", memberId);
        data.put("is_owner", isOwner);
        return data;
    }
}
