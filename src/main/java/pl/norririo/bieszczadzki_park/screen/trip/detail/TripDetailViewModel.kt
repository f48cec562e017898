/*
 * Supplies the repositories and the multimedia query that the base trip detail view model works
 * with. Trips are converted by CountryTripConverter and sub-items by SimpleItemConverter.
 * Multimedia queries are built with the item id and author options.
 */
package pl.norririo.bieszczadzki_park.screen.trip.detail

import amistad.framework.pl.treespotframework.converters.SimpleItemConverter
import amistad.framework.pl.treespotframework.defaultScreenImplementation.trip.detail.AbstractTripDetailViewModel
import amistad.framework.pl.treespotframework.entities.SimpleItem
import amistad.framework.pl.treespotframework.entities.Trip
import amistad.framework.pl.treespotframework.repository.ItemRepository

import pl.norririo.bieszczadzki_park.database.CountryTripConverter
import pl.norririo.framework.database.sqlBuilder.MultimediaSqlBuilder

class TripDetailViewModel : AbstractTripDetailViewModel<SimpleItem>() {

    override val subRepository = ItemRepository<SimpleItem>(SimpleItemConverter())
    override val itemRepository: ItemRepository<Trip> = ItemRepository(CountryTripConverter())
    override val multimediaSqlBuilder = MultimediaSqlBuilder().withItemId().withAuthor()


}
