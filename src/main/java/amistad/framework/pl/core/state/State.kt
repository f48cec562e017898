/*
 * Models loading, success or failure of work and folds several states into one.
 */
package amistad.framework.pl.core.state

sealed class State {

    class LOADING: State()

    class SUCCESS: State()

    class FAILURE(val errorMessage: String): State()

    companion object {

        fun mergeStates(vararg state: State): State {
            // Scans in order and returns the first FAILURE or LOADING; (SUCCESS, LOADING, FAILURE)
            // gives LOADING, and no arguments give SUCCESS.
            state.forEach {
                if (it is FAILURE) {
                    return it
                }
                if (it is LOADING) {
                    return it
                }
            }
            return SUCCESS()
        }
    }
}
