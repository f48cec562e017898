/*
 * Backs the panoramas list with an item list view model that loads items from an ItemRepository
 * using SimpleItemConverter.
 */
package pl.norririo.bieszczadzki_park.screen.panoramas

import amistad.framework.pl.treespotframework.baseViewModel.AbstractItemListViewModel
import amistad.framework.pl.treespotframework.converters.SimpleItemConverter
import amistad.framework.pl.treespotframework.entities.SimpleItem
import amistad.framework.pl.treespotframework.repository.ItemRepository

class PanoramaViewModel : AbstractItemListViewModel<SimpleItem>() {
    override val itemRepository = ItemRepository(SimpleItemConverter())
}
