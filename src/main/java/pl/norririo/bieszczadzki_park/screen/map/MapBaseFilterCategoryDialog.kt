/*
 * Filter category dialog for the map. On dismissal it first publishes the gathered filter options
 * and then signals the dismissal through the view model. Its rows come from
 * FilterCategoryViewHolderManager.
 */
package pl.norririo.bieszczadzki_park.screen.map

import android.content.DialogInterface

import pl.norririo.bieszczadzki_park.screen.filter.FilterCategoryDialog
import pl.norririo.bieszczadzki_park.screen.filter.FilterCategoryViewHolderManager

class MapBaseFilterCategoryDialog : FilterCategoryDialog(){
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        viewModel.publishNewFilterOptions(gatherFilterOptions())
        viewModel.publishOnCategoryDialogDismissedCall()
    }
    override val viewHolderManagerBase by lazy { FilterCategoryViewHolderManager(layoutInflater) }
}
