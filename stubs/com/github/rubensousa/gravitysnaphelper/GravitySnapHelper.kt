/*
 * Stand-in for GravitySnapHelper (not served here; the served versions need AndroidX): snaps the
 * item nearest to the start edge of a list to that edge.
 */
package com.github.rubensousa.gravitysnaphelper

import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import kotlin.math.abs

class GravitySnapHelper(private val gravity: Int) : LinearSnapHelper() {

    private fun helper(layoutManager: RecyclerView.LayoutManager) =
            if (layoutManager.canScrollHorizontally()) OrientationHelper.createHorizontalHelper(layoutManager)
            else OrientationHelper.createVerticalHelper(layoutManager)

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        // Only Gravity.START is special; every other gravity snaps to the center as
        // LinearSnapHelper does, unlike GravitySnapHelper, which snaps END, TOP and BOTTOM to
        // their edge.
        if (gravity != Gravity.START) return super.calculateDistanceToFinalSnap(layoutManager, targetView) ?: IntArray(2)
        val helper = helper(layoutManager)
        val distance = helper.getDecoratedStart(targetView) - helper.startAfterPadding
        return if (layoutManager.canScrollHorizontally()) intArrayOf(distance, 0) else intArrayOf(0, distance)
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (gravity != Gravity.START) return super.findSnapView(layoutManager)
        val helper = helper(layoutManager)
        return (0 until layoutManager.childCount).mapNotNull { layoutManager.getChildAt(it) }
                .minByOrNull { abs(helper.getDecoratedStart(it) - helper.startAfterPadding) }
    }
}
