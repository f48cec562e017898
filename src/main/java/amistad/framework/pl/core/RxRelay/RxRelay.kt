/*
 * Does the same with one type; the default creator returns the subject itself, so observers see
 * pushed values unchanged.
 */
package amistad.framework.pl.core.RxRelay

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

class RxRelay<T>(private val subject: Subject<T> = BehaviorSubject.create<T>(),
                 observableCreator: (Subject<T>) -> Observable<T> = {it}) {
    val observable : Observable<T> = observableCreator(subject)

    fun pushToRelay(next: T) {
        subject.onNext(next)
    }
}
