/*
 * Holds a video's file name from JSON and builds a thumbnail image URL by putting that name into a
 * fixed YouTube thumbnail address.
 */
package com.dorlevex.tesjorapp.fragment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class VideoModel {

    @Expose
    @SerializedName("file_name")
    private String fileName;

    public String getVideoThumbnail(){
        // A null fileName is formatted by %s as the text "null" inside the URL.
        return String.format(Locale.ENGLISH,"http://img.youtube.com/vi/%s/0.jpg", fileName);
    }

    public String getFileName() {
        return fileName;
    }
}
