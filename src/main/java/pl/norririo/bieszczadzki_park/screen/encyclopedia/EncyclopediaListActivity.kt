package pl.norririo.bieszczadzki_park.screen.encyclopedia

import amistad.framework.pl.core.annotations.Generated
import amistad.framework.pl.core.coreInflater.CoreInflater

import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment

import io.reactivex.Observable

import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.base.BaseTreespotListActivity
import pl.norririo.bieszczadzki_park.screen.item.viewModel.ItemListViewModel

@Generated(false)
class EncyclopediaListActivity : BaseTreespotListActivity() {

    override var dataFragment: Fragment = EncyclopediaListFragment()
    override val inflater: CoreInflater by lazy {
        // first and last menu parameters keep their defaults
        CoreInflater(this)
                .withResidingMenu(rightLayout = R.layout.residing_menu_content,
                        menuBackgroundRes = R.drawable.menu_background)
                .withToolbar(R.layout.encyclopedia_toolbar)
    }
    override val secondActivityLayout: Int = R.layout.activity_list_second_without_map
    override val layoutId: Int = R.layout.activity_list_without_map
    override val titleEmitter: Observable<String> by lazy { Observable.just(getString(R.string.encyclopedia)) }
    override val viewModel: ItemListViewModel by lazy {
        ViewModelProviders.of(this).get(ItemListViewModel::class.java)
    }
    override val enableFilterPanel: Boolean = false
}
