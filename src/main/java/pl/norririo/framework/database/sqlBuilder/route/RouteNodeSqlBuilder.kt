/*
 * Configures a query on the route_node table for the shared BaseSqlBuilder, taking the table name
 * and id column from RouteNodeTable. withAll adds the coordinate and elevation columns to the
 * inherited column list and returns the same builder for chaining. Parceling carries no query
 * state: writeToParcel writes only a marker int, and createFromParcel builds a new builder from
 * it.
 */
package pl.norririo.framework.database.sqlBuilder.route

import android.os.Parcel
import android.os.Parcelable

import pl.norririo.framework.database.sqlBuilder.BaseSqlBuilder
import pl.norririo.framework.database.table.RouteNodeTable as Table
import pl.norririo.framework.database.table.RouteNodeTable.Columns

class RouteNodeSqlBuilder() : BaseSqlBuilder() {
    override val tableName: String
        get() = Table.TABLE_NAME

    override fun idColumn(): String {
        return Columns.ID
    }

    /**
     * The list holds elevation, latitude and longitude but not Columns.ID.
     */
    fun withAll() = apply {
        columns.addAll(listOf(
                Columns.ELEVATION,
                Columns.LATITUDE,
                Columns.LONGITUDE
        ))
    }

    override fun describeContents(): Int {
        return 0
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The marker is always 1, so createFromParcel, which returns null only on 0, always yields
        // a new builder. Columns added before parceling are not written.
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<RouteNodeSqlBuilder> {
        override fun createFromParcel(parcel: Parcel): RouteNodeSqlBuilder? {
            return if (parcel.readInt() == 0) null
            else RouteNodeSqlBuilder()
        }

        override fun newArray(size: Int): Array<RouteNodeSqlBuilder?> {
            return arrayOfNulls(size)
        }
    }
}
