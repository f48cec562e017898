/*
 * List view model for map items. Its repository converts data into SimpleItem through
 * SimpleItemConverter, and everything else is inherited.
 */
package pl.norririo.bieszczadzki_park.screen.map

import amistad.framework.pl.treespotframework.baseViewModel.AbstractItemListViewModel
import amistad.framework.pl.treespotframework.converters.SimpleItemConverter
import amistad.framework.pl.treespotframework.entities.SimpleItem
import amistad.framework.pl.treespotframework.repository.ItemRepository

class GlobalMapItemViewModel : AbstractItemListViewModel<SimpleItem>() {

    override val itemRepository = ItemRepository(SimpleItemConverter())

}
