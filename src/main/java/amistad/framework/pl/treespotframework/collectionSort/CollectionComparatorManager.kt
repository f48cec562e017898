/*
 * Finds the comparator that matches a sort option by looking up its id in a fixed list.
 */
package amistad.framework.pl.treespotframework.collectionSort

import amistad.framework.pl.core.database.Entity

class CollectionComparatorManager<T : Entity>(
    comparatorList: List<CollectionComparator<in T>>
) {
    private val comparatorList: List<CollectionComparator<T>>

    init {
        // A comparator for a supertype of T can also compare two T values, so the list is viewed
        // as comparators of T; the cast is unchecked at runtime.
        this.comparatorList = comparatorList as List<CollectionComparator<T>>
    }

    fun getByCollectionSortOption(collectionSortOption: CollectionSortOption) =
        getById(collectionSortOption.id)
    
    /**
     * The first entry with a matching id wins, and null is returned when none matches.
     */
    fun getById(id: Int): CollectionComparator<T>? =
        comparatorList
            .firstOrNull { comparator ->
                comparator.id == id
            }
}
