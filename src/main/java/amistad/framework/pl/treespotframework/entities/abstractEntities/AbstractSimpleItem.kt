/*
 * Gives items a map position usable by the clustering library, and works out their distance from
 * the user. Each distance overload leads into the latitude/longitude version, which returns a pair
 * of the rounded number and its formatted string. That version returns -1L and an empty string
 * when the item has no position. The cluster getters fall back to 0.0 when the position is null.
 */
package amistad.framework.pl.treespotframework.entities.abstractEntities

import amistad.framework.pl.core.database.Entity
import amistad.framework.pl.core.extensions.toDistanceStringFormat
import amistad.framework.pl.core.utils.calculateDistance
import amistad.framework.pl.treespotframework.extensions.isFake

import android.location.Location

import com.google.android.gms.maps.model.LatLng

import library.admistad.pl.map_library.Clustering.ClusterItem

abstract class AbstractSimpleItem(
        override var id: Int = 0,
        open var categoryId: Int = 0,
        open var name: String = "",
        open var address: String = "",
        open var recommended: Int = 0,
        open val distanceFromUser: String = "",
        open val numberDistanceFromUser: Long = -1,
        open var position: LatLng? = null,
        open var hasPhoto: Boolean = false,
        open var photoId: Int = -1
) : Entity(id), ClusterItem {

    /**
     * Unpacks the LatLng and uses the same sentinel rules as the raw-coordinate version.
     */
    fun calculateDistanceFromUser(userPosition: LatLng,
                                  distanceCalculatorFun: (Double, Double, Double, Double) -> Double = calculateDistance)
            = calculateDistanceFromUser(userPosition.latitude, userPosition.longitude, distanceCalculatorFun)

    // A missing location or one from the fake provider gives no distance
    fun calculateDistanceFromUser(userLocation: Location?,
                                  distanceCalculatorFun: (Double, Double, Double, Double) -> Double = calculateDistance)
            = when {
        userLocation != null && !userLocation.isFake() ->
            calculateDistanceFromUser(userLocation.latitude, userLocation.longitude, distanceCalculatorFun)
        else ->  -1L to ""
    }

    /**
     * The calculator receives the item's coordinates first, then the user's.
     */
    fun calculateDistanceFromUser(userLat: Double,
                                  userLng: Double,
                                  distanceCalculatorFun: (Double, Double, Double, Double) -> Double = calculateDistance) = this.position?.let { position ->
        val numberDistance = Math.round(distanceCalculatorFun(position.latitude,
                position.longitude,
                userLat,
                userLng))
        // Math.round gives a Long, so a calculator result of 1234.6 becomes 1235 before it is
        // formatted.
        numberDistance to numberDistance.toDistanceStringFormat()
    } ?: -1L to ""

    override fun getSnippet(): String {
        return ""
    }

    /**
     * A null position places the item at 0.0, 0.0 for clustering.
     */
    override fun getLongitude(): Double {
        return position?.longitude ?: 0.0
    }

    override fun getLatitude(): Double {
        return position?.latitude ?: 0.0
    }

    override fun getTitle(): String {
        return name
    }
}
