/*
 * Shows one image full screen: launch stores the URL as the imgUrl extra, and onCreate reads it
 * back and has Glide load it into the cover view.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;

public class PhotoGalleryViewActivity extends BaseActivity {

    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, PhotoGalleryViewActivity.class);
        intent.putExtra("imgUrl", url);
        context.startActivity(intent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery_view);
        String url = getIntent().getStringExtra("imgUrl");
        ImageView ivGalleryCover = (ImageView) findViewById(R.id.ivGalleryCover);
        // Glide is bound to this activity, so the image request follows the activity's lifecycle.
        Glide.with(this).load(url).into(ivGalleryCover);
    }

}
