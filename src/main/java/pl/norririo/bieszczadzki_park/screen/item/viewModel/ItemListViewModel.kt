package pl.norririo.bieszczadzki_park.screen.item.viewModel

import amistad.framework.pl.core.annotations.Generated
import amistad.framework.pl.treespotframework.baseViewModel.AbstractItemListViewModel
import amistad.framework.pl.treespotframework.converters.SimpleItemConverter
import amistad.framework.pl.treespotframework.entities.SimpleItem
import amistad.framework.pl.treespotframework.repository.ItemRepository

@Generated(isImplementedInPlugin = false)
class ItemListViewModel : AbstractItemListViewModel<SimpleItem>(){

    override val itemRepository = ItemRepository(SimpleItemConverter())


}
