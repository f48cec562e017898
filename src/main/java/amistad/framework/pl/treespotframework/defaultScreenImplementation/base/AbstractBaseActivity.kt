/*
 * Base activity that wires up a screen in `onCreate`. It inflates the layout through
 * `CoreInflater`, listens for database-update notices and shows a toast, and registers with the
 * image manager unless disabled. It also builds a `ViewStateManager` from the optional strategy,
 * sets up the toolbar and menu button, and hands the reside menu's right view to the navigation
 * drawer listener. Later, `onStateChange` forwards states to that manager, and location calls go
 * to a lazily created `LocationProvider`. The update subscription lives until `onDestroy`, while
 * `compositeDisposable` is emptied on every `onStop`.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.base

import amistad.framework.pl.core.base.AbstractPermissionActivity
import amistad.framework.pl.core.coreInflater.CoreInflater
import amistad.framework.pl.core.location.LocationProvider
import amistad.framework.pl.core.state.State
import amistad.framework.pl.core.viewState.ViewStateManager
import amistad.framework.pl.core.viewState.ViewStateStrategy
import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.configuration.TreespotApplication
import amistad.framework.pl.treespotframework.location.CustomLocationProvider
import amistad.framework.pl.treespotframework.navigationDrawer.NavigationDrawerListener

import android.location.Location
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBar
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.location.LocationRequest

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import pl.norririo.framework.database.updateService.UpdateFinishedGateway
import pl.norririo.library.residingmenu.CustomResideMenu

abstract class AbstractBaseActivity : AbstractPermissionActivity(), CustomLocationProvider {

    abstract val layoutId: Int
    abstract val inflater: CoreInflater
    open val navigationDrawerListener: NavigationDrawerListener? = null
    /**
     * Kept apart from `compositeDisposable` so that stopping the activity does not end the
     * update-toast subscription; only `onDestroy` disposes it.
     */
    private var updateDisposable: Disposable? = null
    /**
     * Stays null when there is no main view or no strategy, and then `onStateChange` does nothing.
     */
    private var viewStateManager: ViewStateManager? = null
    open val viewStateStrategy: ViewStateStrategy? = null

    /**
     * LocationProvider variables
     */
    internal val locationProvider: LocationProvider by lazy { LocationProvider(this) }
    /**
     * For subclass subscriptions. `clear()` in `onStop` leaves it usable, so new subscriptions can
     * be added after a restart.
     */
    protected val compositeDisposable = CompositeDisposable()

    open val doDispatchResidingMenuEvent = true

    open val registerImageManager = true

    /**
     * Passed to `openMenu` when the menu button opens a closed reside menu.
     */
    open val menuDefaultDirection = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the inflater returns null, no content view is set here.
        inflater.inflate(layoutId)?.let { setContentView(it) }

        manageDatabaseUpdate()
        if (registerImageManager) TreespotApplication.imageManager.register(this)

        // The view-state manager and its inflated views are only set up when the inflater has a
        // main view.
        inflater.mainView?.let { mainView ->
            prepareViewManager(viewStateStrategy)
            viewStateStrategy?.inflate(mainView, layoutInflater)
        }

        inflater.toolbarView?.let { toolbarView ->
            if(inflater.hasToolbar) {
                // When `hasToolbar` is true, `toolbarView` must be a `Toolbar`, or this cast
                // throws.
                val toolbar = (toolbarView as Toolbar)
                setSupportActionBar(toolbar)
                prepareToolbar(toolbar)
            }
        }
        inflater.resideMenu?.fitsSystemWindows = true

        //set right menu
        (inflater.resideMenu?.rightMenuView?.let { navigationDrawerListener?.initTreespotViews(it) })
    }

    protected open fun prepareToolbar(toolbar: Toolbar) {
        // The safe cast yields null for any other view type, so the menu button then only toggles
        // the reside menu.
        val drawerLayout = inflater.navigationDrawerView as? DrawerLayout
        val residingMenu = inflater.resideMenu

        toolbar.findViewById<ImageView>(R.id.toolbar_back_button)?.setOnClickListener { onBackPressed() }
        toolbar.findViewById<ImageView>(R.id.toolbar_menu_button)?.apply {
            // With neither a drawer nor a reside menu, the button is hidden and gets no click
            // listener.
            if(!inflater.hasNavigationDrawer && !inflater.hasResideMenu) {
                visibility = View.GONE
            } else {
                setOnClickListener {
                    onMenuPressed(drawerLayout, residingMenu)
                }
            }
        }
    }

    /**
     * The drawer and the reside menu are toggled independently. For example, with an open drawer
     * and a closed menu, one press closes the drawer and opens the menu.
     */
    private fun onMenuPressed(drawer: DrawerLayout?, residingMenu: CustomResideMenu?) {
        drawer?.let { drawerLayout ->
            when(drawerLayout.isDrawerOpen(Gravity.END)) {
                true -> drawerLayout.closeDrawer(Gravity.END)
                false -> drawerLayout.openDrawer(Gravity.END)
            }
        }
        residingMenu?.let { menu ->
            when(menu.isOpened) {
                true -> menu.closeMenu()
                false -> menu.openMenu(menuDefaultDirection)
            }
        }
    }

    open fun setActivityTitle(titleText: String, supportActionBar: ActionBar?) {

        inflater.toolbarView?.let { toolbar ->
            toolbar.findViewById<TextView>(R.id.toolbar_title)?.let { titleView ->
                supportActionBar?.setDisplayShowTitleEnabled(false)
                titleView.text = titleText
                titleView.isSelected = true
                // Returns from `setActivityTitle` itself, so the action-bar title fallback below
                // runs only when there is no `toolbar_title` view.
                return
            }
        }
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.title = titleText
    }


    private fun manageDatabaseUpdate() {
        // Observed on the main thread because the toast is created and shown in the callback. Any
        // other action value is ignored.
        updateDisposable = UpdateFinishedGateway.databaseUpdateEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { action ->
                    if(action == UpdateFinishedGateway.UPDATE_FINISHED) {
                        Toast.makeText(this,
                                R.string.downloaded_database,
                                Toast.LENGTH_SHORT)
                                .also { it.show() }
                    }
                }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (doDispatchResidingMenuEvent) {
            with(inflater.resideMenu) {
                // Falls back to the normal dispatch when there is no reside menu.
                return this?.dispatchTouchEvent(ev) ?: super.dispatchTouchEvent(ev)
            }
        } else {
            // Resets the reside menu's scroll margin to 0 on every touch event while routing
            // through the menu is disabled.
            inflater.resideMenu?.setScrollMargin(0)
            return super.dispatchTouchEvent(ev)
        }
    }

    private fun prepareViewManager(viewStateStrategy: ViewStateStrategy?) {
        viewStateManager = viewStateStrategy?.let { ViewStateManager(it) }
    }

    open fun onStateChange(state: State) {
        viewStateManager?.manageState(state)
    }

    override fun getLastUserLocation(): Observable<Location> {
        return locationProvider.getLastUserLocation()
    }

    override fun observeUserLocation(request: LocationRequest): Observable<Location>
            = locationProvider.observeUserLocation(request, this)

    override fun onStop() {
        super.onStop()
        // `clear()` disposes current subscriptions but keeps the container open for reuse.
        compositeDisposable.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        updateDisposable?.dispose()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after `super` so the slide animation applies to the transition that the back
        // press starts.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }
}
