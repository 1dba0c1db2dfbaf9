// Stand-in for com.google.android.gms.location.places.Place (Play services Places): needs Google Play services, not served here.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/** A place picked in the autocomplete screen. */
public interface Place {
    CharSequence getName();

    LatLng getLatLng();
}
