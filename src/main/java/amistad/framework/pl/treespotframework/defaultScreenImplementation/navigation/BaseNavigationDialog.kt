/*
 * Shows three navigation choices and reports the chosen one through a ViewModel shared with the
 * host activity. Once its view exists, it pushes true to the visibility relay and wires the
 * clicks. Each choice pushes its NavigationType to navigationRelay and then dismisses the dialog.
 * onDestroy pushes false, so anyone observing the relays sees the dialog open, then a choice, then
 * the dialog close.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.navigation

import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.router.navigation.NavigationType

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

open class BaseNavigationDialog : DialogFragment() {

    //region ViewModels
    open val navigationDialogModel: BaseNavigationDialogViewModel by lazy {
        // The ViewModel is scoped to the activity, not the dialog, so the activity gets the same
        // instance and sees what is pushed here. Because the getter is lazy, the first access must
        // happen while the fragment is attached, or activity!! throws.
        ViewModelProviders.of(activity!!).get(BaseNavigationDialogViewModel::class.java)
    }
            //endregion

    //region LayoutId
    open val layoutId: Int = R.layout.abs_navigation_dialog

    /**
     * A subclass may swap the layout, but the layout must contain all six ids looked up in
     * prepareClicks, or the lookup returns null and setting the listener fails.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(layoutId, container, false)
    //endregion

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigationDialogModel.dialogVisibilityRelay.pushToRelay(true)
        prepareClicks(view)
    }

    private fun prepareClicks(view: View) {
        val onTripListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The choice is pushed before dismiss so it is emitted while the dialog is still
                // showing, before onDestroy reports it hidden.
                navigationDialogModel.navigationRelay.pushToRelay(NavigationType.ON_TRIP_BY_ROUTER)
                dismiss()
            }
        }

        val byGoogleListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                navigationDialogModel.navigationRelay.pushToRelay(NavigationType.TO_START_BY_GOOGLE)
                dismiss()
            }
        }


        val byRouterListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                navigationDialogModel.navigationRelay.pushToRelay(NavigationType.TO_START_BY_ROUTER)
                dismiss()
            }
        }

        // The icon and its label share one listener, so tapping either makes the same choice.
        view.findViewById<ImageView>(R.id.on_trip_navigation_icon).setOnClickListener(onTripListener)
        view.findViewById<TextView>(R.id.on_trip_navigation_text).setOnClickListener(onTripListener)

        view.findViewById<ImageView>(R.id.by_google_navigation_icon).setOnClickListener(byGoogleListener)
        view.findViewById<TextView>(R.id.by_google_navigation_text).setOnClickListener(byGoogleListener)

        view.findViewById<ImageView>(R.id.by_router_navigation_icon).setOnClickListener(byRouterListener)
        view.findViewById<TextView>(R.id.by_router_navigation_text).setOnClickListener(byRouterListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hidden is reported on destroy, not on dismiss, so the flag follows the fragment's
        // lifetime.
        navigationDialogModel.dialogVisibilityRelay.pushToRelay(false)
    }
}
