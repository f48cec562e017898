/*
 * Routes incoming State values to a ViewStateStrategy and tracks whether loading or error is
 * showing, so repeated LOADING or FAILURE states skip the strategy while SUCCESS always reaches
 * it.
 */
package amistad.framework.pl.core.viewState

import amistad.framework.pl.core.state.State

class ViewStateManager(private val viewStateStrategy: ViewStateStrategy) {

    private var loading = false
    private var error = false

    fun manageState(state: State) {
        println("STATE ARRIVED! $state")
        when (state) {
            is State.FAILURE -> setError(state.errorMessage)
            is State.LOADING -> setLoading()
            is State.SUCCESS -> showData()
        }
    }

    private fun showData() {
        println("SHOWING DATA")
        viewStateStrategy.showSuccess()
        loading = false
        error = false
    }

    private fun setLoading() {
        println("Before setting loading")
        // A second LOADING in a row is ignored until SUCCESS or FAILURE clears the flag.
        if (!loading){
            println("After setting loading")
            viewStateStrategy.showLoading()
            loading = true
            error = false
        }
    }

    private fun setError(errorMessage: String) {
        // During consecutive failures the first message stays on screen and later messages are
        // dropped until LOADING or SUCCESS clears the flag.
        if (!error) {
            viewStateStrategy.showError(errorMessage)
            loading = false
            error = true
        }
    }
}
