/*
 * Reuses the global map screen, with a NavigationMapFragment as its content fragment.
 */
package pl.norririo.bieszczadzki_park.screen.map.detail_navigation

import android.support.v4.app.Fragment

import pl.norririo.bieszczadzki_park.screen.map.GlobalMapActivity

class NavigationMapActivity : GlobalMapActivity() {
    override var dataFragment: Fragment = NavigationMapFragment()
}
