package com.dorlevex.tesjorapp.model.Markers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import org.json.JSONObject;

/**
 * A map item whose state is a JSON object and whose icon is a bitmap: the default bitmap until
 * loadImage has fetched the picture and onLoadImageDone has drawn it into the icon.
 */
public abstract class BaseMarker implements ClusterItem {
    private final Context context;
    private JSONObject data = new JSONObject();
    private Bitmap bitmap;

    public BaseMarker(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public abstract void setPosition(LatLng latLng);

    public abstract String getName();

    public abstract Bitmap getDefaultBitmap();

    public abstract Bitmap getBackgroundBitmap();

    // Starts building the icon, typically with loadImage
    public abstract void onCreateBitmap();

    // Returns true when the tap was handled; false lets the map show the info window
    public boolean onMarkerClick() {
        return false;
    }

    public Bitmap getBitmap() {
        return bitmap != null ? bitmap : getDefaultBitmap();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    // Fetches the picture at url and hands it to onLoadImageDone; an empty url keeps the default icon
    public void loadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                onLoadImageDone(resource);
            }
        });
    }

    public void onLoadImageDone(Bitmap image) {
        setBitmap(image);
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    public Bitmap getBitmapFromRes(int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        int w = Math.max(1, drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : (int) dpToPx(24));
        int h = Math.max(1, drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : (int) dpToPx(24));
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return result;
    }

    public float dpToPx(float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    // A new width x height bitmap: background drawn at (bgX, bgY), then image at (imgX, imgY)
    public Bitmap mergeToPin(Bitmap background, float bgX, float bgY, Bitmap image, float imgX, float imgY,
                             int width, int height, Bitmap.Config config) {
        Bitmap result = Bitmap.createBitmap(width, height, config != null ? config : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, bgX, bgY, null);
        canvas.drawBitmap(image, imgX, imgY, null);
        return result;
    }

    // A new bitmap of the same size holding the largest circle of the image
    public Bitmap circleBitmap(Bitmap image) {
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(image.getWidth() / 2f, image.getHeight() / 2f,
                Math.min(image.getWidth(), image.getHeight()) / 2f, paint);
        return result;
    }
}
