/*
 * Holds a single-value screen as in progress, succeeded with data, or failed, with each case
 * converted to a core State. Failure reports the throwable's localized message.
 */
package amistad.framework.pl.treespotframework.state

import amistad.framework.pl.core.state.ConvertibleToState
import amistad.framework.pl.core.state.State

/**
 * Because T is declared out, a ScreenModel of a subtype can be used where a ScreenModel of its
 * supertype is expected.
 */
sealed class ScreenModel<out T> : ConvertibleToState {
    class InProgress<T> : ScreenModel<T>() {
        override fun toState(): State = State.LOADING()
    }

    data class Success<T>(val data: T) :
        ScreenModel<T>() {
        override fun toState(): State = State.SUCCESS()
    }

    data class Failure<T>(val error: Throwable) : ScreenModel<T>() {
        override fun toState(): State = State.FAILURE(errorMessage = error.localizedMessage)
    }
}
