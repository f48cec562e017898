package library.admistad.pl.map_library.LayerPicker.Dialog

import com.afollestad.materialdialogs.MaterialDialog

/** Gives PickerDialogFragment its dialog; the activity or the parent fragment implements it. */
interface DialogProvider {
    fun getDialog(): MaterialDialog
}
