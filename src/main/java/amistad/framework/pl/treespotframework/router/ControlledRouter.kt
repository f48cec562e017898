/*
 * Defers work until a Router exists. postOnRouter runs a block at once if the router is set, or
 * otherwise queues it. The Completable from createRouter builds the Router on the io scheduler,
 * stores it, and runs and clears the queue in posting order, all under the same lock that
 * postOnRouter takes. A database-switched event restarts RouterInitializatorService.
 */
package amistad.framework.pl.treespotframework.router

import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.database.updateService.UpdateFinishedGateway

class ControlledRouter {

    /**
     * Null until a createRouter Completable has run.
     */
    private var router: Router? = null
    /**
     * Blocks posted before the router exists, kept in posting order.
     */
    private val runnables: MutableList<((Router) -> Unit)> = ArrayList()

    init {
        UpdateFinishedGateway.databaseUpdateEmitter.subscribe {
            if (it == UpdateFinishedGateway.ACTION_DATABASE_SWITCHED) {
                RouterInitializatorService.start(TreespotApplication.application)
            }
        }
    }

    @Synchronized
    fun postOnRouter(onRouterRunnable: (Router) -> Unit) {
        val router = this.router
        println("Posted on router")
        if (router != null) {
            println("Invoked on router")
            onRouterRunnable(router)
        } else {
            println("Waiting on router")
            runnables.add(onRouterRunnable)
        }
    }

    @Synchronized
    fun createRouter(ingredients: RouterIngredients): Completable {
        // Sent when createRouter is called, before the Completable is subscribed.
        RouterStateGateway.routerState.onNext(RouterState.PREPARING)
        // The outer @Synchronized lock is gone once this lambda runs on the io thread, so Router
        // construction happens unlocked and posted blocks keep queueing meanwhile.
        return Completable.create {
            val router = Router(ingredients)
            // Under the same lock as postOnRouter, so no block is posted between the run and the
            // clear.
            synchronized(this) {
                this.router = router
                RouterStateGateway.routerState.onNext(RouterState.CREATED)
                println("Invoked ${runnables.size} task on router")
                runnables.forEach {
                    it(router)
                }
                runnables.clear()
            }
            // Completes only after every queued block has run.
            it.onComplete()
        }.subscribeOn(Schedulers.io())
    }
}
