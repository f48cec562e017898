/*
 * Represents a list screen as loading, loaded with items, or failed, and maps each case to the
 * core State through toState. Only Failure passes a message, taken from its throwable.
 */
package amistad.framework.pl.treespotframework.state

import amistad.framework.pl.core.state.ConvertibleToState
import amistad.framework.pl.core.state.State

sealed class ListScreenModel<T : Any> : ConvertibleToState {
    class InProgress<T : Any> : ListScreenModel<T>() {
        override fun toState(): State = State.LOADING()
    }

    data class Loaded<T : Any>(val data: List<T>) :
        ListScreenModel<T>() {
        override fun toState(): State = State.SUCCESS()
    }

    data class Failure<T : Any>(val error: Throwable) : ListScreenModel<T>() {
        override fun toState(): State = State.FAILURE(errorMessage = error.localizedMessage)
    }
}
