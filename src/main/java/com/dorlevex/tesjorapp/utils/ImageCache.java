package com.dorlevex.tesjorapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps downloaded images (banners, QR codes) as PNG files in private directories, so they can be
 * shown again without a download: getDir(ctx, dir)/name.png.
 */
public class ImageCache {

    public static File getDir(Context context, String dirName) {
        return context.getDir(dirName, Context.MODE_PRIVATE);
    }

    public static void storeImage(Context context, String dirName, Bitmap image, String name) {
        File file = new File(getDir(context, dirName), name + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Log.w("ImageCache", "Cannot store " + file.getPath(), e);
        }
    }
}
