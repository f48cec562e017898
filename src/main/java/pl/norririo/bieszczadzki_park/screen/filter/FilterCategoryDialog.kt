/*
 * Plugs this app's category list layout and a lazily built view-holder manager into the
 * framework's filter category dialog.
 */
package pl.norririo.bieszczadzki_park.screen.filter

import amistad.framework.pl.treespotframework.defaultScreenImplementation.filterAndSort.filterCategoryList.BaseFilterCategoryDialog
import amistad.framework.pl.treespotframework.defaultScreenImplementation.filterAndSort.filterCategoryList.BaseFilterCategoryViewHolderManager

import pl.norririo.bieszczadzki_park.R

open class FilterCategoryDialog : BaseFilterCategoryDialog(){

    override val layoutId = R.layout.fragment_tree_category_list
    /**
     * Built on first access rather than at construction, so layoutInflater is not read while the
     * dialog is still being constructed.
     */
    override val viewHolderManagerBase: BaseFilterCategoryViewHolderManager by lazy { FilterCategoryViewHolderManager(layoutInflater) }

}
