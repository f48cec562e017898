/*
 * A point on a route segment holding coordinates, elevation, zoom, id and segment id, built
 * directly, from a database cursor row or from a Parcel. type defaults to NORMAL. type is not set
 * from a cursor or written to a Parcel. Because it is declared in the body, type is also left out
 * of the data class's equals, hashCode and copy.
 */
package amistad.framework.pl.treespotframework.router

import amistad.framework.pl.treespotframework.router.base.BaseRoutePoint
import amistad.framework.pl.treespotframework.router.navigation.RoutePointType
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

data class RoutePoint(
        override var latitude: Double = 0.0,
        override var longitude: Double = 0.0,
        override var elevation: Double = 0.0,
        override var zoom: Int = 0,
        override val id: Int,
        override var segmentId: Int = 0
) : BaseRoutePoint(latitude, longitude, elevation, zoom, segmentId, id) {
    var type : RoutePointType = RoutePointType.NORMAL

    /**
     * indexes must hold at least six column indexes in the order latitude, longitude, elevation,
     * zoom, id, segmentId. For example, [3, 4, 5, 6, 0, 1] reads latitude from column 3 and id
     * from column 0.
     */
    constructor(cursor: Cursor, indexes: List<Int>) : this(
            latitude = cursor.getDouble(indexes[0]),
            longitude = cursor.getDouble(indexes[1]),
            elevation = cursor.getDouble(indexes[2]),
            zoom = cursor.getInt(indexes[3]),
            id = cursor.getInt(indexes[4]),
            segmentId = cursor.getInt(indexes[5])
    )

    override fun describeContents(): Int = 0

    /**
     * The write order must match the positional reads in CREATOR.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeDouble(elevation)
        parcel.writeInt(zoom)
        parcel.writeInt(id)
        parcel.writeInt(segmentId)
    }

    /**
     * Builds a new LatLng on every access.
     */
    val latLong: LatLng
        get() = LatLng(latitude, longitude)

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<RoutePoint> {
            override fun newArray(size: Int): Array<RoutePoint?> = arrayOfNulls(size)
            // The positional arguments follow the constructor order: latitude, longitude,
            // elevation, zoom, id, segmentId.
            override fun createFromParcel(parcel: Parcel): RoutePoint = RoutePoint(parcel.readDouble(), parcel.readDouble(), parcel.readDouble(), parcel.readInt(), parcel.readInt(), parcel.readInt())
        }
    }

}
