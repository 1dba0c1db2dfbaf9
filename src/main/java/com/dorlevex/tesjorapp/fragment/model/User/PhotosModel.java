package com.dorlevex.tesjorapp.fragment.model.User;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user or banner photo. Two photos are equal when their type codes are, which is how
 * LoginModel.getUserPhoto finds one by type.
 */
public class PhotosModel {
    @SerializedName("photo_id")
    @Expose
    private int photoId;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("file_name")
    @Expose
    private String fileName;
    @SerializedName("photo_type_cd")
    @Expose
    private String photoTypeCd;
    @SerializedName("description")
    @Expose
    private String description;

    public int getPhotoId() {
        return photoId;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPhotoTypeCd() {
        return photoTypeCd;
    }

    public void setPhotoTypeCd(String photoTypeCd) {
        this.photoTypeCd = photoTypeCd;
    }

    public String getDescription() {
        return description;
    }

    /**
     * url + file_name; a file name that is already a full URL is used alone.
     */
    public String getPhotoUrl() {
        if (fileName != null && fileName.startsWith("http")) {
            return fileName;
        }
        return (url == null ? "" : url) + (fileName == null ? "" : fileName);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PhotosModel && photoTypeCd != null && photoTypeCd.equals(((PhotosModel) o).photoTypeCd);
    }

    @Override
    public int hashCode() {
        return photoTypeCd == null ? 0 : photoTypeCd.hashCode();
    }
}
