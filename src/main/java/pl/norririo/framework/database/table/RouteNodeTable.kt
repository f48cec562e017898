/*
 * Holds SQL names for the route_node table. RouteNodeSqlBuilder uses TABLE_NAME and ID and selects
 * the coordinate and elevation columns. Each constant is table-qualified.
 */
package pl.norririo.framework.database.table

interface RouteNodeTable {
    interface Columns {
        companion object {
            const val ID = "route_node.id"
            const val LONGITUDE = "route_node.longitude"
            const val LATITUDE = "route_node.latitude"
            const val ELEVATION = "route_node.elevation"
        }
    }

    companion object {
        const val TABLE_NAME = "route_node"
    }
}
