/*
 * Stand-in for Play services' GoogleMap (no Play services here): keeps the camera it is given.
 */
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

class GoogleMap {
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
        private set
}
