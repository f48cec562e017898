/*
 * Map screen that hosts GlobalMapFragment inside a residing menu and a map toolbar, both built
 * lazily by CoreInflater. It reports a fixed success state and a fixed title. On first creation it
 * loads the place filter models. The toolbar filter button opens MapBaseFilterCategoryDialog.
 */
package pl.norririo.bieszczadzki_park.screen.map

import amistad.framework.pl.core.coreInflater.CoreInflater
import amistad.framework.pl.core.state.State
import amistad.framework.pl.treespotframework.baseViewModel.FilterViewModel
import amistad.framework.pl.treespotframework.defaultScreenImplementation.map.AbstractMapViewModel
import amistad.framework.pl.treespotframework.entities.SimpleTrip

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import io.reactivex.Observable

import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.base.BaseTreespotActivity
import pl.norririo.framework.database.types.CategoryType

open class GlobalMapActivity : BaseTreespotActivity() {

    /**
     * Never reassigned here, so this class always reports false.
     */
    override val doDispatchResidingMenuEvent = false

    override var dataFragment: Fragment = GlobalMapFragment()
    /**
     * Emits SUCCESS once, so this activity never reports a loading or error state itself.
     */
    override val stateEmitter: Observable<State> = Observable.just(State.SUCCESS())
    override val inflater by lazy {
        // first and last residing menu parameters keep their defaults
        CoreInflater(this)
                .withResidingMenu(rightLayout = R.layout.residing_menu_content, menuBackgroundRes = R.drawable.menu_background)
                .withToolbar(R.layout.map_toolbar)
    }
     /**
      * Exposed through the abstract map type, while the provider actually builds MapViewModel.
      */
     val viewModel: AbstractMapViewModel<SimpleTrip> by lazy {
        ViewModelProviders.of(this)[MapViewModel::class.java]
    }

    val filterViewModel by lazy {
        ViewModelProviders.of(this)[FilterViewModel::class.java]
    }

    override val titleEmitter: Observable<String> by lazy {
        Observable.just(getString(R.string.map))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading inflater here triggers its lazy construction.
        val toolbarView = inflater.toolbarView
        val openFilterButton = toolbarView?.findViewById<View>(R.id.toolbar_filter_button)

        // ViewModelProviders keeps the activity-scoped FilterViewModel across recreation, so the
        // filter models are loaded only on the first creation.
        if (savedInstanceState == null)
            filterViewModel.loadFilterModels(CategoryType.PLACE)

        // If the toolbar has no filter button, no listener is set.
        openFilterButton?.setOnClickListener { startFilterFragment() }
    }

    private fun startFilterFragment() {
        MapBaseFilterCategoryDialog().show(supportFragmentManager, "TAG")
    }


}
