/*
 * Marks the device's own position. Unlike the JSON-backed markers, it keeps the position in a
 * plain field. Its base image is the launcher drawable, cached in a static field and used as both
 * default and background. onCreateBitmap is empty, so construction starts no image load. When an
 * image does arrive, it becomes a 29dp circle placed on that base image.
 */
package com.dorlevex.tesjorapp.model.Markers;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.dorlevex.tesjorapp.R;

public class CurrentLocationMarker extends BaseMarker {
    public CurrentLocationMarker(Context context) {
        super(context);
        onCreateBitmap();
    }

    @Override
    public boolean onMarkerClick() {
        return super.onMarkerClick();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    /**
     * Starts at (0,0) and keeps that value until setPosition is called.
     */
    private LatLng position = new LatLng(0, 0);

    @Override
    public void setPosition(LatLng latLng) {
        this.position = latLng;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getName() {
        return null;
    }

    /**
     * Static, so it is decoded once and then shared by every instance.
     */
    public static Bitmap defaultBitmap;

    @Override
    public Bitmap getDefaultBitmap() {
        if (defaultBitmap == null) {
            defaultBitmap = getBitmapFromRes(R.drawable.ic_launcher);
            Log.d("getDefaultBitmap", "new " + getClass().getSimpleName());
        }
        return defaultBitmap;
    }

    @Override
    public Bitmap getBackgroundBitmap() {
        return this.getDefaultBitmap();
    }

    @Override
    public void onLoadImageDone(Bitmap image) {
        float size = dpToPx(29);
        image = Bitmap.createScaledBitmap(image, (int) size, (int) size, true);
        Bitmap marker = getDefaultBitmap();
        size = dpToPx(2);
        // The circle is placed 2dp in from the top-left of the launcher bitmap. The merged result
        // keeps the launcher bitmap's size and config.
        marker = mergeToPin(marker, 0, 0, circleBitmap(image), size, size, marker.getWidth(),
                marker.getHeight(), marker.getConfig());
        setBitmap(marker);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreateBitmap() {
    }

    @Override
    public void recycle() {
        
    }
}
