/*
 * Hosts a dialog built by a DialogProvider, which is the attaching context or, if that cast fails,
 * the parent fragment.
 */
package library.admistad.pl.map_library.LayerPicker.Dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment

class PickerDialogFragment : DialogFragment() {
    lateinit var provider : DialogProvider

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        provider = try {
            context as DialogProvider
        } catch (e: ClassCastException) {
            // If the parent fragment is not a DialogProvider either, this cast throws.
            this.parentFragment as DialogProvider
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        provider.getDialog()
}
