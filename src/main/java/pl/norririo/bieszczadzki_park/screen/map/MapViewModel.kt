/*
 * Gives the framework's map view model a repository of SimpleTrip items built with a
 * SimpleTripConverter, so the map screen works with trips while AbstractMapViewModel does the
 * rest.
 */
package pl.norririo.bieszczadzki_park.screen.map

import amistad.framework.pl.treespotframework.converters.SimpleTripConverter
import amistad.framework.pl.treespotframework.defaultScreenImplementation.map.AbstractMapViewModel
import amistad.framework.pl.treespotframework.entities.SimpleTrip
import amistad.framework.pl.treespotframework.repository.ItemRepository

class MapViewModel : AbstractMapViewModel<SimpleTrip>() {
    override val itemRepository: ItemRepository<SimpleTrip> = ItemRepository(SimpleTripConverter())
}
