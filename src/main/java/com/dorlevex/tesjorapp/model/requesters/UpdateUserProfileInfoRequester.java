/*
 * Builds the JSON body of a profile update from values set by the caller, with the photos handed
 * in as a ready JSONArray. Everything else about the request is inherited from
 * BaseUpdateUserProfileRequester.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the editable profile: names, birth date, job, sex code and the profile and cover photos.
 * A last name that was never set is left out.
 */
public class UpdateUserProfileInfoRequester extends BaseUpdateUserProfileRequester {

    private int userId;
    private String firstName;
    private String lastName;
    private String dateOfBirth;
    private String currentJob;
    private String sexCd;
    private JSONArray userPhoto;

    public UpdateUserProfileInfoRequester(Context context) {
        super(context);
    }

    @Override
    public String onGetBodyRequest() {
        // org.json removes the key when put gets null, so not only the last name but every field
        // left unset, user_photo included, is missing from the body.
        JSONObject data = new JSONObject();
        try {
            data.put("first_name", firstName);
            data.put("last_name", lastName);
            data.put("date_of_birth", dateOfBirth);
            data.put("current_job", currentJob);
            data.put("sex_cd", sexCd);
            data.put("user_photo", userPhoto);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * The id reaches the base class only through this override and is not written into the body;
     * if it is never set it is 0.
     */
    @Override
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setCurrentJob(String currentJob) {
        this.currentJob = currentJob;
    }

    public void setSexCd(String sexCd) {
        this.sexCd = sexCd;
    }

    public void setUserPhoto(JSONArray userPhoto) {
        this.userPhoto = userPhoto;
    }
}
