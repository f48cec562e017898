package pl.norririo.bieszczadzki_park.screen.categories

import amistad.framework.pl.core.annotations.Generated
import amistad.framework.pl.core.state.State
import amistad.framework.pl.treespotframework.state.ListScreenModel

import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import pl.norririo.bieszczadzki_park.base.BaseTreespotActivity

@Generated(isImplementedInPlugin = false)
class CategoryListActivity : BaseTreespotActivity() {
    private val viewModel: CategoryViewModel by lazy {
        ViewModelProviders.of(this)
            .get(CategoryViewModel::class.java)
    }

    override val titleEmitter: Observable<String> by lazy {
        viewModel.titleEmitter
    }

    override val stateEmitter: Observable<State> by lazy {
        viewModel.listWithChildEmitter
            .subscribeOn(Schedulers.newThread())
            .map {
                when (it) {
                    is ListScreenModel.Loaded -> State.SUCCESS()
                    else -> it.toState()
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    override var dataFragment: Fragment = CategoryDialogListFragment()
}
