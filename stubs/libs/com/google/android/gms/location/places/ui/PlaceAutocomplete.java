// Stand-in for com.google.android.gms.location.places.ui.PlaceAutocomplete (Play services Places): the
// autocomplete screen is a Google Play services activity that can't run here, and the library is not served.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/**
 * The intent opens Play services' place picker (ACTION_PICK_PLACE), which is not installed here; whoever plays the
 * host answers with {@link #resultIntent} (RESULT_OK) or an intent with EXTRA_STATUS_* (RESULT_ERROR).
 */
public class PlaceAutocomplete {

    public static final int RESULT_ERROR = 2;
    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final String EXTRA_MODE = "mode", EXTRA_NAME = "place_name", EXTRA_LAT = "place_lat", EXTRA_LNG = "place_lng",
            EXTRA_STATUS_CODE = "status_code", EXTRA_STATUS_MESSAGE = "status_message";

    public static class IntentBuilder {
        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION_PICK_PLACE).setPackage("com.google.android.gms").putExtra(EXTRA_MODE, mode);
        }
    }

    /** Stand-in hook: the result a place picker returns for the chosen place. */
    public static Intent resultIntent(String name, double lat, double lng) {
        return new Intent().putExtra(EXTRA_NAME, name).putExtra(EXTRA_LAT, lat).putExtra(EXTRA_LNG, lng);
    }

    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_LAT)) return null;
        final CharSequence name = intent.getCharSequenceExtra(EXTRA_NAME);
        final LatLng latLng = new LatLng(intent.getDoubleExtra(EXTRA_LAT, 0), intent.getDoubleExtra(EXTRA_LNG, 0));
        return new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }

    public static Status getStatus(Context context, Intent intent) {
        int code = intent == null ? CommonStatusCodes.INTERNAL_ERROR : intent.getIntExtra(EXTRA_STATUS_CODE, CommonStatusCodes.INTERNAL_ERROR);
        return new Status(code, intent == null ? null : intent.getStringExtra(EXTRA_STATUS_MESSAGE));
    }
}
