/*
 * Adds a Boolean relay for dialog visibility to the titled view model.
 */
package amistad.framework.pl.treespotframework.baseViewModel

import amistad.framework.pl.core.RxRelay.RxRelay

abstract class DialogViewModel : TitledViewModel() {

    val dialogVisibilityRelay : RxRelay<Boolean> = RxRelay()

}
