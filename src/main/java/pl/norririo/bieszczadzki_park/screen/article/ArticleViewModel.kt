/*
 * Holds the data sources and relays behind the article list. Items are loaded through an item
 * repository with a simple-item converter. Categories arrive through a relay that feeds raw SQL to
 * the category repository's subject and passes on its emitted lists. A second relay carries the
 * category the user picks.
 */
package pl.norririo.bieszczadzki_park.screen.article

import amistad.framework.pl.core.RxRelay.BiRxRelay
import amistad.framework.pl.core.RxRelay.RxRelay
import amistad.framework.pl.core.sqlBuilderSystem.sqlBuilder.RawSql
import amistad.framework.pl.treespotframework.baseViewModel.AbstractItemListViewModel
import amistad.framework.pl.treespotframework.converters.SimpleItemConverter
import amistad.framework.pl.treespotframework.entities.ItemCategory
import amistad.framework.pl.treespotframework.entities.SimpleItem
import amistad.framework.pl.treespotframework.repository.CategoryRepository
import amistad.framework.pl.treespotframework.repository.ItemRepository

class ArticleViewModel : AbstractItemListViewModel<SimpleItem>() {
    override val itemRepository: ItemRepository<SimpleItem> = ItemRepository(SimpleItemConverter())
    val categoryRepository: CategoryRepository = CategoryRepository()

    val categoryRelay: BiRxRelay<RawSql, List<ItemCategory>> = BiRxRelay(categoryRepository.categorySubject) { subjectRawSql ->
        categoryRepository
            .listEmitter.doOnNext {
                // Logs the size of every category list that reaches the view model.
                println("LIST ARRIVED  IN VIEW MODEL " + it.size)
            }
    }

    /**
     * distinctUntilChanged drops a repeat of the previous category, so picking the same category
     * twice in a row reloads the list only once.
     */
    val pickedCategoryRelay = RxRelay<ItemCategory> { it.distinctUntilChanged() }

}
