/*
 * Lays sub-buttons on an arc around a main view, adding them to the window's content frame on open
 * and removing them on close. The builder collects the buttons, radius, main view and listener,
 * and build fixes the arc at 180 to 270 degrees. A click on the main view toggles between the two,
 * and each reports to the optional listener after isOpen changes.
 */
package library.amistad.pl.floating_menu.library

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.cos
import kotlin.math.sin

/**
 * A button that opens its sub-buttons around it, on an arc of the radius from the start to the end
 * angle (degrees, clockwise from the right), over the activity's content. A tap on the button
 * opens or closes the menu.
 */
class FloatingActionMenu private constructor(private val mainActionView: View, private val subActionItems: List<SubActionButton>,
                                             private val radius: Int, private val startAngle: Int, private val endAngle: Int,
                                             private val stateChangeListener: MenuStateChangeListener?) {
    var isOpen = false
        private set

    init {
        mainActionView.setOnClickListener { if (isOpen) close(true) else open(true) }
    }

    fun open(animated: Boolean) {
        // Without a content frame in the main view's window, open returns without changing isOpen.
        val container = mainActionView.rootView.findViewById<ViewGroup>(android.R.id.content) ?: return
        val main = IntArray(2).also { mainActionView.getLocationInWindow(it) }
        val origin = IntArray(2).also { container.getLocationInWindow(it) }
        // This is the main view's centre relative to the content frame: with the view at window y
        // 500 and the frame at 80, the centre is 420 plus half the view's height.
        val centreX = main[0] - origin[0] + mainActionView.width / 2
        val centreY = main[1] - origin[1] + mainActionView.height / 2
        subActionItems.forEachIndexed { index, item ->
            val step = if (subActionItems.size > 1) (endAngle - startAngle).toDouble() / (subActionItems.size - 1) else 0.0
            val angle = Math.toRadians(startAngle + step * index)
            // MATCH_PARENT, WRAP_CONTENT or missing params give a size of 0.
            val width = item.layoutParams?.width?.takeIf { it > 0 } ?: 0
            val height = item.layoutParams?.height?.takeIf { it > 0 } ?: 0
            val params = FrameLayout.LayoutParams(width, height, Gravity.TOP or Gravity.START).apply {
                // sin is not positive from 180 to 270 degrees, so the buttons rise above the
                // centre, because screen y grows downward.
                leftMargin = (centreX + radius * cos(angle)).toInt() - width / 2
                topMargin = (centreY + radius * sin(angle)).toInt() - height / 2
            }
            (item.parent as? ViewGroup)?.removeView(item)
            container.addView(item, params)
        }
        isOpen = true
        stateChangeListener?.onMenuOpened(this, animated)
    }

    fun close(animated: Boolean) {
        subActionItems.forEach { (it.parent as? ViewGroup)?.removeView(it) }
        isOpen = false
        stateChangeListener?.onMenuClosed(this, animated)
    }

    interface MenuStateChangeListener {
        fun onMenuOpened(floatingMenu: FloatingActionMenu, animated: Boolean)
        fun onMenuClosed(floatingMenu: FloatingActionMenu, animated: Boolean)
    }

    class Builder(private val activity: Activity) {
        private val subActionItems = mutableListOf<SubActionButton>()
        private var radius = 0
        private var mainActionView: View? = null
        private var stateChangeListener: MenuStateChangeListener? = null

        fun addSubActionView(button: SubActionButton) = apply { subActionItems.add(button) }
        fun setRadius(radius: Int) = apply { this.radius = radius }
        fun attachTo(mainActionView: View) = apply { this.mainActionView = mainActionView }
        fun setStateChangeListener(listener: MenuStateChangeListener) = apply { stateChangeListener = listener }

        /** The sub-buttons open upwards and to the left, from 180 to 270 degrees. */
        fun build() = FloatingActionMenu(mainActionView ?: throw IllegalStateException("attachTo was not called"),
                subActionItems.toList(), radius, 180, 270, stateChangeListener)
    }
}
