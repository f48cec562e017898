package pl.norririo.bieszczadzki_park.screen.filter

import amistad.framework.pl.treespotframework.defaultScreenImplementation.filterAndSort.BaseFilterFragment

import pl.norririo.bieszczadzki_park.R
import pl.norririo.framework.database.types.CategoryType

class FilterFragment : BaseFilterFragment() {

    private val layoutId = R.layout.fragment_filter
    /**
     * One dialog per fragment instance, so getFilterDialog always returns the same object.
     */
    private val filterDialog = FilterCategoryDialog()
    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getFilterDialog() = filterDialog

    companion object {
        /**
         * Hands a fresh FilterFragment to the base factory, which sets it up for the category
         * type.
         */
        fun createByType(categoryType: CategoryType): BaseFilterFragment {
            return BaseFilterFragment.createByType(categoryType, FilterFragment())
        }
    }
}
