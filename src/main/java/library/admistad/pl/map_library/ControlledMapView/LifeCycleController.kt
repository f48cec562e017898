/*
 * Forwards the owner's start, stop, resume, pause and destroy events to the registered
 * ControlledMapView. Before register and after destroy, events do nothing.
 */
package library.admistad.pl.map_library.ControlledMapView

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent

class LifeCycleController(lifecycleOwner: LifecycleOwner) : LifecycleObserver {

    private var mapView: ControlledMapView? = null

    init {
        // addObserver replays events up to the owner's current state right away, while mapView is
        // still null, so those reach no view.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    fun register(controlledMapView: ControlledMapView) {
        this.mapView = controlledMapView
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun doOnStart() {
        mapView?.onStart()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun doOnStop() {
        mapView?.onStop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun doOnResume() {
        mapView?.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun doOnPause() {
        mapView?.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun doOnDestroy() {
        mapView?.onDestroy()
        // Clearing the reference releases the view and makes later events no-ops.
        mapView = null
    }
}
