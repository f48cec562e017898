/*
 * Configures the trip list screen for the shared list activity base class by supplying its view
 * model, a TripListFragment, a CoreInflater and two layout ids. The view model and inflater are
 * built only when the base class first reads them through their getters. The view model is scoped
 * to this activity, so the fragment can fetch the same instance from the activity.
 */
package pl.norririo.bieszczadzki_park.screen.trip.list

import amistad.framework.pl.core.coreInflater.CoreInflater
import amistad.framework.pl.treespotframework.baseViewModel.AbstractItemListViewModel
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.base.BaseTreespotListActivity

class TripListActivity : BaseTreespotListActivity() {

    /**
     * Scoped to this activity, so TripListFragment, which asks ViewModelProviders.of(activity) for
     * this class, gets this same instance.
     */
    private val viewModelLazy: TripListViewModel by lazy {
        ViewModelProviders.of(this).get(TripListViewModel::class.java)
    }
    override var dataFragment: Fragment = TripListFragment()
    /**
     * Chains a right-side residing menu, a toolbar and a sliding panel onto one inflater for this
     * screen.
     */
    private val inflaterLazy: CoreInflater by lazy {
        CoreInflater(this)
                .withResidingMenu(rightLayout = R.layout.residing_menu_content, menuBackgroundRes = R.drawable.menu_background)
                .withToolbar(R.layout.trip_list_toolbar)
                .withSlidingPanel(R.layout.top_sliding_panel, R.layout.sliding_panel_content)
    }


    override val viewModel: AbstractItemListViewModel<*>
        get() = viewModelLazy
    override val inflater: CoreInflater
        get() = inflaterLazy
    override val secondActivityLayout: Int = R.layout.activity_list_second_without_map
    override val layoutId: Int = R.layout.activity_list_without_map
}
