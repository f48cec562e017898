package pl.norririo.bieszczadzki_park.screen.item.list

import amistad.framework.pl.core.annotations.Generated
import amistad.framework.pl.treespotframework.extensions.categoryId
import amistad.framework.pl.treespotframework.extensions.putCategoryId
import amistad.framework.pl.treespotframework.extensions.putCategoryType
import amistad.framework.pl.treespotframework.extensions.startWithBundle

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment

import pl.norririo.bieszczadzki_park.base.BaseTreespotListActivity
import pl.norririo.bieszczadzki_park.screen.item.viewModel.ItemListViewModel
import pl.norririo.bieszczadzki_park.screen.map.GlobalMapActivity
import pl.norririo.framework.database.types.CategoryType

@Generated(isImplementedInPlugin = false)
class PlaceListActivity : BaseTreespotListActivity() {

    override var dataFragment: Fragment = PlaceListFragment()

    override val viewModel by lazy { ViewModelProviders.of(this).get(ItemListViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Opens the map filtered by the current category, if one was passed in
        findViewById<FloatingActionButton>(amistad.framework.pl.treespot.R.id.map_floating_button).setOnClickListener {

            val extras = intent.extras
            val categoryId = extras?.categoryId ?: 0

            if(extras != null && categoryId != 0) {

                val params = Bundle().putCategoryId(categoryId).putCategoryType(CategoryType.PLACE)

                this.startWithBundle(params, GlobalMapActivity::class.java)
            }
        }
    }
}
