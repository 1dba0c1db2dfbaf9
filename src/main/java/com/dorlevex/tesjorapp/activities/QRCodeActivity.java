/*
 * Shows the logged-in user's QR code together with their avatar and cover, all loaded with Glide
 * from the model returned by getUserInfo. The close icon and the back key both leave with a
 * slide-down transition.
 */
package com.dorlevex.tesjorapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.model.User.LoginModel;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.utils.ImageSizeSML;
import com.dorlevex.tesjorapp.views.CircleTransformation;

public class QRCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        // finish() does not stop onCreate, so the view setup below still runs.
        if (!isLoggedIn())
            finish();

        ImageView image_QrCode = (ImageView) findViewById(R.id.imgQrCode);
        ImageView image_avatar = (ImageView) findViewById(R.id.image_avatar);
        ImageView image_cover = (ImageView) findViewById(R.id.profile_cover);

        // If getUserInfo throws NeedLoginException, all three images are left as the layout shows
        // them.
        try {
            LoginModel info = getUserInfo();
            // The code is scaled to 850 by 850, and DiskCacheStrategy.ALL caches both the source
            // image and the resized result.
            Glide.with(this).load(info.getUserQRCode())
                    .error(R.drawable.ic_cloud_off_grey_24dp)
                    .override(850, 850).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(image_QrCode);

            Glide.with(this).load(ImageSizeSML.toMediumSize(info.getUserProfilePhoto()))
                    .placeholder(R.drawable.ic_default_profile)
                    .transform(new CircleTransformation(this))
                    .into(image_avatar);

            Glide.with(this).load(ImageSizeSML.toMediumSize(info.getUserCover()))
                    .placeholder(R.drawable.bg_blur_cover)
                    .error(R.drawable.bg_blur_cover)
                    .into(image_cover);

        } catch (AppSharedPreferences.NeedLoginException e) {
            e.printStackTrace();
        }

        ImageView imgClose = (ImageView) findViewById(R.id.close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the slide-down animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
    }

}
