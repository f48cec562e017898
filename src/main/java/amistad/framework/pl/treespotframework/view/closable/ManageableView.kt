/*
 * Contract for panels with internal and public open and close calls, plus a state listener.
 */
package amistad.framework.pl.treespotframework.view.closable

interface ManageableView {
    fun internalClose()
    fun publicClose()
    fun internalOpen()
    fun publicOpen()
    fun isOpen(): Boolean
    var stateChangeListener: ((Boolean) -> Unit)?
}
