/*
 * Holds one shared router state stream; the BehaviorSubject replays the latest state to each new
 * subscriber.
 */
package amistad.framework.pl.treespotframework.router

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

class RouterStateGateway {

    companion object {
        val routerState: Subject<RouterState> = BehaviorSubject.create<RouterState>()
    }
}
