/*
 * Derives size variants of an image URL by inserting a suffix before its extension. The instance
 * methods share state on one singleton: onGenerateImageURL splits the URL at its last dot into
 * mData and returns the instance, and a getter then joins the parts with its suffix into
 * mImageSize, so calls from different threads interleave through that shared state. The static
 * methods work on URLs containing "photo/" and return the input unchanged when that pattern is
 * missing.
 */
package com.dorlevex.tesjorapp.utils;

// Builds sized variants of a photo URL by inserting a size suffix (_s, _m, _l, _t).
public class ImageSizeSML {
    private static ImageSizeSML mInstance = null;
    private String[] mData;
    private String mImageSize = "";
    private ImageSizeSML() {
    }

    public static synchronized ImageSizeSML getInstance() {
        if (mInstance == null) {
            mInstance = new ImageSizeSML();
        }
        return mInstance;
    }

    /**
     * Resets both fields first, so a getter called after an empty or dot-less URL returns ""
     * rather than an earlier result. Example: "a/b.jpg" gives mData {"a/b", "jpg"}.
     */
    public ImageSizeSML onGenerateImageURL(String imageURL) {
        mData = null;
        mImageSize = "";
        if (!imageURL.equals("") && imageURL.contains(".")) {
            int dot = imageURL.lastIndexOf('.');
            mData = new String[]{imageURL.substring(0, dot), imageURL.substring(dot + 1)};
        }
        return this.getInstance();
    }

    /**
     * Works only after onGenerateImageURL; for "a/b.jpg" it returns "a/b_s.jpg".
     */
    public String getSmallSize() {
        if (mData != null && mData.length == 2) {
            mImageSize = mData[0] + "_s." + mData[1];
        }
        return mImageSize;
    }

    public String getMediumSize() {
        if (mData != null && mData.length == 2) {
            mImageSize = mData[0] + "_m." + mData[1];
        }
        return mImageSize;
    }

    public String getLargeSize() {
        if (mData != null && mData.length == 2) {
            mImageSize = mData[0] + "_l." + mData[1];
        }
        return mImageSize;
    }

    public static String toMediumSize(String url) {
        try {
            String t[] = url.split("photo/");
            // Every dot after "photo/" gets the suffix, so "x/downloadphoto/a.png" becomes
            // "x/downloadphoto/a_m.png"; with no "photo/" t[1] throws and the URL comes back
            // unchanged.
            url = t[0] + "photo/" + t[1].replace(".", "_m.");
        } catch (Exception ex) {

        }
        return url;
    }

    public static String toLargeSize1(String url) {
        try {
            String[] text = url.split("_");
            // Turns a small URL into a large one: "x/a_s.png" splits into "x/a" and "s.png",
            // giving "x/a_l.png"; a URL without "_" comes back unchanged.
            url = text[0] + text[1].replace("s", "_l");
        } catch (Exception ex) {

        }
        return url;
    }

    public static String toSmallSize(String url) {
        //the url pattern is
        // /webservice/v4/uploads/downloadphoto/e7b8054c-db58-4bc2-accb-0be6fdd8fea3.png
        try {
            String t[] = url.split("photo/");
            url = t[0] + "photo/" + t[1].replace(".", "_s.");
        } catch (Exception ex) {

        }
        return url;
    }

    public static String toThumbnailSize(String url) {
        try {
            String t[] = url.split("photo/");
            url = t[0] + "photo/" + t[1].replace(".", "_t.");
        } catch (Exception ex) {

        }
        return url;
    }

    public static String toMapSize(String url) {
        try {
            // A small URL is switched to the thumbnail suffix, one with no size suffix gets "_t",
            // and one already containing "_t" is returned as is.
            if (url.contains("_s")) {
                String t[] = url.split("photo/");
                url = t[0] + "photo/" + t[1].replace("_s", "_t");
            } else if (!url.contains("_t")) {
                url = toThumbnailSize(url);
            }
        } catch (Exception ex) {

        }
        return url;
    }
}
