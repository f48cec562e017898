/*
 * Lets a view react to a stream of full-screen on/off values. observeFullScreen subscribes to
 * fullScreenEmitter on the Android main thread and passes each value to onFullscreenChanged,
 * holding the subscription in compositeDisposable. onAttach starts it and onDetach clears it.
 */
package amistad.framework.pl.treespotframework.view

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

interface FullScreenAwareView {

    val compositeDisposable:CompositeDisposable

    var fullScreenEmitter: Observable<Boolean>

    fun observeFullScreen() {
        // Clearing first means a repeated call drops the earlier subscription, leaving one active.
        compositeDisposable.clear()
        fullScreenEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{onFullscreenChanged(it)}
                .apply {
                    compositeDisposable.add(this)
                }
    }

    fun FullScreenAwareView.onAttach() {
        observeFullScreen()
    }

    fun FullScreenAwareView.onDetach() {
        compositeDisposable.clear()
    }

    fun onFullscreenChanged(fullscreen:Boolean)
}
