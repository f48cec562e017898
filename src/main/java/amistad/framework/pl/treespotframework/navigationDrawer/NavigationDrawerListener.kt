/*
 * Binds seven drawer menu views to overridable click lambdas. initTreespotViews runs the
 * initCustomViews hook first, then gives each found view a listener that clears the task, starts
 * the intro activity and runs the item's lambda. Views missing from the layout are skipped.
 */
package amistad.framework.pl.treespotframework.navigationDrawer

import amistad.framework.pl.treespotframework.R

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.view.View

abstract class NavigationDrawerListener(val activity: AppCompatActivity,  introActivity: Class<*>) {

    protected val introIntent = Intent(activity, introActivity)

    /**
     * Defaults do nothing, so an item that is not overridden still clears the stack and shows the
     * intro.
     */
    open val onAboutClick: () -> Unit = {}
    open val onEventClick: () -> Unit = {}
    open val onTripClick: () -> Unit = {}
    open val onPlaceClick: () -> Unit = {}
    open val onSettingsClick: () -> Unit = {}
    open val onMapClick: () -> Unit = {}
    open val onPlannerClick: () -> Unit = {}

    protected fun clearStackStartIntro() {
        // finishAffinity closes this activity and those below it in its task before the intro
        // starts.
        activity.finishAffinity()
        activity.startActivity(introIntent)
    }

    fun initTreespotViews(activityView: View) {
        initCustomViews(activityView)
        listOf(
                activityView.findViewById<View>(R.id.drawer_about) to onAboutClick,
                activityView.findViewById<View>(R.id.drawer_events) to onEventClick,
                activityView.findViewById<View>(R.id.drawer_map) to onMapClick,
                activityView.findViewById<View>(R.id.drawer_places) to onPlaceClick,
                activityView.findViewById<View>(R.id.drawer_planner) to onPlannerClick,
                activityView.findViewById<View>(R.id.drawer_trips) to onTripClick,
                activityView.findViewById<View>(R.id.drawer_settings) to onSettingsClick).asSequence()
                .forEach { pair ->
                    pair.first?.setOnClickListener {
                        // The stack is cleared before the action runs, so any activity the action
                        // starts opens above the intro.
                        clearStackStartIntro()
                        pair.second()
                    }
                }
    }

    open fun initCustomViews(activityView: View) {
        /*NO-OP*/
    }
}
