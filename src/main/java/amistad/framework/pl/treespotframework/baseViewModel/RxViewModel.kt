package amistad.framework.pl.treespotframework.baseViewModel

import android.arch.lifecycle.ViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import pl.norririo.framework.database.updateService.UpdateFinishedGateway

abstract class RxViewModel : ViewModel() {
    val compositeDisposable = CompositeDisposable()

    init {
        // Only the "action_database_switched" value triggers onDatabaseChange. Other values are
        // ignored.
        compositeDisposable.add(UpdateFinishedGateway.databaseUpdateEmitter
                .subscribe(Consumer { if (it == "action_database_switched") onDatabaseChange() }))
    }

    override fun onCleared() {
        // Disposes every subscription, including the autoConnect connections subclasses add here.
        compositeDisposable.clear()
        super.onCleared()
    }

    open fun onDatabaseChange() {}
}
