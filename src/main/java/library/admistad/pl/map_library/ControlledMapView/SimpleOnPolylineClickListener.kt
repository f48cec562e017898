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
        // Polylines whose points enclose the clicked location
        val clickedPolylines = allPolylines.filter { PolyUtil.containsLocation(latLng, it.points, false) }.toMutableList()
        if (clickedPolylines.isEmpty()) return

        // The point is computed in the background, and onClick receives the same list on the UI
        // thread.
        doAsync {
            val clickLocation = this@SimpleOnPolylineClickListener.computePolylineClickedPoint(clickedPolylines, latLng)
            uiThread { onClick(clickedPolylines, clickLocation) }
        }
    }

    abstract fun onClick(clickedPolylines: List<Polyline>, point: LatLng)
}
