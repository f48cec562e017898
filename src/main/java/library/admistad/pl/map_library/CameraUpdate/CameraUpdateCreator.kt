/*
 * Turns a single point, a list of points, or the points of polylines into a Google Maps
 * CameraUpdate. Every multi-point overload funnels into the list overload. That overload returns
 * defaultCameraUpdate for no points and centres at defaultZoom for one point. Otherwise it fits
 * bounds with a pixel margin, falling back to defaultCameraUpdate when the bounds can't be built.
 */
package library.admistad.pl.map_library.CameraUpdate

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

open class CameraUpdateCreator(protected var defaultCameraUpdate: CameraUpdate) {

    /**
     * Zoom used to centre on a single point; subclasses may set another.
     */
    protected var defaultZoom: Float = 15f

    fun getCameraUpdate(zoom: Float, latLng: LatLng): CameraUpdate {
        return CameraUpdateFactory.newLatLngZoom(latLng, zoom)
    }

    /**
     * The zero filter applies only with two or more points, so [(0.0, 20.0), (52.2, 21.0)] gives
     * bounds around (52.2, 21.0) alone. A single point is never filtered, and if every point is
     * filtered the builder stays empty.
     */
    fun getCameraUpdate(margin: Int, latLngs: List<LatLng>): CameraUpdate {
        if (latLngs.isEmpty()) {
            return defaultCameraUpdate
        } else if (latLngs.size == 1) {
            return getCameraUpdate(defaultZoom, latLngs[0])
        }

        val builder = LatLngBounds.builder()

        // Points with a zero latitude or longitude are left out of the bounds
        latLngs.filterNot { it.latitude == 0.0 || it.longitude == 0.0 }.forEach {
            builder.include(it)
        }

        return getCameraUpdate(margin, builder)
    }

    fun getCameraUpdate(margin: Int, builder: LatLngBounds.Builder): CameraUpdate {
        return try {
            // build() throws when the builder holds no points, so a list whose points were all
            // filtered out ends at the default update.
            CameraUpdateFactory.newLatLngBounds(builder.build(), margin)
        } catch (e: Exception) {
            defaultCameraUpdate
        }
    }

    fun getCameraUpdate(margin: Int, options: PolylineOptions): CameraUpdate {
        return getCameraUpdate(margin, options.points)
    }

    fun getCameraUpdate(margin: Int, polyline: Polyline): CameraUpdate {
        return getCameraUpdate(margin, polyline.points)
    }

    /**
     * Points of all polylines are joined in list order; an empty list, or polylines without
     * points, gives defaultCameraUpdate.
     */
    fun getCameraUpdateFromPolylines(margin: Int, polylines: List<Polyline>): CameraUpdate {
        val points = ArrayList<LatLng>()
        polylines.forEach {
            points.addAll(it.points)
        }

        return getCameraUpdate(margin, points)
    }

    fun getCameraUpdateFromPolylineOptions(margin: Int, polylineOptions: List<PolylineOptions>): CameraUpdate {
        val points = ArrayList<LatLng>()
        polylineOptions.forEach {
            points.addAll(it.points)
        }

        return getCameraUpdate(margin, points)
    }

}
