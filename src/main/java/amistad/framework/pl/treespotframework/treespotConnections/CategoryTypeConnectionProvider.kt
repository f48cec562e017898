/*
 * Chooses which kinds of connected items apply to a category type. Places get events and trips,
 * events get their place, and trips get their places. Any other type gets an empty list.
 */
package amistad.framework.pl.treespotframework.treespotConnections

import pl.norririo.framework.database.types.CategoryType

class CategoryTypeConnectionProvider {
    companion object {
        fun getConnectedItems(categoryType: CategoryType): List<ConnectedItem> = when (categoryType) {
            CategoryType.PLACE -> listOf(ConnectedItem.EventsInPlace(), ConnectedItem.TripsOnItem())
            CategoryType.EVENT -> listOf(ConnectedItem.PlaceOfEvent())
            CategoryType.TRIP -> listOf(ConnectedItem.PlacesOnTrip())
            else -> emptyList()
        }
    }
}
