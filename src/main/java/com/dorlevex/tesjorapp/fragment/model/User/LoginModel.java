/*
 * A Gson model of a logged-in user as returned by the server, with each JSON key mapped to a field
 * by @SerializedName. Besides plain getters and setters, it finds a photo by its type code and
 * turns it into a URL. getUserPhoto searches the photos list by type, getUserPhotoUrl adds the
 * photo's base url to a relative file name, and three shortcuts call it with fixed type codes.
 */
package com.dorlevex.tesjorapp.fragment.model.User;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorlevex.tesjorapp.model.DeviceModel;

import java.util.ArrayList;
import java.util.List;

public class LoginModel {
    @SerializedName("created_date")
    @Expose
    private String createdDate;
    @SerializedName("created_by")
    @Expose
    private String createdBy;
    @SerializedName("phone_status_cd")
    @Expose
    private String phoneStatusCd;
    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;
    /**
     * The JSON key role_id maps to roleId.
     */
    @SerializedName("role_id")
    @Expose
    private int roleId;
    @SerializedName("uid")
    @Expose
    private String uId;
    @SerializedName("hash")
    @Expose
    private String hash;
    @SerializedName("last_login_date")
    @Expose
    private String lastLoginDate;

    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("photos")
    @Expose
    private List<PhotosModel> photos = new ArrayList<>();

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("last_password_change_date")
    @Expose
    private String lastPasswordChangeDate;
    @SerializedName("username")
    @Expose
    private String userName;
    @SerializedName("updated_date")
    @Expose
    private String updatedDate;
    @SerializedName("status_cd")
    @Expose
    private String statusCd;
    @SerializedName("email")
    @Expose
    private String email;
    @Expose
    @SerializedName("sector_cd")
    private String sectorCd;
    @Expose
    @SerializedName("login_log")
    private LoginLogModel loginLog;
    @SerializedName("device")
    @Expose
    private DeviceModel device;
    @SerializedName("updated_by")
    @Expose
    private String updatedBy;
    @SerializedName("email_status_cd")
    @Expose
    private String emailStatusCd;

    @Expose
    @SerializedName("access_token")
    private String accessToken;

    @Expose
    @SerializedName("profile")
    private ProfileModel profile;

    @Expose
    @SerializedName("role_cd")
    private String roleCd;

    @Expose
    @SerializedName("is_password")
    private boolean isPassword;

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getPhoneStatusCd() {
        return phoneStatusCd;
    }

    public void setPhoneStatusCd(String phoneStatusCd) {
        this.phoneStatusCd = phoneStatusCd;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<PhotosModel> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotosModel> photos) {
        this.photos = photos;
    }

    public int getUserId() {
        return id;
    }

    public void setUserId(int id) {
        this.id = id;
    }

    public String getLastPasswordChangeDate() {
        return lastPasswordChangeDate;
    }

    public void setLastPasswordChangeDate(String lastPasswordChangeDate) {
        this.lastPasswordChangeDate = lastPasswordChangeDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getStatusCd() {
        return statusCd;
    }

    public void setStatusCd(String statusCd) {
        this.statusCd = statusCd;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSectorCd() {
        return sectorCd;
    }

    public LoginLogModel getLoginLog() {
        return loginLog;
    }

    public void setLoginLog(LoginLogModel loginLog) {
        this.loginLog = loginLog;
    }

    public void setSectorCd(String sectorCd) {
        this.sectorCd = sectorCd;
    }

    public DeviceModel getDevice() {
        return device;
    }

    public void setDevice(DeviceModel device) {
        this.device = device;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getEmailStatusCd() {
        return emailStatusCd;
    }

    public void setEmailStatusCd(String emailStatusCd) {
        this.emailStatusCd = emailStatusCd;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public ProfileModel getProfile() {
        return profile;
    }

    public void setProfile(ProfileModel profile) {
        this.profile = profile;
    }

    public String getRoleCd() {
        return roleCd;
    }

    public void setRoleCd(String roleCd) {
        this.roleCd = roleCd;
    }

    public boolean isPassword() {
        return isPassword;
    }

    /**
     * This boolean overload sets the isPassword flag. setPassword(String) sets the password field
     * instead.
     */
    public void setPassword(boolean password) {
        isPassword = password;
    }

    /**
     * Builds a probe with only the type code set and lets indexOf find the first photo that
     * PhotosModel.equals matches to it. If nothing matches, indexOf gives -1 and get throws. A
     * null list makes the copy throw. Both cases are caught and return null.
     */
    public PhotosModel getUserPhoto(String photoType){
        PhotosModel model = null;
        try {
            PhotosModel tmp = new PhotosModel();
            tmp.setPhotoTypeCd(photoType);;
            List<PhotosModel> photos = new ArrayList<>(getPhotos());
            model = photos.get(photos.indexOf(tmp));
        }catch (Exception ignored){}
        return model;
    }

    /**
     * Returns null when no photo of that type exists. A file name starting with "http" is used as
     * it is. Otherwise the photo's url goes in front: url "base/" with file name "a.jpg" gives
     * "base/a.jpg".
     */
    public String getUserPhotoUrl(String photoType){
        String tmpReturn = null;
        PhotosModel tmp = getUserPhoto(photoType);
        if(tmp!=null){
            tmpReturn = tmp.getFileName();
            if(!tmpReturn.startsWith("http")){
                tmpReturn = tmp.getUrl() + tmpReturn;
            }
        }
        return tmpReturn;
    }
    /**
     * Each shortcut passes a fixed type code, so each returns null when the user has no photo of
     * that code.
     */
    public String getUserProfilePhoto(){ return getUserPhotoUrl("PPF");}
    public String getUserCover(){ return getUserPhotoUrl("PPC");}
    public String getUserQRCode(){ return getUserPhotoUrl("PQR");}
}
