/*
 * Broadcasts task states and an in-progress flag through the single BackgroundTaskEmitter object,
 * whose BehaviorSubjects replay the latest value to each new subscriber.
 */
package amistad.framework.pl.core.taskSystem

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

abstract class TaskEmitter private constructor() {

    // BehaviorSubject lets clients fetch the current task status on subscription
    internal val subject: Subject<TaskState> = BehaviorSubject.create()
    val emitter: Observable<TaskState> = subject

    internal val inProgressSubject: Subject<Boolean> = BehaviorSubject.create()
    /**
     * Subscribers first receive false, then only changes of the flag.
     */
    val inProgressEmitter: Observable<Boolean> = inProgressSubject
            .distinctUntilChanged()
            .startWith(false)

    fun pushTaskState(state: TaskState) {
        subject.onNext(state)
    }

    object BackgroundTaskEmitter : TaskEmitter()

}
