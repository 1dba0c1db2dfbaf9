/*
 * Shows one brand's loyalty program and the rewards that can be redeemed with its points. The
 * brand id, the brand's JSON and the points-per-dollar rate come in as Intent extras, which
 * getNewIntent writes under the same keys onCreate reads. onCreate draws the header from the
 * parsed JSON, then requests the redeem list by brand id. The response is stored in model and fed
 * to the adapter. Item clicks read that stored model, so they rely on the response having arrived,
 * and until then the adapter has no rows to click.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.interfaces.RecyclerOnItemClick;
import com.dorlevex.tesjorapp.model.LoyaltyPointModel;
import com.dorlevex.tesjorapp.model.RedeemModel;
import com.dorlevex.tesjorapp.model.requesters.GetLoyaltyProgramRedeemList;
import com.dorlevex.tesjorapp.recyclerviews.adapter.loyaltypoint.LoyaltyRedeemAdapter;
import com.dorlevex.tesjorapp.utils.ImageSizeSML;

public class LoyaltyDetailActivity extends BaseActivity {

    /**
     * Read from the BRAND_ID extra, defaulting to 0, and reused by the redeem request and the
     * charity click.
     */
    private int brandId;
    /**
     * Null until the redeem list response is parsed.
     */
    private RedeemModel model;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty_detail);

        brandId = getIntent().getIntExtra("BRAND_ID",0);
        String json = getIntent().getStringExtra("JSON");
        int point1Dollar = getIntent().getIntExtra("POINT1DOLLAR",0);

        TextView textView = findViewById(R.id.tvPoint1Dol);
        // Only values above 1 get the plural form, so 5 gives "5 Points = $1 USD", while 1 or 0
        // gives the singular form, e.g. "1 Point = 1 USD".
        textView.setText(point1Dollar > 1 ? point1Dollar + " Points = $1 USD" : point1Dollar +" Point = 1 USD");

        // The JSON extra is one PointEarned object; its url is a base prefix joined to the banner
        // and logo file names.
        LoyaltyPointModel.PointEarned dataModel = mGson.fromJson(json, LoyaltyPointModel.PointEarned.class);

        ((TextView) findViewById(R.id.title)).setText(dataModel.getName());
        Glide.with(this).load(ImageSizeSML.toMediumSize(dataModel.getUrl() + dataModel.getBannerFileName()))
                .into((ImageView) findViewById(R.id.banner));

        // The logo is loaded as a 500x500 Bitmap rather than straight into the view, so its
        // corners can be rounded with a 30px radius before it is shown.
        Glide.with(this)
                .load(ImageSizeSML.toMediumSize(dataModel.getUrl() + dataModel.getLogoFileName())).asBitmap().centerCrop().fitCenter()
                .into(new SimpleTarget<Bitmap>(500,500) {
                          @Override
                          public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                              ImageView imageView = findViewById(R.id.logo);
                              imageView.setImageBitmap(ImageHelper.getRoundedCornerBitmap(resource, 30));
                          }
                      }
                );

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        final LoyaltyRedeemAdapter adapter = new LoyaltyRedeemAdapter(this);
        RecyclerView recyclerView = findViewById(R.id.rv_redeem);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Copied to a final local so the click listener can pass the same base url on to
        // RedeemActivity.
        final String url = dataModel.getUrl();
        adapter.setOnItemClick(new RecyclerOnItemClick() {
            @Override
            public void onItemClick(int position, Object obj) {
                RedeemActivity.launch(LoyaltyDetailActivity.this, model.getData().get(position), url);
            }
        });

        findViewById(R.id.layout_charity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DonateActivity.launch(LoyaltyDetailActivity.this, brandId);
            }
        });

        // On a network error no rows are added and the no-data view is shown. On success the
        // parsed list fills the adapter, and an empty list also shows no-data.
        GetLoyaltyProgramRedeemList.with(this)
                .setId(brandId)
                .setErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        visibleNodata(true);
                    }
                }).execute(new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        model = mGson.fromJson(response.toString(), RedeemModel.class);
                        adapter.addItem(model.getData());
                        if (model.getData().size() == 0) {
                            visibleNodata(true);
                        } else {
                            visibleNodata(false);
                        }

                        // The charity row is shown only when the response enables it.
                        findViewById(R.id.layout_charity).setVisibility(model.getEnabledCharity()
                                ? View.VISIBLE : View.GONE);
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request code 100 closes this screen as well; any other result leaves
        // it open.
        if (resultCode == RESULT_OK && requestCode == 100) {
            finish();
        }
    }

    @Override
    public void startActivityAnimation() {
        overridePendingTransition(R.anim.slide_in_right_vin, R.anim.slide_out_left_vin);
    }

    @Override
    public void onBackPressed() {
        // Does not call super; it finishes directly and then plays a left-to-right exit slide, the
        // reverse of startActivityAnimation's slide.
        finish();
        overridePendingTransition(R.anim.slide_in_left_vin, R.anim.slide_out_right_vin);
    }

    static class ImageHelper {
        /**
         * Returns a new ARGB_8888 bitmap of the same size with corners of radius pixels made
         * transparent. It first paints an opaque anti-aliased rounded rectangle as a mask. SRC_IN
         * then keeps the source only where that mask has alpha, so the colour of the mask does not
         * show, only its alpha. The input bitmap is not changed.
         */
        public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                    .getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);

            canvas.drawRoundRect(rectF, pixels, pixels, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        }
    }

    /**
     * These extra keys must match the ones onCreate reads; a missing int extra becomes 0 there.
     */
    public static Intent getNewIntent(Context context, int id, String json, int pointIn1Dol) {
        Intent intent = new Intent(context, LoyaltyDetailActivity.class);
        intent.putExtra("BRAND_ID", id);
        intent.putExtra("JSON", json);
        intent.putExtra("POINT1DOLLAR", pointIn1Dol);
        return intent;
    }

    public static void launch(Context context, int id, String json, int pointIn1Dol) {
        Intent intent = getNewIntent(context, id, json,pointIn1Dol);
        launch(context, intent);
    }

    /**
     * Starts the activity without any transition override of its own.
     */
    public static void launch(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * Toggles between VISIBLE and GONE, so a hidden no-data view takes no layout space.
     */
    public void visibleNodata(boolean isShow) {
        findViewById(R.id.no_data).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
