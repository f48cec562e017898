package library.admistad.pl.map_library.ControlledMapView

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.maps.android.PolyUtil
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

abstract class ComplexOnPolylineClickListener<T>(private val polyLinePairs: List<PolyLinePair<T>>) : OnPolylineClickListener() {

    override fun checkClick(latLng: LatLng) {
        // Tolerance is in meters and defaults to 500.
        val clickedPolylines = polyLinePairs.filter { PolyUtil.isLocationOnPath(latLng, it.polyline.points, false, tolerance) }.toMutableList()
        if (clickedPolylines.isEmpty()) return

        val polylines: List<Polyline> = clickedPolylines.map { it.polyline }

        // The first polyline's points are read here, on the main thread; the clicked point is
        // computed off it. onClick is always delivered on the UI thread.
        val points = polylines[0].points
        doAsync {
            val clickPoint = computePolylineClickedPoint(points, latLng)
            uiThread { onClick(clickedPolylines, clickPoint) }
        }
    }

    abstract fun onClick(pairs: List<PolyLinePair<T>>, hitPoint: LatLng)

    class PolyLinePair<T>(item: T, polyline: Polyline) {
        var item: T = item
            internal set

        var polyline: Polyline = polyline
            internal set
    }
}
