/*
 * Detail screen for a single item: it shows an ItemDetailFragment and gives the base activity a
 * title stream and a state stream, both read lazily from an activity-scoped ItemDetailViewModel.
 * Each emitted item is turned into a State on the main thread.
 */
package pl.norririo.bieszczadzki_park.screen.item.detail

import amistad.framework.pl.core.coreInflater.CoreInflater
import amistad.framework.pl.core.state.State

import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import pl.norririo.bieszczadzki_park.base.BaseTreespotActivity
import pl.norririo.bieszczadzki_park.screen.item.viewModel.ItemDetailViewModel

class ItemDetailActivity: BaseTreespotActivity()
{
    private val viewModel by lazy { ViewModelProviders.of(this).get(ItemDetailViewModel::class.java) }

    override var dataFragment: Fragment = ItemDetailFragment()

    override val titleEmitter: Observable<String> by lazy {

        viewModel.titleEmitter
    }

    /**
     * observeOn comes before flatMap, so toState() and everything downstream run on the main
     * thread.
     */
    override val stateEmitter: Observable<State> by lazy {
        viewModel
                .itemEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { Observable.just(it.toState()) }
    }

    /**
     * Takes the base class's inflater and switches its toolbar off, leaving its other settings as
     * they are.
     */
    override val inflater: CoreInflater by lazy { super.inflater.apply {   hasToolbar = false } }
}
