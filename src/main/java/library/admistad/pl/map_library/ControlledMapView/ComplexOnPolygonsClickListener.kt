/*
 * On a map click, collects every pair whose polygon contains the point, testing straight
 * (non-geodesic) edges. It passes them with the click point to onClick, even when none match.
 */
package library.admistad.pl.map_library.ControlledMapView

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.maps.android.PolyUtil

abstract class ComplexOnPolygonsClickListener<T>(var polygonPairs: List<ComplexOnPolygonsClickListener.PolygonPair<T>>) : OnPolygonsClickListener() {

    override fun checkClick(latLng: LatLng) {
        val clickedPolygons = polygonPairs.filter { PolyUtil.containsLocation(latLng, it.polygon.points, false) }.toMutableList()

        this.onClick(clickedPolygons, latLng)

        // The list is emptied after onClick returns, so onClick must copy it to keep it.
        clickedPolygons.clear()
    }

    abstract fun onClick(pairs: List<PolygonPair<T>>, hitPoint: LatLng)

    class PolygonPair<T>(internal var item: T, var polygon: Polygon)
}
