/*
 * Opens the settings screen by giving the base activity a SettingsFragment, an immediate success
 * state and a title stream with one value.
 */
package pl.norririo.bieszczadzki_park.screen.settings

import amistad.framework.pl.core.state.State

import android.support.v4.app.Fragment

import io.reactivex.Observable

import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.base.BaseTreespotActivity

class SettingsActivity : BaseTreespotActivity() {

    override var dataFragment: Fragment = SettingsFragment()

    override val stateEmitter: Observable<State> = Observable.just(State.SUCCESS())

    /**
     * Lazy because getString needs the activity's context, which is not ready yet while property
     * initializers run.
     */
    override val titleEmitter: Observable<String> by lazy {
        Observable.just(getString(R.string.settings))
    }

}
