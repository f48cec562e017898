/*
 * Process-wide channel for database update results; the companion object means every caller shares
 * one subject.
 */
package pl.norririo.framework.database.updateService

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

class UpdateFinishedGateway {
    companion object {
        const val UPDATE_FINISHED = "action_update_finished"
        /**
         * A BehaviorSubject replays its latest value to each new subscriber.
         */
        private val databaseUpdateSubject: Subject<String> = BehaviorSubject.create()
        const val ACTION_UPDATE_CONSUMED = "action_update_consumed"
        const val ACTION_DATABASE_SWITCHED = "action_database_switched"
        val databaseUpdateEmitter: Observable<String> = databaseUpdateSubject.distinctUntilChanged()

        fun pushNewUpdateResult(result: String) {
            databaseUpdateSubject.onNext(result)
            // Every result is followed by ACTION_UPDATE_CONSUMED, so a late subscriber replays the
            // marker, not the old result, and distinctUntilChanged still passes the same result
            // when it is pushed twice in a row.
            databaseUpdateSubject.onNext(ACTION_UPDATE_CONSUMED)
        }
    }
}
