/*
 * Shows an item's detail screen, taking title and state from an ItemDetailViewModel scoped to this
 * activity, so the fragment, which asks ViewModelProviders for the activity's instance, shares it.
 */
package pl.norririo.bieszczadzki_park.screen.encyclopedia.detail

import amistad.framework.pl.core.coreInflater.CoreInflater
import amistad.framework.pl.core.state.State

import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import pl.norririo.bieszczadzki_park.base.BaseTreespotActivity
import pl.norririo.bieszczadzki_park.screen.item.viewModel.ItemDetailViewModel

class EncyclopediaDetailActivity : BaseTreespotActivity() {

    private val viewModel: ItemDetailViewModel by lazy {
        ViewModelProviders.of(this).get(ItemDetailViewModel::class.java)
    }

    override val titleEmitter: Observable<String> by lazy { viewModel.titleEmitter }

    override var dataFragment: Fragment = EncyclopediaDetailFragment()

    /**
     * observeOn comes first, so toState runs on the main thread for every emitted item.
     */
    override val stateEmitter: Observable<State> by lazy {
        viewModel.itemEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { Observable.just(it.toState()) }
    }

    override val inflater: CoreInflater by lazy {
        // Takes the inherited inflater and switches off its toolbar; lazy makes this happen once,
        // on first access.
        super.inflater.apply {
             hasToolbar = false
        }
    }
}
