/*
 * Hosts the trip detail screen: a TripDetailFragment inside a frame with a right-side residing
 * menu and a trip toolbar. The screen's state and title come from TripDetailViewModel. Fragments
 * fetch that view model through this activity, so they share the same instance.
 */
package pl.norririo.bieszczadzki_park.screen.trip.detail

import amistad.framework.pl.core.coreInflater.CoreInflater
import amistad.framework.pl.core.state.State

import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment

import io.reactivex.Observable

import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.base.BaseTreespotActivity

class TripDetailActivity : BaseTreespotActivity() {

    override val doDispatchResidingMenuEvent: Boolean = false

    val viewModel: TripDetailViewModel by lazy {
        ViewModelProviders.of(this).get(TripDetailViewModel::class.java)
    }

    override var dataFragment: Fragment = TripDetailFragment()

    override val inflater: CoreInflater by lazy {
        CoreInflater(this)
            .withResidingMenu(
                rightLayout = R.layout.residing_menu_content,
                menuBackgroundRes = R.drawable.menu_background
            )
            .withToolbar(R.layout.trip_detail_toolbar)
    }

    override val stateEmitter: Observable<State> by lazy {
        // Each item from the view model becomes a State; building this lazily delays creating the
        // view model until first use.
        viewModel.itemEmitter.map { it.toState() }
    }

    override val titleEmitter: Observable<String> by lazy {
        viewModel.titleEmitter
    }
}
