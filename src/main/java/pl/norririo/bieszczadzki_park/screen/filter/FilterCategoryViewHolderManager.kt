/*
 * Tells the framework's filter category view-holder manager which layouts to inflate for parent
 * rows and for child rows, and passes the inflater through unchanged.
 */
package pl.norririo.bieszczadzki_park.screen.filter

import amistad.framework.pl.treespotframework.defaultScreenImplementation.filterAndSort.filterCategoryList.BaseFilterCategoryViewHolderManager

import android.view.LayoutInflater

import pl.norririo.bieszczadzki_park.R

class FilterCategoryViewHolderManager(layoutInflater: LayoutInflater) : BaseFilterCategoryViewHolderManager(layoutInflater) {

    override val filterCategoryParentLayoutId = R.layout.filter_category_parent
    override val filterCategoryChildLayoutId = R.layout.filter_category_child
}
