/*
 * Base screen for item lists that combines a list view model, an optional filter panel and an
 * animated search bar. In onCreate it captures two constraint layouts, wires the search view to
 * swap between them, and either installs a FilterFragment for the intent's category or hides the
 * toolbar's panel button. Text typed into the search field is pushed into the view model's name
 * filter relay, and list emissions become screen states on the main thread. The isExpanded flag
 * decides which layout is applied next and what back does.
 */
package pl.norririo.bieszczadzki_park.base

import amistad.framework.pl.core.coreInflater.CoreInflater
import amistad.framework.pl.core.state.State
import amistad.framework.pl.treespotframework.baseViewModel.AbstractItemListViewModel
import amistad.framework.pl.treespotframework.baseViewModel.FilterViewModel
import amistad.framework.pl.treespotframework.defaultScreenImplementation.base.AbstractBaseTreespotActivity
import amistad.framework.pl.treespotframework.defaultScreenImplementation.list.AbstractItemListFragment
import amistad.framework.pl.treespotframework.extensions.categoryType
import amistad.framework.pl.treespotframework.navigationDrawer.NavigationDrawerListener
import amistad.framework.pl.treespotframework.view.AnimatedSearchView

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v4.app.Fragment
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.transition.AutoTransition
import android.transition.Transition
import android.transition.TransitionManager
import android.view.View

import com.jakewharton.rxbinding2.InitialValueObservable
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.screen.filter.FilterFragment

abstract class BaseTreespotListActivity : AbstractBaseTreespotActivity() {

    /**
     * Resolved on first access through ViewModelProviders, scoped to this activity.
     */
    val filterViewModel: FilterViewModel by lazy { ViewModelProviders.of(this).get(FilterViewModel::class.java) }

    var mainViewLayout: ConstraintLayout? = null

    // Collapsed and expanded search layouts swapped by the search view animation
    val firstConstraintAnimation = ConstraintSet()
    val secondConstraintAnimation = ConstraintSet()

    /**
     * True while the second layout is applied; only openCloseSearchAnimationOnClick flips it.
     */
    var isExpanded: Boolean = false
    open val enableNameFiltering = true
    open val enableFilterPanel = true

    override val inflater: CoreInflater by lazy {
        CoreInflater(this).withResidingMenu(
            rightLayout = R.layout.residing_menu_content,
            menuBackgroundRes = R.drawable.menu_background
        )
            .withToolbar(R.layout.toolbar)
            .withSlidingPanel(R.layout.top_sliding_panel, R.layout.sliding_panel_content)
    }

    override val navigationDrawerListener: NavigationDrawerListener by lazy {
        CustomDrawerListener(
            this
        )
    }
    override val layoutId: Int = R.layout.activity_list

    override val titleEmitter: Observable<String> by lazy { viewModel.titleEmitter }

    /**
     * Each list emission is converted with toState on the main thread; flatMap over
     * Observable.just gives one state per emission.
     */
    override val stateEmitter: Observable<State> by lazy {
        viewModel.listEmitter.observeOn(AndroidSchedulers.mainThread()).flatMap {
            Observable.just(it.toState())
        }
    }

    open val secondActivityLayout: Int = R.layout.activity_list_second
    abstract val viewModel: AbstractItemListViewModel<*>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the main view is not a ConstraintLayout. The first set captures the
        // current layout as the collapsed form, and the second loads its constraints from
        // secondActivityLayout.
        mainViewLayout = inflater.mainView as ConstraintLayout
        firstConstraintAnimation.clone(mainViewLayout)
        secondConstraintAnimation.clone(this, secondActivityLayout)

        findViewById<AnimatedSearchView>(amistad.framework.pl.treespot.R.id.list_search_view)
            .setCustomClickListener { openCloseSearchAnimationOnClick() }
        // A long click also toggles and returns true to consume the event; onBackPressed collapses
        // the search by long-clicking the search view's edit text.
        findViewById<AnimatedSearchView>(amistad.framework.pl.treespot.R.id.list_search_view)
            .setCustomOnLongClickListener {
                openCloseSearchAnimationOnClick()
                true
            }
        if (enableFilterPanel) {
            val extras = intent.extras
            val categoryType = extras.categoryType
            val filterFragment = FilterFragment.createByType(categoryType)
            // Only on first creation, because after recreation the fragment manager restores the
            // fragment and replacing it again would be redundant; the processing-state
            // subscription is also set up only here.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.filter_fragment_container, filterFragment)
                    .commit()

                // A false processing state hides the sliding panel, on the main thread (the
                // emitter debounces on the computation scheduler).
                filterViewModel.processingStateEmitter
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                        onError = { throw it },
                        onNext = {
                            if (!it) inflater.slidingPanelView?.hide()
                        })

            }
        } else {
            val view: View? = inflater.toolbarView?.findViewById(R.id.toolbar_sliding_panel_button)
            view?.visibility = View.GONE
        }
        // Filtering is wired only when dataFragment is an AbstractItemListFragment.
        if (enableNameFiltering) prepareFiltering(dataFragment)
        // The screen starts in the loading state until stateEmitter delivers the first list.
        onStateChange(State.LOADING())
    }

    override fun onBackPressed() {
        // While the search is expanded, back collapses it instead of leaving the screen.
        if (isExpanded) findViewById<AnimatedSearchView>(amistad.framework.pl.treespot.R.id.list_search_view).editText.performLongClick()
        else super.onBackPressed()
    }

    private fun openCloseSearchAnimationOnClick() {

        mainViewLayout = inflater.mainView as ConstraintLayout
        val transition: Transition = AutoTransition()
        transition.duration = 600
        transition.interpolator = FastOutSlowInInterpolator()
        // beginDelayedTransition must run before applyTo so the constraint change is animated over
        // 600 ms rather than applied instantly.
        TransitionManager.beginDelayedTransition(mainViewLayout, transition)
        // Example: with isExpanded false, the second set is applied and the flag becomes true, so
        // the next call restores the first set.
        val newSet = if (isExpanded) firstConstraintAnimation else secondConstraintAnimation
        newSet.applyTo(mainViewLayout)
        isExpanded = !isExpanded
    }

    private fun prepareFiltering(dataFragment: Fragment?) {
        if (dataFragment is AbstractItemListFragment<*>) {
            val observable: InitialValueObservable<CharSequence> =
                RxTextView.textChanges(findViewById<AnimatedSearchView>(amistad.framework.pl.treespot.R.id.list_search_view).editText)
            // Every text change, including the initial value emitted on subscribe, goes to
            // nameFilterRelay; the subscription is released through compositeDisposable.
            observable.subscribeBy(
                onError = { throw it },
                onNext = { text -> viewModel.nameFilterRelay.pushToRelay(text) }
            )
                .addTo(compositeDisposable)
        }
    }
}
