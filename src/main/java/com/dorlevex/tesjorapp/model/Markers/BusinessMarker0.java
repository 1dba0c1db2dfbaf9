/*
 * Level-0 business marker, reached when create is given level 0. When the image load finishes, it
 * scales the image to an 18dp square, rounds its corners with a 3dp radius, and draws it onto the
 * shared pin bitmap 1dp in from the top-left corner. The merged bitmap then becomes this marker's
 * bitmap.
 */
package com.dorlevex.tesjorapp.model.Markers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.dorlevex.tesjorapp.R;

public class BusinessMarker0 extends BusinessMarker {
    public BusinessMarker0(Context context) {
        super(context);
    }

    @Override
    public int getMarkerDefault() {
        return R.drawable.ic_location;
    }

    @Override
    public int getMarkerBackGround() {
        return R.drawable.ic_location;
    }

    @Override
    public Bitmap getBackgroundBitmap() {
        // Returns the shared static defaultBitmap, so the background and the default image are the
        // same object for this level.
        return super.getDefaultBitmap();
    }

    @Override
    public void onLoadImageDone(Bitmap image) {
        int size = (int) dpToPx(18);
        // The loaded image is replaced by its scaled copy, so later steps work only on the 18dp
        // version.
        image = Bitmap.createScaledBitmap(image, size, size, true);
        Bitmap result = roundBitmap(image);
        Bitmap marker = getBackgroundBitmap();
        size = (int) dpToPx(1);

        // Draws result onto the pin at a 1dp offset, keeping the pin's width, height and config.
        // The rounded copy is recycled after the merge because mergeToPin has already drawn it.
        marker = mergeToPin(marker, 0, 0, result, size, size, marker.getWidth(),
                marker.getHeight(), marker.getConfig());
        setBitmap(marker);
        result.recycle();
    }

    /**
     * Returns a new bitmap of the same size and config. The source is painted through a clamped
     * shader into a rounded rectangle, so pixels outside the 3dp corner arcs are never drawn.
     */
    public Bitmap roundBitmap(Bitmap bitmap) {
        Bitmap imageRounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap
                .getConfig());
        Canvas canvas = new Canvas(imageRounded);
        Paint mpaint = new Paint();
        mpaint.setAntiAlias(true);
        mpaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float rounded = dpToPx(3);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                rounded, rounded, mpaint);
        return imageRounded;
    }
}
