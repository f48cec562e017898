package amistad.framework.pl.treespotframework.router.base

import amistad.framework.pl.core.database.Entity

/**
 * Latitude and longitude default to 0.0; the other fields must be given.
 */
abstract class BaseRoutePoint(
    /**
     * Global latitude
     */
    open var latitude: Double = 0.0,

    /**
     * Global longitude
     */
    open var longitude: Double = 0.0,

    /**
     * Elevation
     */
    open var elevation: Double,

    /**
     * Zoom level
     */
    open var zoom: Int,

    /**
     * Id of segment
     */
    open var segmentId: Int,

    id: Int
) : Entity(id){

}
