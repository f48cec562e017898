/*
 * Activity-scoped state for the navigation dialog, adding a relay that carries the chosen
 * NavigationType.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.navigation

import amistad.framework.pl.core.RxRelay.RxRelay
import amistad.framework.pl.treespotframework.baseViewModel.DialogViewModel
import amistad.framework.pl.treespotframework.router.navigation.NavigationType

class BaseNavigationDialogViewModel : DialogViewModel() {

    //region RxRelays
    val navigationRelay = RxRelay<NavigationType>()
            //endregion
}
