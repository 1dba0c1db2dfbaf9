/*
 * Bottom bar for a merchant item that shows distance, invite count and brand category. Taps on its
 * icons share a menu link or launch the street view, 360 video, route and photo gallery screens.
 * Callers push merchant data (ids, name, coordinates, logo, video and share URL) through the
 * setters, and onClick later reads those stored fields, so the setters must run before the user
 * taps. showBrandCategory and showOptionButton switch between a category label and the option
 * icons. The share link is built on demand from the stored base URL plus the current ordering
 * check-in time and transaction type.
 */
package com.dorlevex.tesjorapp.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.PhotoGalleryActivity;
import com.dorlevex.tesjorapp.activities.RouteDistanceActivity;
import com.dorlevex.tesjorapp.activities.StreetViewActivity;
import com.dorlevex.tesjorapp.activities.ThreeSixZeroPlayerActivity;
import com.dorlevex.tesjorapp.interfaces.OrderingManager;
import com.dorlevex.tesjorapp.utils.DateFormatter;

public class MerchantOptionView extends FrameLayout implements View.OnClickListener {
    private TextView txtInviteNum;
    private int merchantId, brandId;
    private String video360;
    /**
     * Coordinates stay 0.0 until setLocation is called, and both the street view and route actions
     * use them.
     */
    private double lat, lng;
    private String logoUrl;
    private String merchantName;
    private String urlShareMenu;

    public MerchantOptionView(Context context) {
        super(context);
        initView();
    }

    public MerchantOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MerchantOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MerchantOptionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


    /**
     * Every constructor calls this, so inflation and click wiring happen once whichever
     * constructor created the view. All five icons share this class's onClick.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.restaurant_item_bottom, this);
        findViewById(R.id.restaurant_item_bottom_Img_Location).setOnClickListener(this);
        findViewById(R.id.restaurant_item_bottom_Img_gallery).setOnClickListener(this);
        findViewById(R.id.restaurant_item_bottom_Img_360).setOnClickListener(this);
        findViewById(R.id.iv_share_menu).setOnClickListener(this);
        findViewById(R.id.iv_streetview).setOnClickListener(this);
    }


    public String getUrlShareMenu() {
        // The check-in time is formatted with the weekday before a single comma, so it can be
        // split into a schedule part and a date-time part.
        String baseDateTime = DateFormatter.format("EEE,MM/dd/yyyy h:mm a", OrderingManager.getInstance().getCheckInDateTime());
        // The date-time part is lowercased and its spaces become %20 for the query string, so a
        // time of 7:30 PM becomes 7:30%20pm. The weekday abbreviation is used unchanged as the
        // schedule value.
        String datetime = baseDateTime.split(",")[1].toLowerCase().replace(" ", "%20");
        String schedule = baseDateTime.split(",")[0];
        String tranCode = OrderingManager.getInstance().getSelectedTranTypeCd();
        // The parameters are joined after a leading "?", so the stored base URL is expected to
        // carry no query of its own.
        return urlShareMenu + "?transaction_type_cd=" + tranCode + "&datetime=" + datetime + "&schedule=" + schedule;
    }

    public void setUrlShareMenu(String urlShareMenu) {
        // Supplying a URL is what reveals the share icon. Nothing in this class hides it again.
        findViewById(R.id.iv_share_menu).setVisibility(VISIBLE);
        this.urlShareMenu = urlShareMenu;
    }

    public void setDistance(String dis) {
        TextView distance = (TextView) findViewById(R.id.tv_distance);
        // An empty string hides the label but keeps its space (INVISIBLE). A value without "km"
        // gets the unit added, so "3.2" shows as "3.2 km" and "3.2 km" is left alone.
        if (dis.isEmpty()) {
            distance.setVisibility(INVISIBLE);
        } else {
            distance.setVisibility(VISIBLE);
            if (!dis.contains("km")) {
                dis += " km";
            }
            distance.setText(dis);
        }
    }

    public void setRatingNumber(String rating) {
    }

    public void setInviteNum(int n) {
        txtInviteNum = (TextView) findViewById(R.id.txt_invite_number);
        // Only counts above one are shown; 0 or 1 removes the badge from layout with GONE.
        if (n > 1) {
            txtInviteNum.setText(String.valueOf(n));
            txtInviteNum.setVisibility(View.VISIBLE);
        } else {
            txtInviteNum.setVisibility(View.GONE);
        }
    }


    public void showBrandCategory(String category) {
        findViewById(R.id.brand_category).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.brand_category)).setText(category.replace("|", "  |  "));
        findViewById(R.id.restaurant_item_bottom_Img_Location).setVisibility(View.GONE);
        findViewById(R.id.restaurant_item_bottom_Img_360).setVisibility(View.GONE);
        findViewById(R.id.restaurant_item_bottom_Img_gallery).setVisibility(View.GONE);
        findViewById(R.id.iv_streetview).setVisibility(View.GONE);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and applies it directly.
     */
    public void showHideInviteButton(int show) {
        findViewById(R.id.parent_invite).setVisibility(show);
    }

    public void showOptionButton() {
        findViewById(R.id.brand_category).setVisibility(View.GONE);
        findViewById(R.id.restaurant_item_bottom_Img_Location).setVisibility(View.VISIBLE);
        findViewById(R.id.restaurant_item_bottom_Img_360).setVisibility(View.VISIBLE);
        findViewById(R.id.restaurant_item_bottom_Img_gallery).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_streetview).setVisibility(View.VISIBLE);
    }

    public void setLocation(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setVideo360(String video360) {
        this.video360 = video360;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setOnInviteButtonClickListener(OnClickListener listener) {
        View invite = findViewById(R.id.invite_btn);
        // A null listener hides the invite button; any other listener shows it.
        if (listener != null) {
            invite.setVisibility(VISIBLE);
        } else {
            invite.setVisibility(GONE);
        }
        invite.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Each icon id maps to one action that uses the fields stored earlier by the setters.
        switch (v.getId()) {
            case R.id.iv_share_menu:
                // Without a share URL only a short toast appears. Otherwise the built link is
                // offered as plain text through the system chooser.
                if (!TextUtils.isEmpty(urlShareMenu)) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, getUrlShareMenu());
                    getContext().startActivity(Intent.createChooser(intent, "Share Menu Link with your friends"));
                } else {
                    Toast.makeText(getContext(), "Link menu not found.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_streetview:
                LatLng latlng = new LatLng(lat, lng);
                StreetViewActivity.launch(getContext(), latlng);
                break;
            case R.id.restaurant_item_bottom_Img_360:
                ThreeSixZeroPlayerActivity.launch(getContext(), video360);
                break;
            case R.id.restaurant_item_bottom_Img_Location:
                // The route screen receives the coordinates as strings.
                RouteDistanceActivity.launch(getContext(), logoUrl, String.valueOf(lat), String.valueOf(lng), merchantId, merchantName);
                break;
            case R.id.restaurant_item_bottom_Img_gallery:
                // The gallery receives the brand id and merchant id, and each stays 0 unless its
                // setter was called.
                PhotoGalleryActivity.launch(getContext(), getBrandId(), getMerchantId());
                break;
        }

    }

    public String getMerchantName() {
        return merchantName;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }
}
