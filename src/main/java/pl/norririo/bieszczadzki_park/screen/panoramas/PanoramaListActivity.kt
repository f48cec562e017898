/*
 * Shows the panoramas list screen with a PanoramasListFragment, a fixed success state, a title
 * from resources and an activity-scoped PanoramaViewModel.
 */
package pl.norririo.bieszczadzki_park.screen.panoramas

import amistad.framework.pl.core.state.State

import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment

import io.reactivex.Observable

import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.base.BaseTreespotActivity

class PanoramaListActivity : BaseTreespotActivity() {
    override var dataFragment: Fragment = PanoramasListFragment()
    override val stateEmitter: Observable<State> = Observable.just(State.SUCCESS())
    /**
     * Lazy, so getString runs only after the activity has a context.
     */
    override val titleEmitter: Observable<String> by lazy {
        Observable.just(getString(R.string.panoramas))
    }
    val viewModel by lazy {
        ViewModelProviders.of(this).get(PanoramaViewModel::class.java)
    }

}
