package com.dorlevex.tesjorapp.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorlevex.tesjorapp.R;

/**
 * Glide shortcuts for logos, profile photos and banners.
 */
public class ImageHelper {

    /**
     * Shows the default logo while loading and when the image fails.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.mipmap.ic_default_logo).error(R.mipmap.ic_default_logo).into(imageView);
    }

    public static void loadUrl(Context context, String url, SimpleTarget<GlideDrawable> target) {
        Glide.with(context).load(url).into(target);
    }

    public static void loadBannerUrl(Context context, String url, SimpleTarget<GlideDrawable> target) {
        Glide.with(context).load(url).into(target);
    }
}
