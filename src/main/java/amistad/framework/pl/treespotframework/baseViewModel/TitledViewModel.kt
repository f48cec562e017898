/*
 * Adds a title stream: publishTitle pushes into a PublishSubject and titleEmitter replays the
 * latest title to each subscriber.
 */
package amistad.framework.pl.treespotframework.baseViewModel

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

abstract class TitledViewModel : RxViewModel() {
    private val titleProvider: Subject<String> = PublishSubject.create()

    /**
     * Titles published before the first subscriber connects are not kept, since the subject does
     * not buffer them.
     */
    val titleEmitter: Observable<String> = titleProvider
            .replay(1)
            .autoConnect(1, Consumer<Disposable> { compositeDisposable.add(it) })

    fun publishTitle(title: String) {
        titleProvider.onNext(title)
    }

    override fun onCleared() {
        titleProvider.onComplete()
        super.onCleared()
    }
}
