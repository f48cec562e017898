/*
 * Hosts one data fragment in a container and drives the screen from two streams. Titles are
 * received from creation until destruction, while states are received only while the activity is
 * started and passed to onStateChange. On first creation the fragment is added with the intent's
 * extras as arguments; after recreation the instance restored by the fragment manager is used
 * instead. The toolbar button and the filter menu item expand the sliding panel when one exists,
 * and back presses go to the fragment first.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.base

import amistad.framework.pl.core.base.OnBackPressedListener
import amistad.framework.pl.core.state.State
import amistad.framework.pl.core.viewState.ViewStateStrategy
import amistad.framework.pl.treespotframework.R

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import com.sothree.slidinguppanel.SlidingUpPanelLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

abstract class AbstractBaseTreespotActivity : AbstractBaseActivity() {

    private var titleDisposable : Disposable? = null

    /**
     * Lazy because the container can only be looked up after the layout has been inflated.
     */
    override val viewStateStrategy: ViewStateStrategy by lazy {
        ViewStateStrategy.ErrorMessage(R.layout.base_state_layout, findViewById<FrameLayout>(R.id.fragment_container))
    }

    /**
     * Emitter for the main data of this Activity.
     */
    abstract val stateEmitter: Observable<State>
    abstract val titleEmitter: Observable<String>


    /**
     * Fragment, that handles the data of this Activity.
     */
    abstract var dataFragment: Fragment

    override val layoutId: Int
        get() = R.layout.base_fragment_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null bundle means first creation; on recreation the fragment manager has already
        // restored the fragment, so it is not replaced with a fresh instance.
        if (savedInstanceState == null) {
            if (intent.extras != null) {
                dataFragment.arguments = intent.extras
            }
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, dataFragment).commit()
        } else {
            // Points dataFragment at the restored instance so that back handling reaches the
            // fragment actually shown; the !! throws if the container is empty.
            dataFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        }

        // Kept apart from compositeDisposable, which onStop clears, so title updates survive stop
        // and start until onDestroy.
        titleDisposable = titleEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { System.out.println("TITLE ARRIVED $it") }
                .subscribe {
                    setActivityTitle(it,supportActionBar)
                }
    }

    override fun onStart() {
        super.onStart()
        // Subscribed on every start and cleared on every stop, so states arrive only while the
        // screen is visible.
        compositeDisposable.add(
                stateEmitter
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { onStateChange(it) }
        )
    }

    override fun onStop() {
        super.onStop()
        compositeDisposable.clear()
    }

    override fun prepareToolbar(toolbar: Toolbar) {
        super.prepareToolbar(toolbar)

        // The lookup is nullable, so toolbars without this button are skipped.
        toolbar.findViewById<View?>(R.id.toolbar_sliding_panel_button)?.let { view ->
            if (inflater.hasSlidingPanel) {
                view.setOnClickListener { inflater.slidingPanelView?.panelState = SlidingUpPanelLayout.PanelState.EXPANDED }
            } else {
                view.visibility = View.GONE
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.filter_menu) {
            inflater.slidingPanelView?.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        titleDisposable?.dispose()
    }

    override fun onBackPressed() {
        val fragment = dataFragment
        // The fragment handles back first; default handling runs only if the fragment is not a
        // listener or returns false.
        if (fragment !is OnBackPressedListener || !fragment.onBackPressed()) {
            super.onBackPressed()
        }
    }
}
