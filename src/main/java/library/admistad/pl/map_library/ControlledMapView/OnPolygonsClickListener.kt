package library.admistad.pl.map_library.ControlledMapView

import com.google.android.gms.maps.model.LatLng

/** Told of every map click, to find the polygons that hold it. */
abstract class OnPolygonsClickListener {
    internal abstract fun checkClick(latLng: LatLng)
}
