/*
 * View model for the trip list; its only addition is an ItemRepository of SimpleTrip built with
 * SimpleTripConverter.
 */
package pl.norririo.bieszczadzki_park.screen.trip.list

import amistad.framework.pl.treespotframework.baseViewModel.AbstractItemListViewModel
import amistad.framework.pl.treespotframework.converters.SimpleTripConverter
import amistad.framework.pl.treespotframework.entities.SimpleTrip
import amistad.framework.pl.treespotframework.repository.ItemRepository

class TripListViewModel : AbstractItemListViewModel<SimpleTrip>() {

    override val itemRepository: ItemRepository<SimpleTrip> = ItemRepository(SimpleTripConverter())

}
