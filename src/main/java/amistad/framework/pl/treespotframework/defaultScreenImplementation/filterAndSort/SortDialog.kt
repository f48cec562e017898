/*
 * Shows the sort options from the fragment arguments as a list dialog and remembers which one the
 * user tapped. Each tap stores the item's index and emits its text on buttonTitleEmitter.
 * gatherSortOption later turns that index back into the option.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.filterAndSort

import amistad.framework.pl.treespotframework.collectionSort.CollectionSortOption
import amistad.framework.pl.treespotframework.extensions.sortOptions

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment

import com.afollestad.materialdialogs.MaterialDialog

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class SortDialog : DialogFragment(), SortView {
    private val titleSubject : PublishSubject<String> = PublishSubject.create()
    var possibleSortOptions = listOf<CollectionSortOption>()
    /**
     * Minus one means nothing has been picked yet, so gatherSortOption returns null.
     */
    var selectedItem = -1
    override fun gatherSortOption(): CollectionSortOption? {
        return if (selectedItem >= 0) {
            possibleSortOptions[selectedItem]
        } else {
            null
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        possibleSortOptions = this.arguments!!.sortOptions
        // The names are mapped in list order, so the tapped index `which` matches the same
        // position in possibleSortOptions.
        return MaterialDialog.Builder(context!!)
                .items(possibleSortOptions.map { it.name })
                .itemsCallback { _, _, which, text ->
                    selectedItem = which
                    // A PublishSubject does not replay, so a subscriber attached after a tap
                    // misses that title.
                    titleSubject.onNext(text.toString())
                }
                .build()
    }

    override val buttonTitleEmitter: Observable<String>
        get() = titleSubject
}
