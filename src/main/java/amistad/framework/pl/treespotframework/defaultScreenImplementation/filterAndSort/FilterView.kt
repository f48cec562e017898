/*
 * Contract for filter dialogs: a filter option to submit, null when skipped, plus a stream of
 * button labels.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.filterAndSort

import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption

import io.reactivex.Observable

interface FilterView {
    fun gatherFilterOptions(): FilterOption?
    val buttonTitleEmitter: Observable<String>
}
