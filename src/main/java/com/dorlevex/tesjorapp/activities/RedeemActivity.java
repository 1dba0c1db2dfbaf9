/*
 * Shows one redeemable item with its point cost, name, logo and a QR code. The QR code comes from
 * a per-item PNG in a local cache directory when one exists. Otherwise a GetQRCode request returns
 * an address, and Glide downloads the image, displays it and stores it under the item id for later
 * opens. A "REDEEM_ITEM" event carrying this item's id opens a success dialog, and other events go
 * to the base class. Callers must supply the item under "DATA" and a base image URL under "URL",
 * because onCreate reads both.
 */
package com.dorlevex.tesjorapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.helper.ImageHelper;
import com.dorlevex.tesjorapp.model.RedeemModel;
import com.dorlevex.tesjorapp.model.requesters.GetQRCode;
import com.dorlevex.tesjorapp.utils.ImageCache;
import com.dorlevex.tesjorapp.utils.ImageSizeSML;
import com.dorlevex.tesjorapp.utils.JSONUtils;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

public class RedeemActivity extends BaseActivity {
    /**
     * Set from the "DATA" extra in onCreate; getQRCode and onReceiveEvent dereference it, so both
     * rely on onCreate having run first.
     */
    private RedeemModel.Datum item;

    /**
     * The url is joined directly to the item's logo file name with no separator, so it must end
     * where the file name begins, e.g. ".../logos/" + "a.png".
     */
    public static void launch(Context context, RedeemModel.Datum data, String url) {
        Intent intent = getNewIntent(context);
        intent.putExtra("DATA", data);
        intent.putExtra("URL", url);
        launch(context, intent);
    }

    public static void launch(Context context, Intent intent) {
        context.startActivity(intent);
    }

    @Override
    public void statusBarTransparent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);

        MaterialMenuView materialMenuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        materialMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        materialMenuView.setState(MaterialMenuDrawable.IconState.ARROW);

        findViewById(R.id.iv_type).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.toolbar_title)).setText("Redeem");

        ((TextView) findViewById(R.id.tvFoodType)).setText("In Stock");

        // Assumes extras are present, so the activity has to be started through launch or with the
        // same keys.
        item = getIntent().getExtras().getParcelable("DATA");
        findViewById(R.id.layout_points).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.unused_points)).setText(String.format(Locale.ENGLISH, "%d", item.getRedeemPoint()));
        ((TextView) findViewById(R.id.points)).setText((item.getRedeemPoint() > 1) ? "Points" : "Point");

        ((TextView) findViewById(R.id.tvRestaurantName)).setText(item.getName());

        ImageHelper.loadImage(this, ImageSizeSML.toSmallSize(getIntent().getStringExtra("URL") + item.getLogoFileName()), (ImageView) findViewById(R.id.ivRestaurantLogo));
        // The path is the cache directory + "/" + id + ".png", and onResourceReady passes
        // storeImage the same directory name and id.
        final File file = new File(ImageCache.getDir(this, "qr_code_redeem_item_dir").getPath() + "/" + item.getId() + ".png");
        if (file.exists()) {
            Glide.with(this)
                    .load(file)
                    .into(((ImageView) findViewById(R.id.qr)));
        } else {
            // No cached file exists for this id, so the code is fetched from the server.
            getQRCode();
        }
    }

    /**
     * On failure it shows a toast and arms a single tap on the QR view that retries the request.
     */
    public void getQRCode() {
        GetQRCode.with(this)
                    .setParameter(item.getId())
                    .setErrorListener(new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Toast.makeText(RedeemActivity.this, "Could not load QR code. Tap to retry.", Toast.LENGTH_SHORT).show();
                            findViewById(R.id.qr).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener is removed before retrying so repeated taps
                                    // can't start parallel requests, and a failed retry sets a new
                                    // one.
                                    v.setOnClickListener(null);
                                    getQRCode();
                                }
                            });
                        }
                    }).execute(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        // The image address is the server's "url" followed by "name". A missing
                        // key throws, is caught below and leaves the QR view empty with no
                        // tap-to-retry.
                        String urlQr = jsonObject.getString("url") + jsonObject.getString("name");
                        Glide.with(RedeemActivity.this)
                                .load(urlQr)
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>(500, 500) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        ((ImageView) findViewById(R.id.qr)).setImageBitmap(resource);
                                        // Storing after display lets the file check in onCreate
                                        // skip the network next time.
                                        ImageCache.storeImage(RedeemActivity.this, "qr_code_redeem_item_dir", resource, String.valueOf(item.getId()));
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    @Override
    public void onReceiveEvent(String action, JSONObject object) {
        if (TextUtils.equals(action, "REDEEM_ITEM")) {
            // optInt returns 0 when "id" is missing, so such an event only matches an item whose
            // id is 0.
            JSONObject jsonObject = JSONUtils.optJSONObject(object, "item_object");
            int id = jsonObject.optInt("id");

            if (id == item.getId()){
                showDialog();
            }
        } else {
            super.onReceiveEvent(action, object);
        }
    }

    @Override
    public void startActivityAnimation() {
        overridePendingTransition(R.anim.slide_in_right_vin, R.anim.slide_out_left_vin);
    }

    @Override
    public void onBackPressed() {
        // The exit animation is overridden after finish() so the closing transition slides right.
        finish();
        overridePendingTransition(R.anim.slide_in_left_vin, R.anim.slide_out_right_vin);
    }

    public static Intent getNewIntent(Context context) {
        return new Intent(context, RedeemActivity.class);
    }

    public void showDialog() {
        // This only shows the success layout and sets no listeners of its own.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_redeem_success);
        dialog.show();
    }
}
