/*
 * Filter screen fragment that plugs the app's layout and its own FilterCategoryDialog into the
 * framework's base filter fragment. A factory builds it for a given category type.
 */
package pl.norririo.bieszczadzki_park.screen.filter

import amistad.framework.pl.treespotframework.defaultScreenImplementation.filterAndSort.BaseFilterFragment
import amistad.framework.pl.treespotframework.defaultScreenImplementation.filterAndSort.filterCategoryList.BaseFilterCategoryDialog

import pl.norririo.bieszczadzki_park.R
import pl.norririo.framework.database.types.CategoryType

class FilterFragment : BaseFilterFragment() {

    override val layoutId = R.layout.fragment_filter
    /**
     * One dialog per fragment instance, so filterDialog always returns the same object.
     */
    override val filterDialog: BaseFilterCategoryDialog = FilterCategoryDialog()

    companion object {
        // Hands a new FilterFragment and the category type to the base class factory, and returns
        // whatever that factory produces.
        fun createByType(categoryType: CategoryType): BaseFilterFragment {
            return BaseFilterFragment.createByType(categoryType, FilterFragment())
        }
    }
}
