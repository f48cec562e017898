/*
 * Configures a query on the route_segment table using literal qualified column names rather than a
 * table constants interface. withAll selects the segment's node ends, bounding box, distance, zoom
 * and color. withReversed and filterByTripId each join trip_has_route_segment, so a segment can be
 * read with its per-trip reverse flag or limited to one trip. Parceling writes only a marker int,
 * so the rebuilt builder keeps none of the joins, columns or filters.
 */
package pl.norririo.framework.database.sqlBuilder.route

import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.Clauses.InnerJoin

import android.os.Parcel
import android.os.Parcelable

import pl.norririo.framework.database.sqlBuilder.BaseSqlBuilder

class RouteSegmentSqlBuilder : BaseSqlBuilder() {
    override val tableName: String
        get() = "route_segment"

    override fun idColumn(): String {
        return "route_segment.id"
    }

    fun withAll() = apply {
        columns.addAll(listOf(
                "route_segment.node_start_id",
                "route_segment.node_end_id",
                "route_segment.min_latitude",
                "route_segment.min_longitude",
                "route_segment.max_latitude",
                "route_segment.max_longitude",
                "route_segment.distance",
                "route_segment.zoom",
                "route_segment.color"
        ))
    }

    /**
     * The join matches route_segment.id to trip_has_route_segment.route_segment_id. Each of
     * withReversed and filterByTripId adds its own copy of this join, so calling both puts two
     * entries in joins.
     */
    fun withReversed() = apply {
        joins.add(InnerJoin(
                "trip_has_route_segment",
                "route_segment.id",
                "trip_has_route_segment.route_segment_id"
        ))
        // The reverse value comes from the link row, not from route_segment, so it can differ per
        // trip.
        columns.add("trip_has_route_segment.reverse")
    }

    fun filterByTripId(func: (columnName: String) -> FilterOption) = apply {
        joins.add(InnerJoin(
                "trip_has_route_segment",
                "route_segment.id",
                "trip_has_route_segment.route_segment_id"
        ))
        // Unlike RoutePointSqlBuilder.filterBySegmentId, this passes the column name and the
        // function to addToFilter rather than calling the function here.
        filterCreator.addToFilter("trip_has_route_segment.trip_id", func)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<RouteSegmentSqlBuilder> {
        override fun createFromParcel(parcel: Parcel): RouteSegmentSqlBuilder? {
            return if (parcel.readInt() == 0) null
            else RouteSegmentSqlBuilder()
        }

        override fun newArray(size: Int): Array<RouteSegmentSqlBuilder?> {
            return arrayOfNulls(size)
        }
    }
}
