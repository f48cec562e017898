/*
 * Gives the item detail screen a repository that converts data through ItemConverter, plus a
 * multimedia query builder.
 */
package pl.norririo.bieszczadzki_park.screen.item.viewModel

import amistad.framework.pl.core.sqlBuilderSystem.sorter.SortOption
import amistad.framework.pl.treespotframework.baseViewModel.AbstractItemDetailViewModel
import amistad.framework.pl.treespotframework.converters.ItemConverter
import amistad.framework.pl.treespotframework.entities.Item
import amistad.framework.pl.treespotframework.repository.ItemRepository

import pl.norririo.framework.database.sqlBuilder.MultimediaSqlBuilder

class ItemDetailViewModel : AbstractItemDetailViewModel<Item>() {

    override val itemRepository = ItemRepository(ItemConverter())
    /**
     * The query includes author, type and item id, and sorts ascending by the ordinary field.
     */
    override val multimediaSqlBuilder = MultimediaSqlBuilder()
            .withAuthor()
            .withType()
            .withItemId()
            .sortByOrdinary { SortOption.ASC(it) }


}
