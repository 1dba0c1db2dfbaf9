// Stand-in for the Google Maps SDK (play-services-maps): it renders through Google Play services, which cannot run here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera move, worked out from the current position and the map's size in dp. */
public final class CameraUpdate {
    interface Op {
        CameraPosition apply(CameraPosition current, float widthDp, float heightDp, float density);
    }

    final Op op;

    CameraUpdate(Op op) {
        this.op = op;
    }
}
