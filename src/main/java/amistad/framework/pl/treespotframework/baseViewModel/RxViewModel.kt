/*
 * Base view model that keeps its Rx subscriptions in one CompositeDisposable, cleared when the
 * view model is cleared, and calls onDatabaseChange whenever the database is switched.
 */
package amistad.framework.pl.treespotframework.baseViewModel

import android.arch.lifecycle.ViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import pl.norririo.framework.database.updateService.UpdateFinishedGateway

abstract class RxViewModel : ViewModel() {
    val compositeDisposable = CompositeDisposable()

    init {
        // Only ACTION_DATABASE_SWITCHED triggers onDatabaseChange. Other values are ignored.
        compositeDisposable.add(UpdateFinishedGateway.databaseUpdateEmitter
                .subscribe(Consumer { if (it == UpdateFinishedGateway.ACTION_DATABASE_SWITCHED) onDatabaseChange() }))
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * No-op by default; subclasses override it to reload data.
     */
    open fun onDatabaseChange() {}
}
