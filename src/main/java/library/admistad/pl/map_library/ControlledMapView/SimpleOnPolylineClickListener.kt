package library.admistad.pl.map_library.ControlledMapView

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.maps.android.PolyUtil
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Reports the polylines enclosing a click, together with a point computed from the first of them.
 */
abstract class SimpleOnPolylineClickListener(private val allPolylines: List<Polyline>) : OnPolylineClickListener() {

    override fun checkClick(latLng: LatLng) {
        // Polylines that pass within the tolerance (in meters) of the clicked location
        val clickedPolylines = allPolylines.filter { PolyUtil.isLocationOnPath(latLng, it.points, false, tolerance) }.toMutableList()
        if (clickedPolylines.isEmpty()) return

        // The first polyline's points are read here, on the main thread; the point is computed in
        // the background, and onClick receives the same list on the UI thread.
        val points = clickedPolylines[0].points
        doAsync {
            val clickLocation = this@SimpleOnPolylineClickListener.computePolylineClickedPoint(points, latLng)
            uiThread { onClick(clickedPolylines, clickLocation) }
        }
    }

    abstract fun onClick(clickedPolylines: List<Polyline>, point: LatLng)
}
