/*
 * Defines the kinds of related items that can be queried for one item id. Each kind builds an
 * ItemSqlBuilder that adds its own columns: dates for events, and difficulty, distance and
 * duration for trips. Each kind also applies its own filter, with an EQ option pairing the
 * builder-supplied argument with the given id.
 */
package amistad.framework.pl.treespotframework.treespotConnections

import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder

sealed class ConnectedItem {
    /**
     * Subclasses rename this parameter, so callers that use named arguments must use the base name
     * id.
     */
    abstract fun getSqlBuilder(id: Int): ItemSqlBuilder

    class EventsInPlace : ConnectedItem() {
        /**
         * Finds events linked to the place through the builder's event object filter, and adds
         * start and end dates.
         */
        override fun getSqlBuilder(placeId: Int): ItemSqlBuilder =
            ItemSqlBuilder()
                .withSimple()
                .withDateStart()
                .withDateEnd()
                .filterEventsByObjectId { FilterOption.EQ(it, placeId) }
    }

    class TripsOnItem : ConnectedItem() {
        override fun getSqlBuilder(id: Int): ItemSqlBuilder =
            ItemSqlBuilder()
                .filterTripsByObjectId { FilterOption.EQ(it, id) }
                .withSimple()
                .withDifficulty()
                .withDistance()
                .withDuration()
    }

    class PlaceOfEvent : ConnectedItem() {
        override fun getSqlBuilder(eventId: Int): ItemSqlBuilder =
            ItemSqlBuilder()
                .withSimple()
                .filterByEventId {
                    FilterOption.EQ(it, eventId)
                }
    }

    class PlacesOnTrip : ConnectedItem() {
        override fun getSqlBuilder(id: Int): ItemSqlBuilder =
            ItemSqlBuilder()
                .withSimple()
                .filterByTripId {
                    FilterOption.EQ(it, id)
                }
    }
}
