/*
 * Configures a query on the route_point table for the shared BaseSqlBuilder. Callers chain
 * withAll, filterBySegmentId and withLimitAndOffset in any order, because each one only changes
 * inherited state (columns, filterCreator, limit, offset) and returns the same builder. Parceling
 * writes only a marker int, so the rebuilt builder has none of the columns, filters or limits set
 * before.
 */
package pl.norririo.framework.database.sqlBuilder.route

import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption

import android.os.Parcel
import android.os.Parcelable

import pl.norririo.framework.database.sqlBuilder.BaseSqlBuilder
import pl.norririo.framework.database.table.RoutePointTable as Table
import pl.norririo.framework.database.table.RoutePointTable.Columns

class RoutePointSqlBuilder() : BaseSqlBuilder() {
    override val tableName: String
        get() = Table.TABLE_NAME

    override fun idColumn(): String {
        return Columns.ID
    }

    /**
     * Unlike the route node builder, this list includes the id and the owning segment id.
     */
    fun withAll() = apply {
        columns.addAll(listOf(
                Columns.ELEVATION,
                Columns.ZOOM,
                Columns.LATITUDE,
                Columns.LONGITUDE,
                Columns.ID,
                Columns.ROUTE_SEGMENT_ID
        ))
    }

    /**
     * The caller's function gets the qualified name "route_point.route_segment_id" and builds the
     * FilterOption itself, which is then added to the inherited filterCreator.
     */
    fun filterBySegmentId(func: (columnName: String) -> FilterOption) = apply {
        filterCreator.addToFilter(func(Columns.ROUTE_SEGMENT_ID))
    }

    /**
     * Both values default to -1 and are written straight to the inherited fields. For example,
     * withLimitAndOffset(50) sets limit to 50 and offset to -1.
     */
    fun withLimitAndOffset(limit: Int = -1, offset: Int = -1) = apply {
        this.limit = limit
        this.offset = offset
    }

    override fun describeContents(): Int {
        return 0
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<RoutePointSqlBuilder> {
        override fun createFromParcel(parcel: Parcel): RoutePointSqlBuilder? {
            return if (parcel.readInt() == 0) null
            else RoutePointSqlBuilder()
        }

        override fun newArray(size: Int): Array<RoutePointSqlBuilder?> {
            return arrayOfNulls(size)
        }
    }
}
