/*
 * Contract for objects that can report themselves as a State value.
 */
package amistad.framework.pl.core.state

interface ConvertibleToState {

    fun toState(): State
}
