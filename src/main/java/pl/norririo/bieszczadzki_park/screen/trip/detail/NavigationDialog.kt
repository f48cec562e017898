/*
 * Navigation dialog that keeps all of the base dialog's behaviour and only supplies its own
 * layout.
 */
package pl.norririo.bieszczadzki_park.screen.trip.detail

import amistad.framework.pl.treespotframework.defaultScreenImplementation.navigation.BaseNavigationDialog

import pl.norririo.bieszczadzki_park.R

class NavigationDialog : BaseNavigationDialog() {

    override val layoutId: Int = R.layout.navigation_dialog
}
