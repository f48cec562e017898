/*
 * Contract for a sort picker: read the chosen option, which may be null, and observe the titles to
 * show on a button.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.filterAndSort

import amistad.framework.pl.treespotframework.collectionSort.CollectionSortOption

import io.reactivex.Observable

interface SortView {
    fun gatherSortOption(): CollectionSortOption?
    val buttonTitleEmitter: Observable<String>
}
