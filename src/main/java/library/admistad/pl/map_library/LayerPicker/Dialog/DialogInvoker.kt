/*
 * Records whether a registered dialog was showing when a lifecycle owner is destroyed, storing the
 * flag in the shared TileMemory so that maybeInvoke can run a function later. register must be
 * called for doOnDestroy to be called.
 */
package library.admistad.pl.map_library.LayerPicker.Dialog

import android.app.Dialog
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent

import com.afollestad.materialdialogs.MaterialDialog

import library.admistad.pl.map_library.LayerPicker.Tile.TileMemory

class DialogInvoker(val tileMemory : TileMemory): LifecycleObserver {
    private var dialog: Dialog? = null
    private var invokeFunction: (()-> Unit)? = null


    fun register(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun doOnDestroy() {
        // With no registered dialog this stores false, so a later maybeInvoke does nothing.
        tileMemory.dialogShowing = dialog?.isShowing?:false
    }

    fun registerDialog(dialog: MaterialDialog) {
        this.dialog = dialog
    }


    fun maybeInvoke(function: () -> Unit) {
        if (tileMemory.dialogShowing) function()
    }
}
