/*
 * Feeds T values into a Subject and exposes an Observable of R that observableCreator builds from
 * it once.
 */
package amistad.framework.pl.core.RxRelay

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

/**
 * The default BehaviorSubject hands each new subscriber the latest pushed value.
 */
class BiRxRelay<T, R>(private val subject: Subject<T> = BehaviorSubject.create<T>(),
                      observableCreator: (Subject<T>) -> Observable<R>) {
    val observable: Observable<R> = observableCreator(subject)

    fun pushToRelay(next: T) {
        subject.onNext(next)
    }
}
