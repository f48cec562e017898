/*
 * Pairs a sort option's name and id with the comparator that orders two entities for it.
 */
package amistad.framework.pl.treespotframework.collectionSort

import amistad.framework.pl.core.database.Entity

class CollectionComparator<T : Entity>(
    val name: String,
    val id: Int,
    val comparator: (first: T, second: T) -> Int
) {
    fun createCollectionSortOption() = CollectionSortOption(
        name,
        id
    )
}
