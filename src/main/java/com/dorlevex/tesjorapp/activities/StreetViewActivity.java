/*
 * Shows a street view for a point that is passed as two double extras. launch packs the LatLng
 * into the intent, and onCreate rebuilds it, shows it as text and adds a MapStreetViewer to a
 * container. Each lifecycle callback is forwarded to the viewer. On the way up (resume, low
 * memory, save) the viewer is called after super, and on the way down (pause, destroy) it is
 * called before super.
 */
package com.dorlevex.tesjorapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.services.map.MapStreetViewer;

import java.util.Locale;

/**
 * Full-screen street view of a location, shown with the app's MapStreetViewer and the coordinates.
 */
public class StreetViewActivity extends BaseActivity {
    private MapStreetViewer streetViewer;

    public static void launch(Context context, LatLng latLng) {
        Intent intent = new Intent(context, StreetViewActivity.class)
                .putExtra("lat", latLng.latitude)
                .putExtra("lng", latLng.longitude);
        // A non-Activity context, such as an application or service, must add
        // FLAG_ACTIVITY_NEW_TASK, or Android throws on startActivity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street_view);
        // If an extra is missing it defaults to 0, so the viewer opens at 0,0 instead of failing.
        LatLng latLng = new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lng", 0));
        ((TextView) findViewById(R.id.street_view_location)).setText(
                String.format(Locale.US, "%.6f, %.6f", latLng.latitude, latLng.longitude));
        streetViewer = new MapStreetViewer(this, latLng);
        // The viewer receives the saved bundle before it is attached, which lets it restore what
        // onSaveInstanceState wrote.
        streetViewer.onCreate(savedInstanceState);
        ((FrameLayout) findViewById(R.id.street_view_container)).addView(streetViewer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        streetViewer.onResume();
    }

    @Override
    protected void onPause() {
        // The viewer is paused before super.onPause runs.
        streetViewer.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The viewer is destroyed before super.onDestroy runs.
        streetViewer.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        streetViewer.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Viewer state goes into the same bundle that onCreate later hands back to it.
        streetViewer.onSaveInstanceState(outState);
    }
}
